package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

/**
 * *Interface des mapping de retour
 * @see IXtdX3ReturnGroupMapping
 */
public abstract interface IXtdX3ReturnMapping
{
  /**
   * Indique si le repository possède des données de retour
   * @return boolean
   */
  public boolean rtnMapHasMappings();

  /**
   * Obtient les informations de retour.
   * @return Collection&lt;IXtdX3ReturnGroupMapping&gt;
   */
  public Collection<IXtdX3ReturnGroupMapping> rtnMapGetListGroups();
}
