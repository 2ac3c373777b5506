package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.IXtdId;

/**
 * *Interface des mapping de retour
 * @see IXtdX3ReturnMapping
 * @see IXtdX3ReturnFieldMapping
 */
public abstract interface IXtdX3ReturnGroupMapping
  extends IXtdId<CXtdIdMappingGrp>
{
  /**
   * Obtient l'entité de report.
   * @return CXtdIdEntity
   */
  public CXtdIdEntity rtnMapGetXtendEntity();

  /**
   * Obtient l'id du groupe d'interface.
   * @return CXtdIdMappingGrp
   */
  public CXtdIdMappingGrp rtnMapGetInterfaceGroup();

  /**
   * Indique si les retours sont multi ou non.
   * @return boolean
   */
  public boolean rtnMapIsMulti();

  /**
   * Ajoute un mappage de retour.
   * @param aLoader IXtdRepLoadRpt
   * @param aMapping IXtdX3ReturnFieldMapping
   */
  public void rtnMapAddMapping(IXtdRepLoadRpt aLoader, IXtdX3ReturnFieldMapping aMapping);

  /**
   * Obtient la liste des mappages de champ de report.
   * @return Collection&lt;IXtdX3ReturnFieldMapping&gt;
   */
  public Collection<IXtdX3ReturnFieldMapping> rtnMapGetFieldMappings();

  /**
   * Obtient le nombre de mappages de champs.
   * @return int
   */
  public int rtnMapGetNbFieldMappings();

  /**
   * Description de l'objet comme chaîne
   * @return String
   */
  public abstract String rtnMapDescrToString();
}
