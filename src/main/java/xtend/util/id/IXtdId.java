package xtend.util.id;

/**
 * Objet identifié par un identifiant Xtend.
 */
public interface IXtdId<ClassChild extends CXtdIdAbstract>
{
  /**
   * Retourne l'identifiant de l'objet.
   */
  ClassChild xtdIdGet() ;

  /**
   * Retourne l'identifiant de l'objet sous forme de chaîne.
   */
  String xtdIdGetStr() ;
}
