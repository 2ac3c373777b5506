package xtend.util;

/** identifiants de connexion - standard */
public class CXtdLogin
{
  /**
   * Never null after construction or a set: null is stored as "".
   */
  private String pUser;   //nom d'utilisateur
  private String pPwd;    //mot de passe
  
  /** constructeur
   * @param aUser nom d'utilisateur
   * @param aPwd  mot de passe
   **/
  //==========================================================================
  public CXtdLogin(final String aUser, final String aPwd)
  {
    // Goes through the setters so the null-to-"" rule also applies at creation.
    setUser(aUser);
    setPwd(aPwd);
  }
  /** nom d'utilisateur
   * @return String 
   **/
  //==========================================================================
  public String getUser() { return pUser; }
  /** sauve le nom d'utilisateur 
   * @param user nom utilisateur
   **/
  //==========================================================================
  public void setUser(String user) { pUser = (user == null) ? "": user; }
  /** mot de passe
   * @return String 
   **/
  //==========================================================================
  public String getPwd() { return pPwd; }
  /** sauve le mot de passe 
   * @param pwd mot de passe
   **/
  //==========================================================================
  public void setPwd(String pwd) { pPwd = (pwd == null) ? "": pwd; }
}
