/*
 * Keeps a session's display pages in a map keyed by page identifier, with storage, lookup by
 * several id forms, and teardown. destroy() destroys each page before emptying the map, while
 * clear() only drops the references.
 */
package xtend.session.rsrc;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdPage;
import xtend.util.list.CXtdMapValId;

/**
 * CXtdSessRsrcDispPageList :
 * 
 * Liste des pages utiles pour l'affichage de la session.
 * 
 */
public class CXtdSessRsrcDispPageList extends CXtdObjectUtils
{

  /**
   * Map des pages utiles à la session.
   */
  private CXtdMapValId<CXtdSessRsrcDispPage> pPageById = new CXtdMapValId<>(32);


  @Override
  public void destroy()
  {
    // Destroy objects

    for (CXtdSessRsrcDispPage xPage : pPageById.values()) {
      xPage.destroy();
    }
    pPageById.clear();
  }


  /**
   * clear des listes
   * 
   */
  public void clear()
  {
    pPageById.clear();
  }



  public CXtdSessRsrcDispPage putPage(CXtdSessRsrcDispPage aPage)
  {
    // The manager destroys whatever this returns, treating it as the page previously stored under
    // the same identifier.
    return pPageById.put(aPage);
  }


  public CXtdSessRsrcDispPage getPage(CXtdIdPage aId)
  {
    return aId == null ? null : pPageById.get(aId);
  }
  public CXtdSessRsrcDispPage getPage(CXtdId aId)
  {
    return aId == null ? null : pPageById.get(aId);
  }
  public CXtdSessRsrcDispPage getPage(CXtdSessRsrcDispPage aPage)
  {
    // Looks up by the page's own identifier, so it may return a different stored instance with
    // that id.
    return aPage == null ? null : getPage(aPage.xtdIdGet());
  }


  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    StringBuilder wSB = super.descrToBuilder(aSB);

    return wSB;
  }
}
