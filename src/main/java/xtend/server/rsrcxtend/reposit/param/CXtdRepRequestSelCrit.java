/*
 * Represents one filter or link criterion read from a single XML line. The constructor sets the
 * rank and calls load, which passes each column to loadNewCOL. The columns it knows fill the
 * entity field, the operators, the parenthesis counts and the two flags; any other column goes to
 * the inherited value handling. loadCheck then defaults the logical operator to AND and resolves
 * the entity field to its parameter FLD. Through the creator's selected entity, it also resolves
 * the field to the mapped interface field, and it reports an error when the field or the compare
 * operator is missing.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdOperatorCompare;
import xtend.server.rsrcxtend.enums.EXtdOperatorLogical;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdNum;
import xtend.util.id.CXtdIdRsrc;

/**
 * Criteria for FILTER and LINKS
 */
public final class CXtdRepRequestSelCrit extends CXtdParamAbstractValue
{
  /** Entity Field */
  private CXtdId pEntityField = null;
  /** Entity field mapped interface field code */
  private CXtdIdMappingFld pCompIntField = null;
  /** Field in the interface which may be compared */
  private CXtdRepParamFLD pCompIntFLD = null;
  /** Compare operator */
  private EXtdOperatorCompare pCompareOper = null;
  /** Logical operator */
  private EXtdOperatorLogical pLogicalOper = null;
  /** Left parenth. (nb) */
  private int pParenthLeft = 0;
  /** Right parenth. (nb) */
  private int pParenthRight = 0;
  /** Is Mandatory */
  private boolean pMandatory = false;
  /** "*" means all */
  private boolean pStarMeansAll = false;
  /** RankId */
  private CXtdIdNum pIdRank = null;

  /**
   * Read in loadCheck to reach the entity selected by the request.
   */
  private CXtdRepParamTokenReq pCreator = null;

//========================================================================================================================
// Constructeurs
//==============
  /**
   * Builder from Xml
   * @param aLoader
   * @param aRootElmt
   */
  public CXtdRepRequestSelCrit(CXtdRepParamTokenReq aCreator,IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx)
  {
    super(aCreator, aIdx, null, "SEL");
    // This must be assigned before load, since loadCheck, which reads it, depends on it being set.
    pCreator = aCreator;
    // The rank is 1-based: line index 0 gets rank 1.
    pIdRank = new CXtdIdNum(aIdx+1, -1);
    load(aLoader, aRootElmt);
  }

//========================================================================================================================
// Loading
//========
  @Override
  protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal)
  {
    // Column ids are matched exactly, including case. Columns this class recognises return true.
    // Any other column is delegated to the superclass, and its result is returned. Both
    // parenthesis counts fall back to 0 through valInt.
    if (aId.equals("FIECOD"))
      pEntityField = new CXtdId(aVal);
    else if (aId.equals("ANDOR"))
      pLogicalOper = EXtdOperatorLogical.getEnum(valEnum(aVal));
    else if (aId.equals("BRKLFT"))
      pParenthLeft = valInt(aVal, 0);
    else if (aId.equals("BRKRGT"))
      pParenthRight = valInt(aVal, 0);
    else if (aId.equals("OPE"))
      pCompareOper = EXtdOperatorCompare.getEnum(valEnum(aVal));
    else if (aId.equals("ALLSTAR"))
      pStarMeansAll = valYesNo(aVal);
    else if (aId.equals("CRIOBY"))
      pMandatory = valYesNo(aVal);
    else
      return super.loadNewCOL(aLoader, aElmt, aId, aVal);
    return true;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader)
  {
    // Each later error replaces wOk with the return value of loadErrAdd. A failure from the
    // superclass stays false when no later error occurs.
    boolean wOk = super.loadCheck(aLoader);
    // compute Logical operator
    if (pLogicalOper == null)
      pLogicalOper = EXtdOperatorLogical.AND;
    // Find compare field (param. FLD) / Entity Field id
    if (pEntityField == null || !pEntityField.isValid())
    {
      wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_nocompfld);
    }
    else
    {
      // The FLD lookup runs for any valid entity field, even when the request has no selected
      // entity.
      pCompIntFLD = aLoader.getReposit().getParamFLD(pEntityField);
      // When there is no selected entity, the mapping step is skipped without an error and
      // pCompIntField stays null.
      CXtdRepParamENT wEntity = pCreator.selGetEntity();
      if (wEntity != null)
      {
        // The entity must map the field to a valid interface field; otherwise the same
        // no-compare-field error is reported.
        CXtdIdMappingFld wIntField = wEntity.getFieldIdInterface(pEntityField);
        if (wIntField != null && wIntField.isValid())
          pCompIntField = wIntField;
        else
          wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_nocompfld);
      }
    }

    // Compute compare operator
    if ((pCompareOper == null))
      wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_cnd_nocompoper);

    return wOk;
  }

//========================================================================================================================
// Accessors
//==========
  public CXtdId getCompareXtendField()
  {
    return pEntityField;
  }

  public CXtdId getCompareX3Field()
  {
    // Holds the interface field mapped by loadCheck. It is null before that check runs or when no
    // entity was selected.
    return pCompIntField;
  }

  public CXtdRepParamFLD getCompareFLD()
  {
    return pCompIntFLD;
  }

  public EXtdOperatorLogical getLogicalOper()
  {
    return pLogicalOper;
  }

  public int getParenthLeft()
  {
    return pParenthLeft;
  }

  public int getParenthRight()
  {
    return pParenthRight;
  }

  public EXtdOperatorCompare getCompareOper()
  {
    return pCompareOper;
  }

  public boolean getMandatory()
  {
    return pMandatory;
  }

  public boolean getStarMeansAll()
  {
    return pStarMeansAll;
  }

  public CXtdIdNum getIdRank()
  {
    return pIdRank;
  }

  /** return TRUE if this LINKS to a XtendField containing Menu Tree */
  public boolean isXtendMenuField()
  {
    // Relies on the inherited parameter value's FLD, not on the compare FLD resolved in loadCheck.
    return paramValFLD() != null && paramValFLD().isMenuXtendTree();
  }
//========================================================================================================================
//Description
//==========

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    // Each missing id or operator is printed as "None".
    StringBuilder wTmp = super.descrToBuilder(aSB);
    descrAddProp(wTmp, "EntityField", pEntityField == null ? "None" : pEntityField.getStrId());
    descrAddProp(wTmp, "CompareField", pCompIntField == null ? "None" : pCompIntField.getStrId());
    descrAddProp(wTmp, "LogicalOper", pLogicalOper == null ? "None" : pLogicalOper.name());
    descrAddProp(wTmp, "CompareOper", pCompareOper == null ? "None" : pCompareOper.name());
    descrAddProp(wTmp, "Mandatory", pMandatory);
    descrAddProp(wTmp, "StarMeansAll", pStarMeansAll);
    descrAddProp(wTmp, "ParenthLeft", pParenthLeft);
    descrAddProp(wTmp, "ParenthRight", pParenthRight);
    return wTmp;
  }
}
