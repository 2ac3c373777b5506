package xtend.util;

import com.ixvodex.util.IXDescriber;

import xtend.util.excep.CXtdException;

/** Element LID du gestionnaire d'erreur d'un message */
public class CXtdErrorReportElmt implements IXDescriber
{
  /**
   * Both fields may be null because the constructor stores its arguments without checks.
   */
  private Throwable pThrowable = null;  //erreur éventuelle
  private String pMsg = null;           //message
  
  /** constructeur
   * @param aMsg message d'erreur
   * @param t Throwable
   **/
  //==========================================================================
  public CXtdErrorReportElmt(final String aMsg, final Throwable t)
  {
  //Mémorise les infos
    pMsg = aMsg;
    pThrowable = t;
  }
  /** erreur éventuelle
   * @return Throwable
   **/
  //==========================================================================
  public Throwable getThrowable() { return pThrowable; }
  /** message d'erreur
   * @return String
   **/
  //==========================================================================
  public String getMsg() { return pMsg; }
  /**override */  
  //==========================================================================
  public String toString()
  {
    return descrToString();
  }
  /**override */  
  //==========================================================================
  public String descrToString()
  {
    return descrToBuilder(null).toString();
  }
  /** description du message et de l'erreur éventuelle
   * @param aSB tampon à compléter, null si nouveau
   * @return StringBuilder
   **/
  //==========================================================================
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    // Appends into the caller's buffer when given, otherwise into a new one.
    aSB = (aSB == null) ? new StringBuilder() : aSB;
  //L'erreur est endéans le message s'il y a lieu
    if (pMsg != null) aSB.append(pMsg);
    // The exception text always starts on a new line, indented with "  " and separated by "\n".
    // With a null message the output therefore begins with a line break.
    if (pThrowable != null)
    {
      aSB.append('\n');
    //L'erreur est endéans le message s'il y a lieu
      aSB.append(CXtdException.exceptionToString(pThrowable, "  ", "\n"));
    }
    return aSB;
  }
 
}
