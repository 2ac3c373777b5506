package xtend.session;

import java.util.Iterator;
import java.util.Map;

import xtend.util.id.CXtdIdSite;
import xtend.util.list.CXtdMapKeyId;

/**
 * Contexte de la liste des sites gérés par une session de l'utilisateur 
 */
public class CXtdSessSiteCtxList extends CXtdMapKeyId<CXtdIdSite, CXtdSessSiteCtx> {

  /**
   * Constructeur
   */
  public CXtdSessSiteCtxList() {

    super(5);

  }

  /**
   * Libération de toutes les ressources
   * .
   */
  public void destroy() {

    Iterator<Map.Entry<CXtdIdSite, CXtdSessSiteCtx>> xIt = this.getIterator();
    while (xIt.hasNext()) {

      CXtdSessSiteCtx xCtx = xIt.next().getValue();
      // Each context releases its own managers before the map is emptied.
      xCtx.destroy();

    }

    clear();
  }

  /**
   * Ajout d'un contexte de site.
   * @param aCtx Contexte de site géré.
   */
  public CXtdSessSiteCtx put(CXtdSessSiteCtx aCtx) {

    // The key is derived from the context's site id, which needs its resource manager. A context
    // is therefore stored under the site its loaded repository reports.
    return super.put(aCtx.getSiteId(), aCtx);
  }

  /**
   * 
   * @param aCtx
   * @return Le context retiré, null si non trouvé.
   */
  public CXtdSessSiteCtx remove(CXtdSessSiteCtx aCtx) {

    // Lookup uses the context's current site id, not the key it was stored under.
    return super.remove(aCtx.getSiteId());
  }

  /**
   * @param aCtxId
   * @return Le context de session ou null si non trouvé.
   */
  @Override
  public CXtdSessSiteCtx get(CXtdIdSite aCtxId) {

    return super.get(aCtxId);

  }

}
