/*
 * Represents one sort criterion read from a single XML line. loadNewCOL keeps the field code and
 * the sort order. loadCheck then maps the field to the interface field of the creator's selected
 * entity and reports an error when the field, the mapping or the order is missing. The criterion's
 * id is "SORT" followed by its rank.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdSortOrder;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdRsrc;

/**
 * Criteria for SORT
 */
public final class CXtdRepRequestSortCrit extends CXtdRepXmlLin
{
  /** Xtend Field */
  private CXtdId pEntityField = null;
  /** Xtend field mapped interface field code */
  private CXtdId pInterfaceField = null;
  /** Sort order */
  private EXtdSortOrder pOrder = null;

  private CXtdRepParamTokenReq pCreator = null;

//========================================================================================================================
// Constructeurs
//==============
  /**
   * Builder from Xml
   * @param aLoader
   * @param aRootElmt
   */
  public CXtdRepRequestSortCrit(CXtdRepParamTokenReq aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx)
  {
    super(aCreator, aIdx);
    // This must be assigned before load, since loadCheck uses it to find the selected entity.
    pCreator = aCreator;
    load(aLoader, aRootElmt);
  }

//========================================================================================================================
// Loading
//========
  @Override
  protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal)
  {
    // Only FIECOD and SRTORD are accepted. Any other column returns false without going to the
    // superclass.
    if (aId.equals("FIECOD"))
      pEntityField = new CXtdId(aVal);
    else if (aId.equals("SRTORD"))
      pOrder = EXtdSortOrder.getEnum(valEnum(aVal));
    else
      return false;
    return true;
  }

  @Override
  public boolean loadCheck(IXtdRepLoadRpt aLoader)
  {
    boolean wOk = super.loadCheck(aLoader);
    // Find compare field (param. FLD) / EntityField / interface field

    if (pEntityField == null || !pEntityField.isValid())
    {
      // A missing field, an unmapped field and a missing order all report this same message.
      wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_nofldcod);
    }
    else
    {
      CXtdRepParamENT wEntity = pCreator.selGetEntity();
      // When there is no selected entity, no mapping is tried, no error is added and
      // pInterfaceField stays null.
      if (wEntity != null)
      {
        CXtdIdMappingFld wIntField = wEntity.getFieldIdInterface(pEntityField);
        if (wIntField != null && wIntField.isValid())
          pInterfaceField = wIntField;
        else
          wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_nofldcod);
      }
    }
    // Order

    if ((pOrder == null))
      wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_sel_nofldcod);

    return wOk;
  }

  @Override
  protected CXtdId loadGetId()
  {
    // The id is built from the rank, so rank 3 gives "SORT3".
    return new CXtdId("SORT" + String.valueOf(getRank()));
  }

//========================================================================================================================
// Accessors
//==========
  public CXtdId getXtendFieldCode()
  {
    return pEntityField;
  }

  public CXtdId getInterfaceFieldCode()
  {
    // Stays null until loadCheck maps the field.
    return pInterfaceField;
  }

  public EXtdSortOrder getSortOrder()
  {
    return pOrder;
  }

//========================================================================================================================
//Description
//==========

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    StringBuilder wTmp = super.descrToBuilder(aSB);
      // Each missing value is printed as "None".
      descrAddProp(wTmp, "XtendField", pEntityField == null ? "None" : pEntityField.xtdIdGetStr());
      descrAddProp(wTmp, "InterfaceField", pInterfaceField == null ? "None" : pInterfaceField.xtdIdGetStr());
      descrAddProp(wTmp, "Order", pOrder == null ? "None" : pOrder.name());
    return wTmp;
  }
}
