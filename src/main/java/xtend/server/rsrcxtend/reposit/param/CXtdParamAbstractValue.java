/*
 * Holds one parameter value read from a repository XML line. Columns fill in the value type,
 * block, field, constant and parameter name. loadCheck then checks the type and derives the field
 * identifiers and the field definition. That definition is looked up in the repository through the
 * load reporter. The paramVal queries read only the derived state, so they are meaningful only
 * after a loadCheck that reached the derivation step.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdTypeValue;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.IXtdParamValType;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;

public abstract class CXtdParamAbstractValue extends CXtdRepXmlLin implements IXtdParamValType {
  /**
   * Name taken from the configured parameter column. If no such column was read, loadCheck sets it
   * to the line identifier.
   */
  private CXtdId pValParamName     = null;
  private EXtdTypeValue pValTypeCalc     = null;
  private CXtdIdBlock   pValXtdBloc = null;
  private CXtdIdField   pValFieldCode = null;
  private String        pValConst      = null;

  /**
   * Block-qualified field identifier. It is set only by a successful Xtend-field check, and it
   * alone marks the value as block data.
   */
  private CXtdId      pValXtdFieldId = null;
  private CXtdId      pValWebFieldId = null;

  /**
   * Identifier built from the prefix plus the line rank. When present, it takes priority over the
   * parameter name as the line identifier.
   */
  private CXtdId      pPrefixRankID        = null;

  private CXtdId        pCOLIDParamName     = null;

  private CXtdRepParamFLD     pValFieldFLD       = null;
  
  //
  // ___  __ ___  ____ ____ ___ ____ _  _ ____
  // |__] |__] |  | |___    |  |__/ |  | |
  // |    |  \ |__| |___    |  |  \ |__| |___
  //

  public CXtdParamAbstractValue(final CXtdRepositObject aCreator, final int aIdx, final CXtdId aCOLIDParamName, final String aPrefixRankID) {
    super(aCreator, aIdx);
    // At least one way to identify the line is required: a rank prefix or a parameter-name column.
    assert (aPrefixRankID != null || aCOLIDParamName != null) : "Bad parameter identifier";

    // The rank is read from the parent class at construction. For example, prefix "P" at rank 3
    // gives the identifier "P3".
    pPrefixRankID = aPrefixRankID == null ? null : new CXtdId<>(aPrefixRankID + String.valueOf(getRank()));
    pCOLIDParamName = aCOLIDParamName;
  }

  //
  // _    ____ ____ ___
  // |    |  | |__| |  \
  // |___ |__| |  | |__/
  //

  @Override
  protected boolean loadNewCOL(final IXtdRepLoadRpt aLoader, final Element aElmt, final String aId, final String aVal) {
    // The fixed column names are tested first. Only after them is the configurable parameter-name
    // column matched.
    if (aId.equals("VALTYP")) {
      pValTypeCalc = EXtdTypeValue.getEnum(valEnum(aVal));
    }
    else if (aId.equals("VALBLCCOD")) {
      pValXtdBloc = CXtdIdBlock.newBlockId(aVal);
    }
    else if (aId.equals("VALFIECOD")) {
      pValFieldCode = new CXtdIdField(aVal);
    }
    else if (aId.equals("VALEUR")) {
      pValConst = aVal;
    }
    else if (pCOLIDParamName == null || !aId.equals(pCOLIDParamName.xtdIdGetStr())) {
      return false;
    }
    else {
      pValParamName = new CXtdId<>(aVal);
    }
    return true;
  }

  @Override
  public boolean loadCheck(final IXtdRepLoadRpt aLoader) {
    boolean wOk;
    wOk = super.loadCheck(aLoader);

    if (wOk) { // Check paramètre ###################
      if (pValTypeCalc == null) {
        // A missing value type fails the check. The later block and field steps are then skipped
        // because wOk is false.
        wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_val_noparam);
      }
      // Without an explicit parameter name, the line's own identifier serves as the name.
      if (pValParamName == null) {
        pValParamName = xtdIdGet();
      }

      if (wOk) {
        if (pValTypeCalc.isXtendField()) {
          // A missing or invalid block or field code is only a warning: the check still succeeds.
          // pValXtdFieldId stays null, so paramValIsBlockData returns false.
          if (pValFieldCode == null || pValXtdBloc == null || !pValFieldCode.isValid() || !pValXtdBloc.isValid()) {
            if (aLoader != null) {
              loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_val_nofldblc);
            }
          }
          else { // Check bloc/champ ###################
            StringBuilder wSb = new StringBuilder();
            // A field in the current block is referenced by its bare code, and any other block
            // adds a prefix. For example, block B1 and field F2 give "B1.F2", while the current
            // block gives just "F2".
            if (!pValXtdBloc.isCurrent()) {
              wSb.append(pValXtdBloc.xtdIdGetStr()).append('.');
            }
            wSb.append(pValFieldCode.getStrId());
            pValXtdFieldId = new CXtdId<>(wSb.toString());
            pValFieldFLD = aLoader.getReposit().getParamFLD(pValFieldCode);
          }
        }
        else if (pValTypeCalc.isWebField()) {
          // For web fields, the constant value holds the web field code. That code is used both as
          // the identifier and as the key for looking up the field definition.
          pValWebFieldId = new CXtdId<>(pValConst);
          pValFieldFLD = aLoader.getReposit().getParamFLD(pValWebFieldId);
        }
      }
    }
    return wOk;
  }

  @Override
  protected CXtdId loadGetId() {
    // The rank-based identifier wins whenever a prefix was supplied.
    return pPrefixRankID != null ? pPrefixRankID : pValParamName;
  }

  public CXtdId getValXtdFieldId() {
    return pValXtdFieldId;
  }

  public boolean doSaveCtx() {
    // pValXtdBloc is always set when block data is present, because both are set in the same
    // branch of loadCheck.
    return paramValIsBlockData() && pValXtdBloc.doSaveBlkCtx();
  }

  protected void setValTyp(final EXtdTypeValue aTyp) {
    pValTypeCalc = aTyp;
  }

  protected void setValXtdBloc(final String aId) {
    pValXtdBloc = CXtdIdBlock.newBlockId(aId);
  }

  protected void setValFieldCode(final String aId) {
    pValFieldCode = new CXtdIdField(aId);
  }

  protected void setValConst(final String aVal) {
    pValConst = aVal;
  }
  
  // Valeur paramètre #############################

  @Override
  public CXtdId paramValName() {
    return pValParamName;
  }

  @Override
  public EXtdTypeValue paramValTypeCalc() {
    return pValTypeCalc;
  }

  @Override
  public CXtdId paramValWebFieldId() {
    return pValWebFieldId;
  }

  @Override
  public CXtdIdBlock paramValXtdBlocId() {
    return pValXtdBloc;
  }

  @Override
  public CXtdRepParamFLD paramValFLD() {
    return pValFieldFLD;
  }

  @Override
  public CXtdIdField paramValFieldId() {
    // Returns the identifier of the resolved field definition. This can differ from the raw field
    // code returned by paramValXtdFieldId.
    return pValFieldFLD==null?null:pValFieldFLD.xtdIdGet();
  }

  @Override
  public CXtdIdField paramValXtdFieldId() {
    return pValFieldCode;
  }

  @Override
  public String paramValConstValue() {
    return pValConst;
  }

  @Override
  public boolean paramValIsConst() {
    return pValTypeCalc != null && pValTypeCalc.isConstant();
  }

  @Override
  public boolean paramValIsWeb() {
    return pValTypeCalc != null && pValTypeCalc.isWebField();
  }

  @Override
  public boolean paramValIsWebMandatory() {
    return paramValIsWeb() && pValTypeCalc.isMandatory();
  }

  // Valeur paramètre (BLOC)###################

  @Override
  public boolean paramValIsBlockData() {
    // True only when the Xtend-field branch of loadCheck built a qualified identifier.
    return pValXtdFieldId != null;
  }

  public boolean paramValIsContextual() {
    return paramValIsBlockData() && pValXtdBloc.isCurrent();
  }

  @Override
  public boolean paramValIsBlockRef() {
    return paramValIsBlockData() && pValXtdBloc != null && pValXtdBloc.isReference();
  }

  @Override
  public boolean paramValIsBlockCurrent() {
    return paramValIsBlockData() && pValXtdBloc != null && pValXtdBloc.isCurrent();
  }

  public boolean paramValIsBlockSession() {
    return paramValIsBlockData() && pValXtdBloc != null && pValXtdBloc.isSession();
  }

  public boolean paramValIsBlockHtmlForm() {
    return paramValIsBlockData() && pValXtdBloc != null && pValXtdBloc.isHtmlForm();
  }

  public boolean paramValIsBlockHttpCookies() {
    return paramValIsBlockData() && pValXtdBloc != null && pValXtdBloc.isHttpCookies();
  }

  // Descriptif ########################################

  @Override
  public StringBuilder descrToBuilder(final StringBuilder aSB) {
    StringBuilder wTmp = super.descrToBuilder(aSB);

    // Each value type shows only its relevant properties. A type matching none of the three kinds
    // is flagged as unexpected.
    descrAddProp(wTmp, "ParamId", pValParamName == null?"None":pValParamName.getStrId());
    descrAddProp(wTmp, "ValueType", pValTypeCalc == null?"None":pValTypeCalc.name());
    if (pValTypeCalc != null) {
      if (pValTypeCalc.isConstant()) {
        descrAddProp(wTmp, "ConstValue", paramValConstValue() == null?"None":paramValConstValue());
      }
      else if (pValTypeCalc.isWebField()) {
        descrAddProp(wTmp, "WebCode", paramValWebFieldId()==null?"None":paramValWebFieldId().getStrId());
        descrAddProp(wTmp, "Mandatory", paramValIsWebMandatory());
      }
      else if (pValTypeCalc.isXtendField()) {
        descrAddProp(wTmp, "BlockCode", paramValXtdBlocId()==null?"None":paramValXtdBlocId().getStrId());
        descrAddProp(wTmp, "FieldCode", paramValXtdFieldId()==null?"None":paramValXtdFieldId().getStrId());
      }
      else {
        descrAddProp(wTmp, "Error", "Unexpected value type");
      }
    }
    return wTmp;
  }
}
