package xtend.server.rsrcxtend.reposit.param.adv;

import xtend.util.id.CXtdId;

/**
 * Définition d'un paramètre des APIs.
 * @see CXtdRepParamADV
 */
public final class CXtdRepAdvParam
  extends CXtdId<CXtdId>
{
  //-------------------------------------------------------------------
  //  Constantes statiques
  //-------------------------------------------------------------------
  public static final CXtdId ADVDLK_ACT_PROCESSRESULT = new CXtdId("dlkActProcessResult");

  //-------------------------------------------------------------------
  //  Variables du paramètre ADV
  //-------------------------------------------------------------------
  // Valeur.
  private String pValue = null;

  //-------------------------------------------------------------------
  //  Constructeur et accesseurs.
  //-------------------------------------------------------------------
  /**
   * Constructeur du paramètre.
   * @param aId String id du paramètre
   * @param aValue String valeur du paramètre
   */
  public CXtdRepAdvParam(String aId, String aValue)
  {
    // The id is the parameter name read from PARCOD, and the value is stored as passed, null
    // included.
    super(aId);
    pValue = aValue;
  }

  /**
   * Returns the value given to the constructor, which may be null.
   */
  public String getValue()
  {
    return pValue;
  }
}
