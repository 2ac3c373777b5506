/*
 * Holds the sort criteria of a request, loaded from an XML element. The constructor stores the
 * request object and then loads the element, and the inherited loader calls loadNewLIN once for
 * each line to build a criterion that shares the same request.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;

/**
 * List of sort criteria
 */
public final class CXtdRepRequestSort extends CXtdRepXmlList<CXtdRepRequestSortCrit>
{
  private CXtdRepParamTokenReq pCreator = null;

//========================================================================================================================
// Constructeurs
//==============
  /**
   * Builder from TokenClient request
   * @param aLoader
   * @param aRootElmt
   */
  public CXtdRepRequestSort(CXtdRepParamTokenReq aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt)
  {
    super(aCreator, aRootElmt);
    // This must be assigned before load, because loadNewLIN passes it to each criterion.
    pCreator = aCreator;
    load(aLoader, aRootElmt);
  }

//========================================================================================================================
// Loading
//========
  @Override
  protected CXtdRepRequestSortCrit loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx)
  {
    return new CXtdRepRequestSortCrit(pCreator, aLoader, aElmt, aIdx);
  }

}
