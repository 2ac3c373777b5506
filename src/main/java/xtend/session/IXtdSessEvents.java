package xtend.session;

/**
 * Interface de prise en compte des évènements d'une session HTTP. 
 */
public interface IXtdSessEvents {

  /**
   * Evènement d'ouverture de la requete HTTP.
   * @param aRepositReloaded 
   */
  public void sessEvtHttpOpen(boolean aRepositReloaded);

  /**
   * Evènement de fermeture de la requête HTTP.
   * @param aException Vrai si la requête HTTP a été fermée à la suite d'une exception.
   */
  public void sessEvtHttpClose(boolean aException);

  /**
   * Evènement de déconnexion de l'utilisateur.
   */
  public void sessEvtLogoff();

}
