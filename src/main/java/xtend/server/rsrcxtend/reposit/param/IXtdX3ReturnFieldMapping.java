package xtend.server.rsrcxtend.reposit.param;

import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdMappingGrp;

/**
 * *Interface des mapping de retour
 * @see IXtdX3ReturnMapping
 * @see IXtdX3ReturnGroupMapping
 */
public abstract interface IXtdX3ReturnFieldMapping
{
  /**
   * Obtient le groupe d'interface.
   * @return CXtdIdMappingGrp
   */
  public CXtdIdMappingGrp rtnMapGetInterfaceGroup();

  /**
   * Obtient le champ d'interface.
   * @return CXtdIdMappingFld
   */
  public CXtdIdMappingFld rtnMapGetInterfaceField();

  /**
   * Obtient le champ origine de la ressource.
   * @return CXtdRepParamFLD
   */
  public CXtdRepParamFLD rtnMapGetParamFLD();

  /**
   * Obtient le rang du champ.
   * @return int
   */
  public int rtnMapGetParamFLDRank();

  /**
   * Obtient l'entité contenant le champ.
   * @return CXtdRepParamENT
   */
  public CXtdRepParamENT rtnMapGetParamENT();

  /**
   * Description de l'objet comme chaine.
   * @return String
   */
  public String rtnMapDescrToString();
}
