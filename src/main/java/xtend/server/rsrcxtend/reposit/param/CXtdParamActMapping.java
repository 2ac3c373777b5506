/*
 * Holds one action or integration mapping row read from an XML element: either a named action
 * parameter or an entity field, paired with an interface group and an interface field. The
 * constructor runs load, which passes each column to loadNewCOL. loadCheck then validates the ids
 * and resolves the field and, for entity fields, the entity through the repository reached from
 * the loader. Getters and the rtnMap* methods expose this state to return-mapping consumers, and
 * descrToBuilder renders it as text.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.CXtdIdRsrc;

/**
 * Class for ACTION and INTEGRATION mapping management:
 *  <ul>
 *  <li><b>=== If Param has a Value in Action/Integration parameters (PM):</b>
 *  <li> =>&nbsp; Id is the parameter name <code>documentation.id.IXtdIdParam</code> 
 *      (ie ACTPRM/INTPRM) TO Inteface structure(group.field)
 *   <li><b>=== ELSE Param is an User defined variable from a Entity/XtendSession field: </b>
 *   <li> =>&nbsp; Xtend<b>Entity</b>-->Param(User Defined) <code>documentation.id.IXtdIdEntity.extendId</code> (ie ENTCOD,FIECOD)
 *  </ul> 
*/
public class CXtdParamActMapping extends CXtdRepXmlLin implements IXtdX3ReturnFieldMapping {
    
    // Mapping description (private use)
    private CXtdIdEntity pEntCode = null;
    /**
     * Holds the parameter name when pEntCode is null, otherwise the field of entity pEntCode;
     * loadCheck fails unless it is set and valid.
     */
    private CXtdIdField pFieldCode = null;
    private CXtdIdMappingGrp pIntGrpCode = null;
    private CXtdIdMappingFld pIntFieldCode = null;
    private boolean pIntIsMulti = false;
    /**
     * Read from INTFLDIND. isListField treats only values above 1 as a list rank, so both the
     * default 0 and the value 1 mean no list.
     */
    private int pIntLstFieldRank = 0;
    
    // Checked and resolved Nodes
    private CXtdRepParamFLD pXtdFLD = null;
    /**
     * Set only by loadCheck, and only when an entity code is present; stays null otherwise or when
     * the repository lookup fails.
     */
    private CXtdRepParamENT pXtdEntity = null;
    
    /**
     * Copies every field by reference, including the resolved repository nodes, so the copy shares
     * them with the source; with a null source the fields keep their defaults.
     */
    public CXtdParamActMapping(CXtdParamActMapping aToCopy) {
        super(aToCopy);
        if (aToCopy != null) {
            pEntCode = aToCopy.pEntCode;
            pFieldCode = aToCopy.pFieldCode;
            pIntGrpCode = aToCopy.pIntGrpCode;
            pIntFieldCode = aToCopy.pIntFieldCode;
            pIntIsMulti = aToCopy.pIntIsMulti;
            pIntLstFieldRank = aToCopy.pIntLstFieldRank;
            pXtdFLD = aToCopy.pXtdFLD;
            pXtdEntity = aToCopy.pXtdEntity;
        }
    }
    /**
     * Loading runs inside the constructor, so the columns are already read when it returns.
     */
    public CXtdParamActMapping(final CXtdRepositObject aCreator, final IXtdRepLoadRpt aLoader, final Element aRootElmt, int aIdx) {
        super(aCreator, aIdx);
        load(aLoader, aRootElmt);
    }
    @Override
    public CXtdId loadGetId() {
        // The id is "ACT" followed by the rank, for example rank 3 gives ACT3.
        return new CXtdId("ACT"+String.valueOf(getRank()));
    }
    @Override
    protected boolean loadNewCOL(final IXtdRepLoadRpt aLoader, final Element aElmt, final String aId, final String aVal) {
        // Each recognised column id fills one field and returns true. Ids are compared
        // case-sensitively, and an unknown id returns false without changing any state.
        if (aId.equals("ENTCOD")) {
            pEntCode = CXtdIdEntity.newEntityId(aVal);
        }
        else if (aId.equals("FIECOD")) {
            pFieldCode = new CXtdIdField(aVal);
        }
        else if (aId.equals("INTFLD")){
            pIntFieldCode = CXtdIdMappingFld.newInstance(aVal);
        }
        else if (aId.equals("INTFLDGRP")) {
            pIntGrpCode = new CXtdIdMappingGrp(aVal);
        }
        else if (aId.equals("INTTYPMLT")){
            pIntIsMulti = valYesNo(aVal);
        }
        else if (aId.equals("INTFLDIND")) {
            pIntLstFieldRank = valInt(aVal, 0);
        }
        else return false;
        return true;
    }
    /**
     * Required Check Load results
     */
    @Override
    public boolean loadCheck(final IXtdRepLoadRpt aLoader) {
        boolean wOk = super.loadCheck(aLoader);
        // Each missing or invalid id records an error and replaces wOk with loadErrAdd's result;
        // all three checks run even after one fails.
        if ((pFieldCode==null || !pFieldCode.isValid())) wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_map_noxtdfld);
        if ((pIntFieldCode==null || !pIntFieldCode.isValid())) wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_map_nointfld);
        if ((pIntGrpCode==null || !pIntGrpCode.isValid())) wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_map_nointgrp);
        // Repository lookups are attempted only when all three ids passed, so pFieldCode and
        // pIntFieldCode are non-null below.
        if (wOk) {
            // remake mapping for Adxtec ModStamp / ModUser
            if (CXtdIdMappingGrp.X3OBJ_ADXTEC.equals(pIntGrpCode)) {
                if (pIntFieldCode.isModStamp()) pIntFieldCode = CXtdIdMappingFld.FLD_WW_MODSTAMP;
                else if (pIntFieldCode.isModUser()) pIntFieldCode = CXtdIdMappingFld.FLD_WW_MODUSER;
            }
            // If the repository cannot resolve the field, pXtdFLD stays null and an error naming
            // the field code is recorded.
            pXtdFLD = aLoader.getReposit().getParamFLD(pFieldCode);
            if (pXtdFLD==null) wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_map_fldnotfound, pFieldCode);
            // The entity is resolved only for entity-field mappings; plain parameters keep
            // pXtdEntity null.
            if (isXtdSessEntityField()) {
                pXtdEntity = aLoader.getReposit().getParamENT(pEntCode);
                if (pXtdEntity==null) wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_map_entnotfound, pEntCode);
            }
        }
        return wOk;
    }
    public CXtdIdField getParamName() {
        return pFieldCode;
    }
    public boolean isXtdSessEntityField() {
        // The entity-field and parameter forms are told apart only by pEntCode, and both return
        // false when pFieldCode is null.
        return (pEntCode != null) && (pFieldCode!=null);
    }
    public boolean isParameter() {
        return (pEntCode == null) && (pFieldCode!=null);
    }
    public CXtdIdMappingGrp getInterfaceGroup() {
        return pIntGrpCode;
    }
    public CXtdIdMappingFld getInterfaceField() {
        return pIntFieldCode;
    }
    public boolean isMulti() {
        return pIntIsMulti;
    }
    public boolean isListField() {
        // True only for entity fields whose INTFLDIND rank exceeds 1; a parameter mapping is never
        // a list field, whatever its rank.
        return (pEntCode != null) && (pFieldCode!=null)  && (pIntLstFieldRank>1);
    }
    public int getLstFieldRank() {
        return pIntLstFieldRank;
    }
    public CXtdRepParamFLD getXtendFLD() {
        return pXtdFLD;
    }
    public CXtdRepParamENT getXtendENT() {
        return pXtdEntity;
    }
    public CXtdIdEntity getXtendENTCode() {
        return pEntCode;
    }
    public CXtdIdField getXtendFLDCode() {
        return pFieldCode;
    }
    // interface return implementation
    @Override
    public CXtdIdMappingGrp rtnMapGetInterfaceGroup() {
        return getInterfaceGroup();
    }
    @Override
    public CXtdIdMappingFld rtnMapGetInterfaceField() {
        return getInterfaceField();
    }
    @Override
    public CXtdRepParamFLD rtnMapGetParamFLD() {
        return getXtendFLD();
    }
    @Override
    public int rtnMapGetParamFLDRank() {
        return getLstFieldRank();
    }
    @Override
    public CXtdRepParamENT rtnMapGetParamENT() {
        return getXtendENT();
    }
    @Override
    public String rtnMapDescrToString() {
        return descrToString();
    }
    // Object Description
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        // Appends to the caller's builder when one is given, otherwise to a new one, and returns
        // whichever builder was used.
        StringBuilder wSB = (aSB==null)?new StringBuilder():aSB;
        
        // pEntCode is non-null in this branch because isXtdSessEntityField checked it; parameter
        // mappings print their field under ActParam instead.
        if (isXtdSessEntityField()) {
            descrAddProp(wSB, "XtdEntity", pEntCode.getStrId());
            descrAddProp(wSB, "XtdField", (pFieldCode==null)?"None":pFieldCode.getStrId());
        } else {
            descrAddProp(wSB, "ActParam", (pFieldCode==null)?"None":pFieldCode.getStrId());
        }
        descrAddProp(wSB, "IntGroup", (pIntGrpCode==null)?"None":pIntGrpCode.getStrId());
        descrAddProp(wSB, "IntField", (pIntFieldCode==null)?"None":pIntFieldCode.getStrId());
        descrAddProp(wSB, "Multi", pIntIsMulti);
        descrAddProp(wSB, "LstFieldRank", pIntLstFieldRank);
        descrAddProp(wSB, "Id", super.xtdIdGetStr()); 
        return wSB;
    }
}
