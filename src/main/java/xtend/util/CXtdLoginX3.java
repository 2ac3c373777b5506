package xtend.util;

import xtend.util.id.CXtdIdLang;

/** identifiants de connexion - spécialisation X3 */
public class CXtdLoginX3 extends CXtdLogin
{
  /**
   * Non-null after construction. setLang can replace it with null, after which getLangStr throws
   * NullPointerException.
   */
  private CXtdIdLang pLang;   //langue
  
  /** constructeur
   * @param aUser nom d'utilisateur
   * @param aPwd  mot de passe
   * @param aLang langue
   **/
  //==========================================================================
  public CXtdLoginX3(final String aUser, final String aPwd, final String aLang)
  {
    super(aUser, aPwd);
    // The raw language code is wrapped as given; no check is made here.
    pLang = new CXtdIdLang(aLang);
  }
  /** sauve la langue 
   * @param lang code langue
   **/
  //==========================================================================
  public void setLang(CXtdIdLang lang) { pLang = lang; }
  /** langue
   * @return CXtdIdLang 
   **/
  //========================================================================
  public CXtdIdLang getLang() { return pLang; }
  /** langue
   * @return String 
   **/
  //========================================================================
  public String getLangStr() { return pLang.getStrId(); }
}
