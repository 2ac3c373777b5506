/*
 * Loads one entity parameter from a repository XML element and exposes its field mappings to an
 * interface, grouped by interface group. newInstance builds an instance and runs the inherited
 * load on the element. The overridden hooks read the TYP and INTCOD values and three tables: NUM10
 * is the field list, NUM30 holds the access-by-code rows and NUM21 holds the field mappings. Each
 * nested row class reads its own columns and checks them in its own loadCheck. The entity's
 * loadCheck then looks up the interface for data-access types, groups the mappings and turns
 * access-by-code static keys into interface field ids.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.enums.EXtdEntType;
import xtend.server.rsrcxtend.enums.EXtdTypeValue;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListId;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;

public final class CXtdRepParamENT extends CXtdRepParam<CXtdIdEntity> implements IXtdX3ReturnMapping {
    /**
     * Collects the field mappings that share one interface group, and reports them through
     * IXtdX3ReturnGroupMapping; pIsMulti is set to true by the only constructor and never changed.
     */
    public static class CXtdEntReturnGroupMappings extends CXtdObjectUtils implements IXtdX3ReturnGroupMapping {
	private CXtdIdMappingGrp pGrpId = null;
	private boolean pIsMulti = false;
	private CXtdList<IXtdX3ReturnFieldMapping> pFieldMappings = new CXtdList<>();

	private CXtdIdEntity pXtdEntity;

	/**
	 * The first mapping only supplies the group id and is not stored here, so the caller must
	 * still pass it to rtnMapAddMapping, as groupMappings does.
	 */
	public CXtdEntReturnGroupMappings(IXtdX3ReturnFieldMapping aFirstMapping, CXtdIdEntity aXtdEntity) {
	    pGrpId = aFirstMapping.rtnMapGetInterfaceGroup();
	    pIsMulti = true;
	    pXtdEntity = aXtdEntity;
	}

	@Override
	public void rtnMapAddMapping(IXtdRepLoadRpt aLoader, IXtdX3ReturnFieldMapping aMapping) {
	    // Mappings are appended in call order with no duplicate check; the loader argument is not
	    // used.
	    pFieldMappings.add(aMapping);
	}

	// ------------------------------------------------------------------
	// IXtdX3ReturnGroupMapping

	@Override
	public CXtdIdEntity rtnMapGetXtendEntity() {
	    return pXtdEntity;
	}

	@Override
	public CXtdIdMappingGrp rtnMapGetInterfaceGroup() {
	    return pGrpId;
	}

	@Override
	public boolean rtnMapIsMulti() {
	    return pIsMulti;
	}

	@Override
	public Collection<IXtdX3ReturnFieldMapping> rtnMapGetFieldMappings() {
	    return pFieldMappings.getList();
	}

	@Override
	public int rtnMapGetNbFieldMappings() {
	    return pFieldMappings.size();
	}

	@SuppressWarnings("cast")
	@Override
	public CXtdIdMappingGrp xtdIdGet() {
	    return pGrpId;
	}

	@Override
	public String xtdIdGetStr() {
	    return pGrpId.xtdIdGetStr();
	}

	@Override
	public String rtnMapDescrToString() {
	    // Builds one line per field mapping in the order they were added, giving an empty string
	    // when the group has no mappings.
	    StringBuilder wSB = new StringBuilder();
	    for (IXtdX3ReturnFieldMapping xFldMap : pFieldMappings.getList()) {
		descrAddLine(wSB, xFldMap.rtnMapDescrToString());
	    }
	    return wSB.toString();
	}

    }

    @SuppressWarnings("synthetic-access")
    public class CXtdEntMapping extends CXtdRepXmlLin implements IXtdX3ReturnFieldMapping {
	private CXtdIdField pFieldCode = null;
	private CXtdIdMappingGrp pIntGrpCode = null;
	private CXtdIdMappingFld pIntFieldCode = null;

	private CXtdRepParamFLD pParamFld = null;

	public CXtdEntMapping(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
	    super(aCreator, aIdx);
	    load(aLoader, aRootElmt);
	}

	@Override
	public CXtdId loadGetId() {
	    return pFieldCode;
	}

	@Override
	protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
	    // FIECOD, INTFLD and INTFLDGRP are read here; returning false tells the caller that any
	    // other column id was not taken by this row.
	    if (aId.equals("FIECOD")) {
		pFieldCode = new CXtdIdField(aVal);
	    } else if (aId.equals("INTFLD")) {
		pIntFieldCode = CXtdIdMappingFld.newInstance(aVal);
	    } else if (aId.equals("INTFLDGRP")) {
		pIntGrpCode = new CXtdIdMappingGrp(aVal);
	    } else {
		return false;
	    }
	    return true;
	}

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
	    // Every failed id check logs its own error, so a row with all three ids missing or invalid
	    // reports three errors rather than stopping at the first.
	    boolean wOk = super.loadCheck(aLoader);
	    if ((pFieldCode == null) || !pFieldCode.isValid()) {
		wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_emptyxtdfld);
	    }
	    if ((pIntFieldCode == null) || !pIntFieldCode.isValid()) {
		wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_emptyintfld);
	    }
	    if ((pIntGrpCode == null) || !pIntGrpCode.isValid()) {
		wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_emptygrp);
	    }
	    // The FLD lookup runs only when all three ids are valid; a missing FLD is just a warning,
	    // so pParamFld may remain null and rtnMapGetParamFLD then returns null.
	    if (wOk) {
		pParamFld = aLoader.getReposit().getParamFLD(pFieldCode);
		if (pParamFld == null) {
		    loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_ent_noxtdfld, CXtdRepParamENT.this.xtdIdGetStr(), pFieldCode);
		}
	    }
	    return wOk;
	}

	// ------------------------------------------------------------------
	// IXtdX3ReturnFieldMapping

	@Override
	public CXtdIdMappingFld rtnMapGetInterfaceField() {
	    return pIntFieldCode;
	}

	@Override
	public CXtdRepParamFLD rtnMapGetParamFLD() {
	    return pParamFld;
	}

	@Override
	public int rtnMapGetParamFLDRank() {
	    // Each entity mapping refers to exactly one FLD, so the rank is fixed at 1.
	    return 1;
	}

	@Override
	public CXtdRepParamENT rtnMapGetParamENT() {
	    return CXtdRepParamENT.this;
	}

	@Override
	public CXtdIdMappingGrp rtnMapGetInterfaceGroup() {
	    return pIntGrpCode;
	}

	@Override
	public String rtnMapDescrToString() {
	    return descrToString();
	}

	@SuppressWarnings("cast")
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
	    StringBuilder wSB = super.descrToBuilder(aSB);
	    // A null group or field id is printed as None, which lets rows that failed their checks
	    // still be described.
	    descrAddProp(wSB, "IntGroup", (pIntGrpCode == null) ? "None" : pIntGrpCode.xtdIdGetStr());
	    descrAddProp(wSB, "IntField", (pIntFieldCode == null) ? "None" : pIntFieldCode.xtdIdGetStr());
	    return wSB;
	}

    }

    @SuppressWarnings("synthetic-access")
    public class CXtdEntMappings extends CXtdRepXmlTab<CXtdEntMapping> {
	private CXtdEntMapping pFirstField = null;

	public CXtdEntMappings(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
	    super(aCreator, aRootElmt);
	    load(aLoader, aRootElmt);
	}

	@Override
	protected CXtdEntMapping loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
	    CXtdEntMapping wFld = new CXtdEntMapping(this, aLoader, aElmt, aIdx);
	    // The first row built is kept even if its own checks later fail.
	    if (pFirstField == null) {
		pFirstField = wFld;
	    }
	    return wFld;
	}

	public CXtdEntMapping getFirstFieldId() {
	    return pFirstField;
	}
    }

    /**
     * One NUM10 row; its only column is the entity field code FIECOD, which also serves as the row
     * id.
     */
    public static class CXtdEntField extends CXtdRepXmlLin {
	private CXtdIdField pXtendCode = null;

	public CXtdEntField(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
	    super(aCreator, aIdx);
	    load(aLoader, aRootElmt);
	}

	@Override
	public CXtdId loadGetId() {
	    return pXtendCode;
	}

	@Override
	protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
	    if (aId.equals("FIECOD")) {
		pXtendCode = new CXtdIdField(aVal);
	    } else {
		return false;
	    }
	    return true;
	}

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
	    boolean wOk = super.loadCheck(aLoader);
	    if ((pXtendCode == null) || !pXtendCode.isValid()) {
		wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_emptyxtdfld);
	    }
	    return wOk;
	}

	public CXtdIdField getXtendFieldCode() {
	    return pXtendCode;
	}

	@SuppressWarnings("cast")
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
	    return super.descrToBuilder(aSB);
	}

    }

    public static class CXtdEntFields extends CXtdRepXmlTab<CXtdEntField> {

	public CXtdEntFields(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
	    super(aCreator, aRootElmt);
	    load(aLoader, aRootElmt);
	}

	@Override
	protected CXtdEntField loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
	    return new CXtdEntField(this, aLoader, aElmt, aIdx);
	}

    }

    /**
     * One NUM30 row holding a field code, a value type and a raw value; its type decides whether
     * it names the code field or a static key.
     */
    public static class CXtdEntAccesByCode extends CXtdRepXmlLin {
	private CXtdIdField pCode = null;
	private EXtdTypeValue pValType = null;
	private String pValue = null;

	public CXtdEntAccesByCode(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
	    super(aCreator, aIdx);
	    load(aLoader, aRootElmt);
	}

	@Override
	public CXtdId loadGetId() {
	    return pCode;
	}

	@Override
	protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
	    if (aId.equals("FIECOD")) {
		pCode = new CXtdIdField(aVal);
	    } else if (aId.equals("VALTYP")) {
		// The raw value is first normalised by valEnum before being turned into EXtdTypeValue;
		// pValType stays null if the column is absent.
		pValType = EXtdTypeValue.getEnum(valEnum(aVal));
	    } else if (aId.equals("VALEUR")) {
		pValue = aVal;
	    } else {
		return false;
	    }
	    return true;
	}

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
	    boolean wOk = super.loadCheck(aLoader);
	    if ((pCode == null) || !pCode.isValid()) {
		wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_emptyaccessfld);
	    }
	    return wOk;
	}

	public EXtdTypeValue getValType() {
	    return pValType;
	}

	public String getValue() {
	    return pValue;
	}

	public boolean isAccesCode() {
	    // A row with no VALTYP column is never treated as the access code.
	    return (pValType != null) && (pValType.isAccessCode());
	}

	public CXtdIdField getCode() {
	    return pCode;
	}

	@SuppressWarnings("cast")
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
	    StringBuilder wSB = super.descrToBuilder(aSB);
	    descrAddProp(wSB, "Type", (pValType == null) ? "None" : pValType.name());
	    // The value is printed only for constant types, because for other types pValue is not
	    // shown as meaningful.
	    if ((pValType != null) && pValType.isConstant()) {
		descrAddProp(wSB, "Value", pValue);
	    }
	    return wSB;
	}

    }

    @SuppressWarnings("synthetic-access")
    public class CXtdEntAccessByCodeLst extends CXtdRepXmlTab<CXtdEntAccesByCode> {
	private CXtdIdField pCodeFieldId = null;
	private CXtdListMap<CXtdId, String> pStaticKeys = null;

	public CXtdEntAccessByCodeLst(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
	    super(aCreator, aRootElmt);
	    load(aLoader, aRootElmt);
	}

	@Override
	protected CXtdEntAccesByCode loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
	    CXtdEntAccesByCode wRes = new CXtdEntAccesByCode(this, aLoader, aElmt, aIdx);
	    // Until a code field is found, each row is tried as the code field. For rows [B constant,
	    // A access-code, C constant], B raises the bad-first-field warning, A becomes the code
	    // field and only C becomes a static key.
	    if (pCodeFieldId == null) {
		if (wRes.isAccesCode()) {
		    pCodeFieldId = wRes.getCode();
		} else {
		    CXtdRepParamENT.this.loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_ent_bycode_badfirstfld);
		}
	    } else {
		// Created lazily, so getStaticKeys returns null when no row follows the code row.
		if (pStaticKeys == null) {
		    pStaticKeys = new CXtdListMap<>();
		}
		pStaticKeys.add(wRes.getCode(), wRes.getValue());
	    }
	    return wRes;
	}

	@Override
	public boolean loadCheck(IXtdRepLoadRpt aLoader) {
	    return super.loadCheck(aLoader);
	}

	protected CXtdIdField getCodeXtendFieldId() {
	    return pCodeFieldId;
	}

	protected CXtdListMap<CXtdId, String> getStaticKeys() {
	    return pStaticKeys;
	}
    }

    /**
     * Entity type read from TYP; a null value fails loadCheck.
     */
    private EXtdEntType pType = null;
    private CXtdId pCodeInterface = null;

    private CXtdEntFields pFields = null;
    private CXtdEntAccessByCodeLst pAccessByCode = null;
    /**
     * Mapping row whose entity field is the access-by-code field, set in loadCheck.
     */
    private CXtdEntMapping pAccessByCodeFieldMapping = null;
    private CXtdEntMappings pAccessMappings = null;

    private CXtdRepParamINT pInterface = null;
    /**
     * Filled by groupMappings, one group per distinct interface group id.
     */
    private CXtdListId<IXtdX3ReturnGroupMapping> pAccessRtnGrpMappings = new CXtdListId<>();
    /**
     * Static key values keyed by interface field id, translated from the entity-field keys of
     * pAccessByCode.
     */
    private CXtdListMap<CXtdIdMappingFld, String> pStaticKeys = null;

    private CXtdRepParamENT(CXtdRepositObject aCreator) {
	super(aCreator, CXtdIdXmlRsrc.RSRC_ENT);
    }

    @Override
    protected CXtdIdEntity loadNewId(String aId) {
	return CXtdIdEntity.newEntityId(aId);
    }

    @Override
    protected boolean loadNewFLD(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aValue) {
	if (aId.equals("TYP")) {
	    pType = EXtdEntType.getEnum(valEnum(aValue));
	} else if (aId.equals("INTCOD")) {
	    pCodeInterface = new CXtdId(aValue);
	} else {
	    return false;
	}
	return true;
    }

    @Override
    protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
	// Any table id other than the three known ones returns null.
	CXtdRepXmlTab wResult = null;
	if (aId.equals("NUM10")) {
	    wResult = pFields = new CXtdEntFields(this, aLoader, aElmt);
	} else if (aId.equals("NUM30")) {
	    wResult = pAccessByCode = new CXtdEntAccessByCodeLst(this, aLoader, aElmt);
	} else if (aId.equals("NUM21")) {
	    wResult = pAccessMappings = new CXtdEntMappings(this, aLoader, aElmt);
	}
	return wResult;
    }

    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
	boolean wOk = super.loadCheck(aLoader);

	if (pType == null) {
	    wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_batyp);
	} else if (pType.isDataAccess()) {
	    if ((pCodeInterface == null) || !pCodeInterface.isValid()) {
		wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_badint);
	    } else {
		pInterface = aLoader.getReposit().getParamINT(pCodeInterface);
		if (pInterface == null) {
		    wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_ent_noint, pCodeInterface);
		}
	    }
	}

	// Grouping and key translation run only when the earlier checks passed and NUM21 has rows;
	// otherwise no groups are built and hasMapping returns false.
	if (wOk && (pAccessMappings != null) && !pAccessMappings.isEmpty()) {
	    groupMappings(aLoader);
	    if (pAccessByCode != null) {
		if (pAccessByCode.getCodeXtendFieldId() != null) {
		    // The code field is looked up among the mappings by its entity field id; a miss is
		    // only a warning, and getCodeFieldIdInterface then returns null.
		    pAccessByCodeFieldMapping = pAccessMappings.getObject(pAccessByCode.getCodeXtendFieldId());
		    if (pAccessByCodeFieldMapping == null) {
			loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_ent_bycode_nomapping);
		    }
		}
		CXtdListMap<CXtdId, String> wStaticKeys = pAccessByCode.getStaticKeys();
		if (wStaticKeys != null) {
		    // Static keys with no matching mapping are dropped, so pStaticKeys can exist but be
		    // empty, and hasStaticKeys still returns true.
		    pStaticKeys = new CXtdListMap<>();
		    for (CXtdListMapEntry<CXtdId, String> xEntry : wStaticKeys.getList()) {
			CXtdEntMapping wMapping = pAccessMappings.getObject(xEntry.getKey());
			if (wMapping != null) {
			    pStaticKeys.add(wMapping.rtnMapGetInterfaceField(), xEntry.getValue());
			}
		    }
		}
	    }
	}

	return wOk;
    }

    /**
     * Buckets every mapping row by its interface group. For mappings M1 in G1, M2 in G2 and M3 in
     * G1 it builds two groups: G1 holding M1 and M3, and G2 holding M2.
     */
    private void groupMappings(IXtdRepLoadRpt aLoader) {
	IXtdX3ReturnGroupMapping wGrpMapping = null;
	for (CXtdEntMapping xMapping : pAccessMappings.getObjects()) {
	    CXtdId wGrpId = xMapping.rtnMapGetInterfaceGroup();
	    wGrpMapping = pAccessRtnGrpMappings.get(wGrpId);
	    if (wGrpMapping == null) {
		// Each new group is bound to this entity's id and created from the first mapping seen for
		// that group.
		wGrpMapping = new CXtdEntReturnGroupMappings(xMapping, this.xtdIdGet());
		pAccessRtnGrpMappings.add(wGrpMapping);
	    }
	    wGrpMapping.rtnMapAddMapping(aLoader, xMapping);
	}
    }

    public CXtdRepParamINT getParamINT() {
	return pInterface;
    }

    public EXtdEntType getType() {
	return pType;
    }

    public boolean isTypDataAccess() {
	return (pType != null) && pType.isDataAccess();
    }

    public boolean isTypAction() {
	return (pType != null) && pType.isAction();
    }

    public CXtdEntFields getFields() {
	return pFields;
    }

    public boolean hasFields() {
	return (pFields != null) && !pFields.isEmpty();
    }

    public boolean hasAccessByCode() {
	return (pAccessByCode != null) && !pAccessByCode.isEmpty();
    }

    public CXtdIdField getCodeFieldIdXtend() {
	return (pAccessByCode == null) ? null : pAccessByCode.getCodeXtendFieldId();
    }

    public CXtdIdMappingFld getCodeFieldIdInterface() {
	return (pAccessByCodeFieldMapping == null) ? null : pAccessByCodeFieldMapping.rtnMapGetInterfaceField();
    }

    public CXtdIdMappingFld getFirstFieldIdInterface() {
	// Returns the interface field of the first NUM21 row, or null when there is no mapping table
	// or it has no rows.
	if ((pAccessMappings != null) && (pAccessMappings.getFirstFieldId() != null)) {
	    return pAccessMappings.getFirstFieldId().rtnMapGetInterfaceField();
	}
	return null;
    }

    public CXtdIdMappingFld getFieldIdInterface(CXtdId aXtdFieldId) {
	// The lookup uses the entity field id as the mapping row id, and runs only when at least one
	// mapping row exists.
	if ((pAccessMappings != null) && (pAccessMappings.getFirstFieldId() != null)) {
	    CXtdEntMapping wMapping = pAccessMappings.getObject(aXtdFieldId);
	    return (wMapping == null) ? null : wMapping.rtnMapGetInterfaceField();
	}
	return null;
    }

    public boolean hasMapping() {
	return (pAccessRtnGrpMappings != null) && !pAccessRtnGrpMappings.isEmpty();
    }

    public boolean hasStaticKeys() {
	return pStaticKeys != null;
    }

    /**
     * Callers must check hasStaticKeys first, since pStaticKeys is null when loadCheck built no
     * static keys.
     */
    public Collection<CXtdListMapEntry<CXtdIdMappingFld, String>> getStaticKeys() {
	return pStaticKeys.getList();
    }

    // ------------------------------------------------------------------
    // IXtdX3ReturnMapping

    @Override
    public boolean rtnMapHasMappings() {
	return (pAccessRtnGrpMappings != null) && !pAccessRtnGrpMappings.isEmpty();
    }

    @Override
    public Collection<IXtdX3ReturnGroupMapping> rtnMapGetListGroups() {
	if (pAccessRtnGrpMappings == null) {
	    return null;
	}
	return pAccessRtnGrpMappings.getList();
    }

    @SuppressWarnings("cast")
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
	// Adds the Fields, Mappings and AccessByCode sections, each with its own heading and indented
	// under the entity; Mappings is shown only once groups have been built.
	StringBuilder wSB = super.descrToBuilder(aSB);
	descrAddProp(wSB, "Type", (pType == null) ? "None" : pType.name());
	if (pInterface != null) {
	    descrAddProp(wSB, "Interface", pInterface.xtdIdGetStr());
	}
	if (hasFields()) {
	    descrAddLine(wSB);
	    StringBuilder wTmp = new StringBuilder();
	    descrAddLine(wTmp, "Fields");
	    descrAddIndent(wTmp, pFields.toString());
	    descrAddIndent(wSB, wTmp);
	}
	if (hasMapping()) {
	    descrAddLine(wSB);
	    StringBuilder wTmp = new StringBuilder();
	    descrAddLine(wTmp, "Mappings");
	    descrAddIndent(wTmp, pAccessMappings.toString());
	    descrAddIndent(wSB, wTmp);
	}
	if (hasAccessByCode()) {
	    descrAddLine(wSB);
	    StringBuilder wTmp = new StringBuilder();
	    descrAddLine(wTmp, "AccessByCode");
	    descrAddIndent(wTmp, pAccessByCode.toString());
	    descrAddIndent(wSB, wTmp);
	}
	return wSB;
    }

    /**
     * @param aCreator Declared by creator
     * @param aLoader Queue where to add errors
     * @param aElmt The XML element to load
     * @return the loaded instance
     */
    public static CXtdRepParamENT newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
	// The constructor is private, so this is the only way to create an instance; loading happens
	// here, but loadCheck is not called.
	CXtdRepParamENT wInst = new CXtdRepParamENT(aCreator);
	wInst.load(aLoader, aElmt);
	return wInst;
    }

}
