/*
 * Keeps the server-wide table of user sessions, keyed by their Xtend id, and gives each HTTP
 * request its session. sessionRetrieve reads the session-id cookie and reuses a live session from
 * the table. Otherwise it builds a new session through the class factory, registers it, writes its
 * id back into the cookie and binds it to the HTTP session. A configured maximum caps the table:
 * when it is reached, the new session is opened only to learn its site, then closed and destroyed,
 * and the request is refused. sessionDestroy removes and destroys a session, and destroy applies
 * it to every session, while the admin methods count or describe the sessions.
 */
package xtend.server.sessions;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerObject;
import xtend.session.CXtdSessionBasic;
import xtend.util.excep.CXtdExceptSessOverflow;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.CXtdIdSite;
import xtend.util.list.CXtdMapValIdSynch;

/**
 * CXtdSrvSessManager : User sessions manager class<br>
 * <br>
 */
public class CXtdSrvSessManager extends CXtdServerObject 
{  
	/**
	 * Heading shared by the count line and by the session lists.
	 */
	private static final String SESSMGR_TITLE = "List of user sessions";

 //---------------------------
 //---Members
 //---------------------------
 // The user session collection is synchronized between all Sessions
 private CXtdMapValIdSynch<CXtdSessionBasic> pUserSessions = new CXtdMapValIdSynch<CXtdSessionBasic>(512);
 /**
  * Overwritten from the general setup in the constructor; a negative value skips the overflow
  * check in sessionRetrieve, and zero refuses every new session.
  */
 private int pMaxSessions = -1;


/**
 * CXtdSrvSessManager : constructor.<br>
 * <br> 
 * @param aCtx              : Server context
 * @throws Exception      
 */
 public CXtdSrvSessManager(CXtdServerContext aCtx) throws Exception
 {
  super(aCtx);
  pMaxSessions = aCtx.getSrvConfig().getGenSetup().getMaxSessions();
 }


 /**
 * destroy : Destroy all the user sessions.<br>
 * <br>           
 */
  @Override
  public void destroy()
  {
   if(pUserSessions != null)
   {
    // The values are copied into an array first because sessionDestroy removes entries from the
    // table, which would change the live values view during the loop.
    CXtdSessionBasic[] arr = pUserSessions.values().toArray(new CXtdSessionBasic[pUserSessions.size()]) ;
    for(CXtdSessionBasic s : arr)
    {
     // Passing no Tomcat id bypasses the id match in sessionDestroy, so every session not yet
     // destroyed is removed and destroyed.
     sessionDestroy(s,null) ;
    }
    pUserSessions = null;
   }
   super.destroy();
  }

 /**
  * sessionRetrieve : Retrieve an existing session.<br>
  * <br>           
  * Look up the session from the Xtend session cookie <br>
  * If not found or destroyed => Create a new session 
  * 
  */
  public CXtdSessionBasic sessionRetrieve(CXtdHttpContext aHttpCtx) throws Exception
  {
   String          wTomCatId  = aHttpCtx.getSessTomcatId() ;
   CXtdId          wXtdSessId = aHttpCtx.cookieGetXtendSessId();
//---Check if we can return the current session
   if(traceOn())
   {
    traceBeginStep("Try retrieve session - Current TomcatId ["+aHttpCtx.getSessTomcatId()+"]") ;
   }

   CXtdSessionBasic wUserSess  = null ;
   if(wXtdSessId != null)
   {
    if(traceOn())
    {
     traceWrite("Cookie XtendId found[" + wXtdSessId.xtdIdGetStr() + "]") ;
    }

    // The cookie id is looked up in the shared table; a hit is reused only if it has not been
    // destroyed.
    wUserSess  = pUserSessions.get(wXtdSessId) ;

    if(wUserSess != null)
    {
     if(wUserSess.isDestroyed() == false)
     {
      if(traceOn())
      {
       traceWrite("Session retrieved - AdxId[" + wXtdSessId.xtdIdGetStr()
                + "] - Busy[" + wUserSess.isBusy() + "]"
                + "\n   OldTomCatId[" + wUserSess.getLastTomcatId() + "]"
                + "\n   NewTomCatId[" + wTomCatId + "]") ;
      }
      // Records the requesting Tomcat id on the session, which sessionDestroy later compares
      // against.
      wUserSess.setSessionRestored(wTomCatId) ;
     }
     else
     {
      // A destroyed session is not reused; clearing the reference makes the creation branch below
      // build a replacement.
      wUserSess = null ;
      if(traceOn())
      {
       traceWrite("Session is destroyed") ;
      }
     }
    }
    else
    {
     if(traceOn())
     {
      traceWrite("Session not found") ;
     }
    }
   }
   else
   {
    if(traceOn())
    {
     traceWrite("Cookie XtendId not found") ;
    }
   }

   if(wUserSess == null)
   {
//---Create a new session
    if(traceOn())
    {
     traceWrite("Create a new session") ;
    }
    // The session is built before the limit check because the overflow path needs its id for the
    // activity log and its site for the redirect.
    wUserSess = getCtxBase().getSrvClassFactory().newXtendSessionMain(wTomCatId) ;
    // The count comes from the table, which does not yet hold the new session: with a maximum of
    // 100, 99 stored sessions let it through and 100 refuse it.
    if(pMaxSessions >= 0
    && adminNbGetUserSession() >= pMaxSessions)
    {
     getCtxSrv().getActivityLogger().logSESSOverflow(wUserSess.getXtendSessId(), aHttpCtx.getSessTomcatId(), pMaxSessions) ;
     getCtxSrv().getSrvLog().logTitle(this,"SESSION OVERFLOW - Max Xtend sessions[" + pMaxSessions + "] has been reached") ;
     getCtxSrv().getSrvLog().logLine(this,"Connexion refused - Redirect to error page") ;
     getCtxSrv().getSrvLog().logLine(this,"Url[" + aHttpCtx.getClientUrl() + "]") ;
     StringBuilder  url = null ;

//---Open the session to get its site id
     try
     {
      // Opening the session against this request is done only to read its current site id; without
      // a site id no redirect URL is built.
      wUserSess.httpOpen(aHttpCtx) ;
      CXtdIdSite  id = wUserSess.getCurSiteId() ;

      if(id != null)
      {
      	url = new StringBuilder() ;
     	// For solution S, folder F, site C, max 100 and language ENG, the path ends in
     	// remote/S/F/X_TEND/X_HTML/C/sessoverflow.html?override=x_fileapp&max=100&lang=ENG.
     	url.append(aHttpCtx.getWebAppURL(false)).append("/") ;
     	url.append("datarh").append("/") ;
     	url.append("remote").append("/") ;
     	url.append(id.getX3Sol()).append("/") ;
     	url.append(id.getX3Folder()).append("/") ;
     	url.append("X_TEND").append("/") ;
     	url.append("X_HTML").append("/") ;
     	url.append(id.getSiteCode()).append("/") ;
     	url.append("sessoverflow.html?override=x_fileapp") ;   
        url.append("&max=").append(pMaxSessions) ;   
        url.append("&lang=").append(wUserSess.getSessUserLang()) ;   

     	StringBuilder params = new StringBuilder() ;
     	params.append("shrmportal/") ;
     	params.append(id.getX3Sol()).append('/') ;      
        params.append(id.getX3Folder()).append('/') ;
     	params.append(id.getSiteCode()).append('/') ; 
     	params.append(wUserSess.getSessUserLang()) ;
     	// The portal path is percent-encoded so its slashes do not split the query:
     	// shrmportal/S/F/C/ENG becomes shrmportal%2FS%2FF%2FC%2FENG.
     	url.append("&url=").append(encodeParam(params.toString(), false)) ;

     	// The admin email is added only when it is set and not blank, and it is trimmed first.
     	String em = getCtxSrv().getGenSetup().getEmailAdmin() ;
     	if(em != null
         && ! em.trim().isEmpty())
         {
     	 url.append("&em=").append(encodeParam(em.trim(), false)) ;
         }
     	
      } 
      if(traceOn())
      {
       traceWrite("SESSION OVERFLOW - REDIRECT" + (url == null ? "" : "\n\n" + url.toString())) ;
      }
     }
//---On error, only trace it
     catch(Throwable t)
     {
      // Any failure while building the redirect is only traced; url then stays null, so the
      // message path below is taken instead of the redirect.
      if(traceOn())
      {
       traceWrite("SESSION OVERFLOW - ERROR") ;
       traceWrite(t) ;
      }
     }
//---Always destroy the new session
     finally
     {
     // Whatever happened above, the refused session is closed and destroyed; it was never put into
     // the table.
     if(wUserSess != null)
     {
      wUserSess.httpClose(false,false,false) ;
      wUserSess.destroy() ;
      wUserSess = null ;
     }         
    }
    if(url != null)
    {
    	// The exception carries the redirect URL out of sessionRetrieve to its caller.
    	throw new CXtdExceptSessOverflow(url.toString()) ;
    }

    // Reached when no redirect URL could be built, for example when the session had no site id.
    errPostMsgStr("SESSION OVERFLOW - Max Xtend sessions[" + pMaxSessions + "] has been reached"
               + "\n\nConnexion refused" 
               + "\n\nPlease contact web site administrator") ;
    }
 
    wXtdSessId = wUserSess.getXtendSessId() ;
    // Whether the cookie persists comes from the general setup.
    aHttpCtx.cookieSetXtendSessId(wXtdSessId,getCtxBase().getGenSetup().getCookieSessPersist());
    if(traceOn())
    {
     traceWrite("Add session - Id [" + wXtdSessId + "]") ;
    }
    // The session is stored only after its cookie is set; this is the only place where the table
    // grows.
    pUserSessions.put(wUserSess) ;
   }
   // Both reused and new sessions are bound to the HTTP session of this request.
   aHttpCtx.getHttpSession().setUserSession(wUserSess) ;

   if(traceOn())
   {
    traceWrite(getDescrCount()) ;
    traceEndStep() ;
   }
   return wUserSess ;
  }

 //--------------------------------------------------------------
 //--------------------------------------------------------------
 //--- Encode param
 //--------------------------------------------------------------
 //--------------------------------------------------------------
    private static String encodeParam(String s,boolean html) throws Exception
    {
    	// With html set, the text is HTML-encoded first and the result is then URL-encoded.
    	if(html)
    	{
    		s = CXtdHTMLEncoder.encode(s) ;
    	}
       String res = URLEncoder.encode(s, "UTF-8") ;   
       if(res != null)
       {
    	// URLEncoder uses form encoding, which writes a space as '+'; replacing it gives "a b" as
    	// a%20b, while a literal plus was already written as %2B.
    	res = CXStringUtils.strReplaceAll(res,"+","%20") ;
       } 
    return res ;
    }
    
 //--------------------------------------------------------------
 //--------------------------------------------------------------
 //--- Remove from list of sessions and destroy.
 //--------------------------------------------------------------
 //--------------------------------------------------------------
  public void sessionDestroy(CXtdSessionBasic aSession,String tomCatId)
  {
   boolean traceOn = traceOn() ;
   if(traceOn)
   {
    traceBeginStep("Try destroy session - TomCatId["+(tomCatId == null ? "noId" : tomCatId)+"]") ;
   }
   // A null session is only traced.
   if(aSession == null)
   {
    if(traceOn)
    {
     traceWrite("Session is null") ;
    }
   }
   else
   {
    if(traceOn)
    {
     traceWrite("SessionId[" + aSession.getXtendSessId() + "]") ;
    }
    // A live session is destroyed only when the caller gives no Tomcat id, the session has none
    // recorded, or both ids match; a request from Tomcat session B cannot destroy a session last
    // restored under A.
    if(aSession.isDestroyed())
    {
     if(traceOn)
     {
      traceWrite("Session has already been destroyed") ;
     }
    }
    else
    if(tomCatId == null
    || aSession.getLastTomcatId() == null
    || aSession.getLastTomcatId().equals(tomCatId))
    {
     if(traceOn)
     {
      traceWrite("Session can be destroyed") ;
     }
//---Remove from map
     pUserSessions.remove((CXtdIdAbstract) aSession.getXtendSessId()) ;
     // Add Activity log
     if(getCtxSrv().getActivityLogger() != null)
     {
    	 // The count is logged after removal, so it is the number of sessions left.
    	 getCtxSrv().getActivityLogger().logSESSDestroy(aSession.getXtendSessId(),tomCatId,adminNbGetUserSession()) ;
     }
     aSession.destroy() ;
    }
    else
    {
     if(traceOn)
     {
      traceWrite("Session is used by another Tomcat Session") ;
     }
    }
   }
   if(traceOn)
   {
    traceEndStep() ;
   }
  }

 /**
 * Retrieve a session by its ID.<br>
 * <br>           
 */
  public CXtdSessionBasic sessionGet(CXtdId aId)
  {
   // Unlike sessionRetrieve, this returns the stored entry without checking whether it was
   // destroyed.
   return pUserSessions.get(aId) ;
  }

 /**
 * Description of this class.<br>
 * <br>           
 * @return       
 */
  public String getDescrCount()
  {
   return SESSMGR_TITLE + " - Count[" + pUserSessions.size() + "]"
                        + " - Max[" + pMaxSessions +"]" ;
  }


 /**
 * Description of this class.<br>
 * <br>           
 * @param aSB    
 * @return       
 */
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
   StringBuilder  wSB = super.descrToBuilder(aSB) ;
   if(pUserSessions.size() == 0)
   {
    descrAddSubTitle(wSB,SESSMGR_TITLE + " - Empty - Max[" + pMaxSessions +"]") ;
   }
   else
   {
    descrAddSubTitle(wSB,getDescrCount()) ;
    int  i=0 ;
    // Entries are numbered from 1 in table order.
    for(CXtdSessionBasic  xSess  : pUserSessions.values())
    {
     wSB.append("[").append(String.valueOf(++i)).append("]") ;
     descrAddIndent(wSB,xSess.descrToString()) ;
     descrAddLine(wSB) ;
    }
   }
  return wSB ;
  }

 //--------------------------------------------------------------
 //--------------------------------------------------------------
 //--- Return the number of sessions on a given site.
 //--------------------------------------------------------------
 //--------------------------------------------------------------
 public int adminNbGetUserSession(CXtdIdSite aId)
  {
   if(pUserSessions.size() == 0)
   {
    return 0 ;
   }
   int  wCpt = 0 ;
   for(CXtdSessionBasic xSess  : pUserSessions.values())
   {
    // Whether a session belongs to the site is decided by the session itself.
    if(xSess.isConnectedTo(aId))
    {
     wCpt++ ;
    }
   }
  return wCpt ;
  }

 //--------------------------------------------------------------
 //--------------------------------------------------------------
 //--- Return the total number of sessions
 //--------------------------------------------------------------
 //--------------------------------------------------------------
 public int adminNbGetUserSession()
  {
  return pUserSessions.size() ;
  }


 //--------------------------------------------------------------
 //--------------------------------------------------------------
 //--- Return all sessions on a given site.
 //--------------------------------------------------------------
 //--------------------------------------------------------------
  public String adminGetSessions(CXtdIdSite aId)
  {
   StringBuilder wSB = new StringBuilder() ;

  // A null site or an empty table yields only the empty heading.
  if(aId == null
  || pUserSessions.size() == 0)
  {
   descrAddSubTitle(wSB,SESSMGR_TITLE + " - Empty - Max[" + pMaxSessions +"]") ;
  }
  else
  {
   // Sorting a copy leaves the shared table untouched.
   List<CXtdSessionBasic> values = new ArrayList<CXtdSessionBasic>(pUserSessions.values()) ;
        // Most recent sessions first
        Collections.sort(values, new Comparator<CXtdSessionBasic>()
        {
          @Override
          public int compare(CXtdSessionBasic o1, CXtdSessionBasic o2)
          {
           // Comparing o2 to o1 reverses the natural order, so the latest start time comes first.
           return o2.getStartTime().compareTo(o1.getStartTime()) ;
          }
        });

    
   int          wCpt = 0 ;
   StringBuilder wTmp = new StringBuilder() ;
   for(CXtdSessionBasic  xSess  : values)
   {
    if(xSess.isConnectedTo(aId))
    {
     wTmp.append("[").append(String.valueOf(++wCpt)).append("]") ;
     descrAddIndent(wTmp,xSess.descrToString()) ;
    }
   }
   // When no session matches the site, the empty heading is written, and the empty buffer appended
   // below adds nothing.
   if(wCpt == 0)
   {
    descrAddSubTitle(wSB,SESSMGR_TITLE + " - Empty - Max[" + pMaxSessions +"]") ;
   }
   else
   {
    descrAddProp(wSB,"Nb Sessions" , wCpt) ;
    descrAddLine(wSB,"Max Sessions" , pMaxSessions) ;
   }
   descrAddText(wSB,wTmp) ;
  }

  return wSB.toString() ;
  }

}
