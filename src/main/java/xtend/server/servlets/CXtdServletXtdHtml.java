/*
 * Serves HTML requests, first fixing an HTTP referer descriptor for each HTTP session. The
 * descriptor comes from configuration, a cookie, or the browser's Referer header, which is
 * obtained by answering once with a self-submitting form. It then attaches the Xtend session,
 * replaying saved redirect state or a stored error page, runs an HTML agent between httpOpen and
 * httpClose, and turns redirect exceptions into HTTP redirects. The session attributes
 * XTDREFERERSTAT and XTDREFERERVAL carry referer state between requests, and the instance field
 * pLastTimeout carries the last memory-scaled session timeout from sessSetTimeout to newHttpCtx.
 */
package xtend.server.servlets;

import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import xtend.server.CXtdServerGenSetup;
import xtend.server.CXtdServerGenSetup.CXtdHttpReferer;
import xtend.server.servlets.util.CXtdServletUtil;
import xtend.session.CXtdSessionBasic;
import xtend.session.agent.CXtdAgentHtml;
import xtend.util.excep.CXtdExceptRedirectUrl;
import xtend.util.excep.CXtdException;
import xtend.util.excep.CXtdServletExcepXtend;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpCookieList;
import xtend.util.http.CXtdHttpRedirectCtx;
import xtend.util.http.CXtdHttpResponseHtml;
import xtend.util.http.CXtdHttpSession;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

public class CXtdServletXtdHtml  extends CXtdAbstServletXtend<CXtdHttpResponseHtml,CXtdServletExcepXtend>
{
	//--------------------------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	/**
	 * Message wrapped with the cause by reqException.
	 */
	private static final String SVC_REQFAILED = "HTTP REQUEST FAILED";
	
	public static final String SERVLET_TITLE = CXtdServletXtdHtml.class.getSimpleName(); 
	
	/**
	 * Fragments of an auto-submitting page that posts back to the current URL with the first value
	 * of each request parameter as hidden fields, so the repeated request normally carries a
	 * Referer header pointing at this page.
	 */
	private static final String REFER_ASK_HTML_1= "<html><head><!-- Server asks for referer--></head><body><form action=\"";
	private static final String REFER_ASK_HTML_2= "\">";
	private static final String REFER_ASK_HTML_3= "<input type='hidden' name='";
	private static final String REFER_ASK_HTML_4= "' value='";
	private static final String REFER_ASK_HTML_5= "'>";
	private static final String REFER_ASK_HTML_6= "</form><script>document.forms[0].submit();</script></body></html>";
	
	private static final String HTTP_HEAD_REFERER = "Referer";
	
	/**
	 * When false, the referer is taken from configuration for the request's server name and the
	 * browser is never asked.
	 */
	private boolean pAskReferer;
	
	/**
	 * Last timeout in seconds computed by sessSetTimeout; -1 until the first computation, so
	 * newHttpCtx applies nothing before then.
	 */
	private int pLastTimeout = -1;
	private boolean pDynamicTimeout;
	/**
	 * Floor in seconds for the memory-scaled timeout.
	 */
	private long pMinTimeout;
	
	public 	CXtdServletXtdHtml() 
	{ 
		super(SERVLET_TITLE,true); 
	}
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	//---------------------------------------------------------------------------------------------------
	protected void initProcess(ServletConfig aConfig) throws Throwable
	{
		super.initProcess(aConfig);
		pAskReferer = getGenSetupParams().httpAskReferer();
		//Test pour une pondération du temps de non utilisation des sessions
		pDynamicTimeout = getGenSetupParams().dynamicSessTimeout();
		pMinTimeout = getGenSetupParams().minSessTimeout();
	}
	//---------------------------------------------------------------------------------------------------
	@Override
	protected CXtdHttpContext newHttpCtx(HttpServletRequest request, HttpServletResponse response, boolean aIsPost,CXtdHttpReferer aReferrer) throws Exception
	{
		// Set only on the pass after the browser was asked; it then overrides the referer stored
		// in the new context.
		String headerReferer = null;
		// A referer cached by an earlier refererRead skips all resolution below.
		CXtdHttpReferer wReferer = (CXtdHttpReferer) request.getSession().getAttribute("XTDREFERERVAL");
		if (wReferer == null)
		{
			//Shared session for servers
			//---------------------------
			if (pAskReferer)
			{
				CXtdId wStatus = (CXtdId) request.getSession().getAttribute("XTDREFERERSTAT");
				// First request of the session: try the cookie, and if that yields nothing mark
				// the session ASKING so the next request reads the header.
				if (wStatus == null)
				{
					//Referer status unknown
					//------------------------
					String cookReferer = CXtdHttpCookieList.getReferer(request.getCookies());
					if (cookReferer != null) wReferer = refererRead(request, cookReferer);
					if (wReferer == null)
						request.getSession().setAttribute("XTDREFERERSTAT",CXtdHttpSession.REFER_STATUS_ASKING);
				}
				else
				{
					// A status is already set, so the browser has been asked; the header is read
					// even if absent, and refererRead reports the absence.
					headerReferer = request.getHeader(HTTP_HEAD_REFERER);
 					wReferer = refererRead(request, headerReferer);
				}
			}
			else wReferer = getGenSetupParams().getNoHttpReferer(request.getServerName());
		}
		// The request is answered by the self-submitting page and null is returned instead of a
		// context.
		if (wReferer == null) 
		{
			//Ask the browser for the referer
			refererAsk(request,response);
			return null; 
		}
		CXtdHttpContext ctx = super.newHttpCtx(request,response,aIsPost,wReferer); 
		if (headerReferer != null) ctx.setReferer(headerReferer);
		
		//Apply last dynamic timeout if the HTTP session is kept
		HttpSession sess = request.getSession(); 
		// Reapplies the last memory-scaled timeout only when dynamic timeouts are on, one has been
		// computed, the HTTP session is kept and its current value differs.
		if (pDynamicTimeout && (pLastTimeout > 0) && keepHttpSession() && (sess.getMaxInactiveInterval() != pLastTimeout)) sess.setMaxInactiveInterval(pLastTimeout); 
		
		return ctx;
	}
	//---------------------------------------------------------------------------------------------------
	protected void refererAsk(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (getTracer().traceOn()) getTracer().traceWrite("Referer - Asks browser for http referer");
		
		CXtdHttpResponseHtml wResp = new CXtdHttpResponseHtml(response, getGenSetupParams());
		StringBuilder sb = new StringBuilder(1024);
		// The form action is the URL that CXtdServletUtil.checkUrl builds from this request.
		sb.append(REFER_ASK_HTML_1).append(CXtdServletUtil.checkUrl(request)).append(REFER_ASK_HTML_2);
		
		//Keep request parameters
		//-----------------------------
		Map<String,String[]> wParams = request.getParameterMap();
	    // Only the first value of a multi-valued parameter survives; keys and values are
	    // HTML-encoded because they land inside attribute values.
	    Iterator<Map.Entry<String,String[]>> xIt = wParams.entrySet().iterator();
	    while (xIt.hasNext())
	    {
	    	Map.Entry<String,String[]> wEntry = xIt.next();
	    	String[] wVal = wEntry.getValue();
	    	if (wVal != null && wVal.length > 0)
	    		sb.append(REFER_ASK_HTML_3).append(CXtdHTMLEncoder.encode(wEntry.getKey())).append(REFER_ASK_HTML_4).append(CXtdHTMLEncoder.encode(wVal[0])).append(REFER_ASK_HTML_5);
	    }
		sb.append(REFER_ASK_HTML_6);
		wResp.send(sb.toString());
		// The page is sent with status 200 so the browser runs its script.
		wResp.done(HttpServletResponse.SC_OK);
	}
	//---------------------------------------------------------------------------------------------------
	protected CXtdHttpReferer refererRead(HttpServletRequest request, String referer)
	{
		// Marked READ up front, so even a failed read never triggers another ask.
		request.getSession().setAttribute("XTDREFERERSTAT", CXtdHttpSession.REFER_STATUS_READ); //referer read
		String wReason = null;
		CXtdHttpReferer wReferer = null;
		String wPrefix = null;
		try 
		{
			if (referer != null) 
			{
				int wCtxPos = referer.indexOf(getSrvConfig().getXtendVirtualPath());
				if (wCtxPos > 0)
				{
					//Contient le bon contexte - On recherche le préfixe
					//----------------------------------------------------------
					URL wUrl = new URL(referer.substring(0, wCtxPos));
					wPrefix = wUrl.getPath();
					if (wPrefix == null || wPrefix.trim().isEmpty()) wPrefix = null;
					if (getGenSetupParams().syracuseProxy())
					{
						// Behind that proxy only host and port matter; the port is passed for both
						// port arguments.
						wReferer = getGenSetupParams().getNoHttpReferer(wUrl.getHost(), wUrl.getPort(), wUrl.getPort());
					}
					else
					{
						//Recherche de l'objet cgi et controle de prefix - Auth basic ou contexte non déclaré
						//-------------------------------------------------------------------------------------
						wReferer = getGenSetupParams().getHttpReferer(wUrl, wPrefix);  
						// No match with no prefix falls back to the server-name referer; no match
						// with a prefix means an undeclared reverse proxy and is reported.
						if (wReferer == null)
							if (wPrefix == null) wReferer = getGenSetupParams().getNoHttpReferer(request.getServerName()); //Auth reseau
							else wReason = "Reverse proxy["+wUrl.getHost()+"] not declared in XTEND server configuration.\nCheck console advanced parameters ["+"gensetup.proxies."+"*].";
					}
				}
				else wReason = "HTTP referer do not contain XTEND web application path["+getSrvConfig().getXtendVirtualPath()+"]"
							+"\nOnly prefix added to standard XTEND URI is permitted (Check reverse proxy configuration)";
			}
			else wReason = "No HTTP referer returned by the browser";
		}
		catch(Throwable t)
		{
			// Any failure, including a malformed base URL, becomes a reason and leaves the referer
			// null.
			wReason = "Error processing referer HTTP header["+request.getHeader(HTTP_HEAD_REFERER)+"]";
			log(wReason,t);
		}
		// On failure the reason is logged and traced, then replaced by an error referer carrying
		// it, so a descriptor is still cached.
		if (wReferer == null)
		{
			String wTitle = "Http referer error";
			// The parameter is reused only as log text holding the raw header.
			referer = "HTTP referer["+request.getHeader(HTTP_HEAD_REFERER)+"]";
			if (getFormatedLog() != null)
			{
				//Log format standard
				getFormatedLog().logTitle(this,wTitle);
				getFormatedLog().logText(referer);
				getFormatedLog().logErr(wReason);
			}
			if (getTracer() != null)
			{
				getTracer().traceWrite(wTitle+"\n"+referer+"\n"+wReason); //tracer
			}
			wReferer = getGenSetupParams().getErrorHttpReferer(request.getServerName(),wReason);
		}
		else
		{
			if (getTracer().traceOn()) getTracer().traceWrite("Referer - Read OK\n\t"+referer); //tracer
		}
		// Cached for the session so later requests skip resolution entirely.
		request.getSession().setAttribute("XTDREFERERVAL",wReferer);
		return wReferer;
	}
	
	/**
	 * Same parsing as refererRead but returns the base URL only when it has a non-empty prefix
	 * path, otherwise null.
	 */
	protected URL refererReadURL(String aReferer) throws Exception
	{
		if (aReferer == null) return null;
		int wCtxPos = aReferer.indexOf(getSrvConfig().getXtendVirtualPath());
		if (wCtxPos > 0)
		{
			aReferer = aReferer.substring(0, wCtxPos);
			URL wUrl = new URL(aReferer);
			String wPrefix = wUrl.getPath();
			if (wPrefix == null || wPrefix.trim().isEmpty()) wUrl = null;
			return wUrl;
		}
		else return null;
	}
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	//---------------------------------------------------------------------------------------------------------------------
	protected CXtdSessionBasic reqGetSession(CXtdHttpContext aHttpCtx,CXtdHttpResponseHtml aHttpResponse) throws Exception
	{
		// A null from the superclass means no Xtend session is attached; a saved one is retrieved
		// or a new one created, and it is logged as new with the current user-session count.
		CXtdSessionBasic wXtendSess = super.reqGetSession(aHttpCtx, aHttpResponse);
		if (wXtendSess == null)
		{
			//New session - Try retrieving saved session otherwise create new session 
  			//-----------------------------------------------------------------------
			wXtendSess = getCtxServer().getSrvSessionManager().sessionRetrieve(aHttpCtx);
 		    getCtxServer().getActivityLogger().logSESSNew(wXtendSess.getXtendSessId(),aHttpCtx,getCtxServer().getSrvSessionManager().adminNbGetUserSession());
		}
 		// Saved redirect state is consulted only on an existing HTTP session.
 		if (!aHttpCtx.isNewHttpSession())
 		{
 	 		//Redirection
 	 		//-------------
			CXtdHttpRedirectCtx wRedirectCtx = wXtendSess.redirectGetCtx();  
 	 		if (wRedirectCtx != null)
 	 		{
 	 			//Redirect - Last values found
 	 			//----------------------------
 	 			if (wRedirectCtx.sendLastErrPage())
 	 			{
 	 				// The stored error page is replayed and null cancels the request.
 	 				aHttpResponse.send(wRedirectCtx.getLastErrPage());
 	 				wXtendSess = null; //Request canceled
 	 			}
 	 			else if (aHttpCtx.isRedirected()) aHttpCtx.redirectSetParams(wRedirectCtx);
 	 		}
 		}
		return wXtendSess;
	}
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	protected CXtdHttpResponseHtml newHttpResponse(HttpServletResponse response, CXtdServerGenSetup aGenSetupParams) throws Exception
	{
		return new CXtdHttpResponseHtml(response, aGenSetupParams);
	}
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	//---------------------------------------------------------------------------------------------------------------------
	protected CXtdServletExcepXtend reqException(Throwable e) { return new CXtdServletExcepXtend(SVC_REQFAILED,e); }
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	//---------------------------------------------------------------------------------------------------------------------
	protected void sessSetTimeout(HttpServletRequest request,int timeOutSec)
	{
		if (pDynamicTimeout)
		{
			long fm = Runtime.getRuntime().freeMemory();
			long mm = Runtime.getRuntime().maxMemory();
			long tm = Runtime.getRuntime().totalMemory();
			// Heap never yet allocated counts as free. Example: max 1000 MB, total 600 MB, free
			// 100 MB gives 500 MB free, 50 percent, so the timeout is scaled to 80 percent.
			long notUsed = Math.max(mm-tm, 0); //Not yet used part of free memory
			fm += notUsed;  //Total free memory
			int pcentFreeMem = new Double(fm/(double)mm*100).intValue();
			int pcentTimeOut;
			// Less free memory gives shorter sessions, from 10 percent of the timeout at 10
			// percent free up to the full value above 50 percent free.
			if (pcentFreeMem <= 10) pcentTimeOut = 10;
			else if (pcentFreeMem <= 20) pcentTimeOut = 20;
			else if (pcentFreeMem <= 30) pcentTimeOut = 40;
			else if (pcentFreeMem <= 40) pcentTimeOut = 60;
			else if (pcentFreeMem <= 50) pcentTimeOut = 80;
			else  pcentTimeOut = 100;

			// Example: 1800 s at 80 percent gives 1440 s, kept because it is above pMinTimeout;
			// 1800 s at 10 percent gives 180 s, raised to pMinTimeout if that is larger.
			int newToSec = new Long(Math.max(new Double((double)timeOutSec*pcentTimeOut/100).longValue(),pMinTimeout)).intValue();
			// Printed only when the computed value changes.
			if (pLastTimeout != newToSec) System.out.println("--> New SessTimeout - %["+pcentTimeOut+"] - Old["+timeOutSec+"] - New["+newToSec+"]");
			timeOutSec = newToSec;
			pLastTimeout = newToSec;
		}
		super.sessSetTimeout(request, timeOutSec);
	}
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	protected int reqProcess(CXtdHttpContext aHttpCtx,CXtdSessionBasic aSession,CXtdHttpResponseHtml aHttpResponse) throws Exception
	{
		Exception wExcep = null;
		boolean wSessBusy = false;
		boolean wRedirect = false;	
		boolean wProcessAgentOK = false;
		CXtdAgentHtml agt = null;
		try 
		{
			//Open session
			//-------------
			wSessBusy = ! aSession.httpOpen(aHttpCtx); //can't execute
			if (! wSessBusy)
			{
				try 
				{
					String wRefererErr = aHttpCtx.getRefererError();
					// A referer error recorded by the error referer becomes a warning in the
					// session report.
					if (wRefererErr != null)
						aSession.rptMainWarnAdd(CXtdIdRsrc.msg_sess_referer_error,wRefererErr);
					
					agt = getCtxServer().getSrvClassFactory().newXtendAgentHtml(aSession);
					wProcessAgentOK = agt.run(aHttpResponse);
				}
				catch (CXtdExceptRedirectUrl e)
				{
					// The agent signals a redirect by throwing; reqHtmlRedirect sends it.
					wRedirect = reqHtmlRedirect(aSession, e);
				}
				// A sent redirect counts as a successful run when the session is closed.
				wProcessAgentOK = wProcessAgentOK || wRedirect;
			}
			else errPost(aSession.getRsrc(CXtdIdRsrc.msg_sess_req_busy, aSession.getCtxBase().getConfig().getSessBusyTimeoutMs()));
		}
  	    catch (Exception   t) { wExcep = t; throw t; }
  	    finally
  	    {
  	    	// Closes only a session this call opened, passing whether it redirected, failed with
  	    	// an exception, or succeeded.
  	    	if (! wSessBusy)
  	    		aSession.httpClose(wRedirect,wExcep != null,wProcessAgentOK);  //sort de la logique session/context
  	    }
		// Status 200 is returned whenever no exception escapes, including when the session was
		// busy.
		return HttpServletResponse.SC_OK;
	}
	//---------------------------------------------------------------------------------------------------------------------
	public boolean reqHtmlRedirect(CXtdSessionBasic aXtendSess,CXtdExceptRedirectUrl aExcep) throws CXtdException
	{
		boolean wRedirected = false;
		try
		{
 			CXtdHttpRedirectCtx wRedirectCtx = aExcep.getRedirectCtx();
			// A missing or invalid redirect context sends nothing and returns false.
			if (wRedirectCtx != null && wRedirectCtx.isValid())
			{
				// Without an error page the parameters are saved; otherwise the error page is
				// saved, which reqGetSession replays on the next request.
				if (wRedirectCtx.getLastErrPage() == null)
					aXtendSess.redirectSaveParams(wRedirectCtx);
				else aXtendSess.redirectSaveLastErr(wRedirectCtx);
	    		//Redirection URL
	    		CXtdHttpContext wHttpCtx = aXtendSess.getSessHttpContext();
	    		// A committed response is only printed; sendRedirect is still tried, and its
	    		// failure is caught and posted below.
	    		if (wHttpCtx.getHttpResponse().isCommitted())
	    			System.out.println("!! Can't send redirection["+aExcep.getUrl()+"]\n  HttpResponse committed");
				wHttpCtx.getHttpResponse().sendRedirect(aExcep.getUrl());
				wRedirected = true;
			}
		}
		catch (Exception   f) { errPost("Processing URL redirection - Url["+aExcep.getUrl()+"]",f); }
		return wRedirected;
	}
	//---------------------------------------------------------------------------------------------------------------------
}
