package xtend.server.rsrcxtend.reposit.param;

import xtend.util.id.CXtdId;

/**
 * Interfaces communes aux objets des référentiels
 * pouvant être protégés.
 */
public interface IXtdRepParamProtected
{
  /**
   * Obtient l'id de la ressource.
   * @return CXtdId
   */
  public CXtdId getRsrcId();

  /**
   * Indique l'état protégé ou non de la ressource.
   * @return boolean
   */
  public boolean isProtected();

  /**
   * Obtient l'id de l'objet.
   * @return CXtdId
   */
  public CXtdId xtdIdGet();
}
