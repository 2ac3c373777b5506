/*
 * Wraps a servlet HttpSession and caches the application user session stored under the XTDSESS
 * attribute. The constructor reads that attribute once. setUserSession updates both the cache and
 * the attribute, so they stay in step, but getUserSession returns the cached value and does not
 * see the attribute being changed by other code. destroy() drops only the HttpSession reference,
 * after which every method that delegates to it fails with a NullPointerException. descrToBuilder
 * appends two description lines: creation, timeout and last access, then the session id.
 */
package xtend.util.http;

import com.ixvodex.util.CXDateTime;

import javax.servlet.http.HttpSession;

import xtend.server.common.CXtdObjectUtils;
import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;

public class CXtdHttpSession extends CXtdObjectUtils
{
  
  // ============
  // CONSTANTES
  // ============
  
  // attributs de session
  public static final String HTTPSESS_ATTR_SESSION        = "XTDSESS" ;
  /**
   * Names of attributes kept in the HttpSession; the two status values below are normalised ids,
   * so new CXtdId("asking") holds "ASKING".
   */
  public static final String HTTPSESS_ATTR_X3_RSRC        = "XTDX3RSRC" ;
  public static final String HTTPSESS_ATTR_BROWSERINFO    = "XTDBROWSERINFO" ;
  public static final String HTTPSESS_ATTR_REFER_VALUE    = "XTDREFERERVAL" ;
  public static final String HTTPSESS_ATTR_REFER_STATUS   = "XTDREFERERSTAT";
  public static final CXtdId REFER_STATUS_ASKING          = new CXtdId( "asking" ) ;
  public static final CXtdId REFER_STATUS_READ            = new CXtdId( "read" ) ;
  public static final String HTTPSESS_ATTR_DATA_RSRC      = "XTDDATARSRC" ;

  // =========
  // ATTRIBUT
  // =========
  
  private HttpSession       pHttpSession  = null ;
  /**
   * Stays null when the HttpSession holds no user session.
   */
  private CXtdSessionBasic  pXtendSession = null ;

  public CXtdHttpSession(HttpSession aHttpSession)
  {
    pHttpSession = aHttpSession ;
    // The HttpSession must not be null, and the stored attribute must be a CXtdSessionBasic or
    // absent; anything else throws ClassCastException.
    pXtendSession = (CXtdSessionBasic)pHttpSession.getAttribute( HTTPSESS_ATTR_SESSION) ;
  }

  @Override
  public void destroy()
  //-------------------
  {
    // The cached user session is kept; only the servlet session reference is cleared.
    pHttpSession = null ;
  }
  
  //============================================================================================================================
  //ATTRIBUTS    
  //============================================================================================================================

  public boolean isNew()
  //--------------------
  {
    return( pHttpSession.isNew() ) ;
  }
  
  public HttpSession getHttpSession()
  //---------------------------------
  {
    return( pHttpSession ) ;
  }
  
  public String getSessTomcatId()
  //-----------------------------
  {
    return( pHttpSession.getId() ) ;
  }
  
  public CXtdSessionBasic getUserSession()
  //--------------------------------------
  {
    return( pXtendSession) ;
  }
  
  public boolean hasUserSession()
  //-----------------------------
  {
    return( pXtendSession != null ) ; 
  }

  public void setUserSession( CXtdSessionBasic aSess )
  //--------------------------------------------------
  {
    pXtendSession = aSess ;
    // Per the Servlet API, passing null here removes the attribute.
    pHttpSession.setAttribute(HTTPSESS_ATTR_SESSION, aSess) ;
  }

  public void setTimeout( int aSeconds )
  //------------------------------------
  {
    // Per the Servlet API, a value of zero or less means the session never times out.
    pHttpSession.setMaxInactiveInterval( aSeconds ) ;
  }
  
  public void invalidate()
  //----------------------
  {
    // After invalidation, further calls on the servlet session throw IllegalStateException.
    pHttpSession.invalidate() ;
  }
  
  public int getMaxInactiveInterval()
  //---------------------------------
  {
    return( pHttpSession.getMaxInactiveInterval()) ;
  }
  
  //============================================================================================================================    
  //METHODES TEXTES & DESCRIPTION    
  //============================================================================================================================

  // -----------------------------------------------------------------------------------------------------
  // Afficher les informations de la session HTTP
  // -----------------------------------------------------------------------------------------------------

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    StringBuilder wBuff = super.descrToBuilder(aSB) ;
    
    descrAddProp (wBuff.append("HttpSession") , "New" , isNew() ) ;
    // Creation and last-access times are epoch milliseconds and are formatted as date and hour.
    descrAddProp (wBuff, "Created", CXDateTime.time2DateHour (pHttpSession.getCreationTime())) ;
    descrAddProp (wBuff, "Timeout(Sec)", pHttpSession.getMaxInactiveInterval()) ;
    descrAddProp (wBuff, "LastAccess", CXDateTime.time2DateHour (pHttpSession.getLastAccessedTime())).append("\n");

    // The second line holds the container session id alone.
    descrAddProp (wBuff.append("HttpSession") , "TomcatId" , getSessTomcatId() ).append("\n") ;
 
    return( wBuff ) ;
  }

}
