package xtend.util.http;

/**
 * Describes the browser: its name, its version as a float, and its platform.
 */
public interface IXtdBrowser
{
  /**
   * Retourner le nom du browser utilisé
   * @return String
   */
  public String getBrowserName() ;

  /**
   * Retourner le numero de version
   * @return float
   */
  public float  getBrowserVersion() ;

  /**
   * Retourner la plateforme
   * @return String
   */
  public String getBrowserPlatform() ;

}
