/*
 * Holds the per-user state shared by all objects of one session: the server context, a per-request
 * timer list, the tools and trace settings, a web-service trace buffer, the last activity time, a
 * redirect counter, an id counter and the current site context. start must be called at the
 * beginning of each HTTP request: it counts consecutive redirects, gives the request a fresh
 * web-service trace buffer, resets the timers and opens the tracer. siteModified installs the site
 * context that getSiteCtx returns, and usrSetToolsSettings swaps the settings. The trace and
 * display queries after it delegate to those settings.
 */
package xtend.session;

import xtend.server.CXtdServerContext;
import xtend.server.common.CXtdCtxBase;
import xtend.server.wsvc.util.CXtdWsvcTraceSettings;
import xtend.util.CXtdTimerList;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdReqType;
import xtend.util.trace.CXtdTracerBuffer;
import xtend.util.trace.IXtdTracer;

public class CXtdSessContext extends CXtdCtxBase<CXtdSessionBasic> {
	
	private CXtdServerContext				   pCtxServer          = null;
	private CXtdTimerList 			   	 	   pTimerList          = null;
	private CXtdSessToolsSettings 			   pToolsSettings      = null;
	private StringBuilder                      pTracerWsvc         = null;
	private long                               pLastActivityTime   = 0;
	private int                                pHttpReqRedirectCpt = 0;
	private long                               pLastId             = 0;
	private CXtdSessSiteCtx                    pSiteCtx            = null;
	
	
	
	
	/**
	 * pCtxServer must be assigned before the settings are built, because getConfig reads the
	 * session config through it.
	 */
	public CXtdSessContext (CXtdSessionBasic aCreator, IXtdTracer aTracer, CXtdServerContext aCtxServer) {
		super (aCreator, aTracer);
		pCtxServer      = aCtxServer;
		pToolsSettings  = new CXtdSessToolsSettings (isTraceXtendOn (), 
		                                             getConfig ().isTraceWsvcOn   (),
		                                             getConfig ().isTraceHttpReqOn ());
	}

	public void start (long aRefTimeNanoTime, boolean aRedirected) {
		// Consecutive redirected requests count up (1, 2, 3, ...), and any request that is not a
		// redirect resets the counter to 0.
		pHttpReqRedirectCpt  = (aRedirected?pHttpReqRedirectCpt+1:0);
		pTracerWsvc          = new StringBuilder ();
		// The timer list is created on the first request and reused afterwards, with its static
		// timers re-based on the new reference time.
		if (pTimerList!=null) pTimerList.resetStaticTimers (aRefTimeNanoTime); else pTimerList = new CXtdTimerList(aRefTimeNanoTime);
		if (isTraceXtendOn () || ajaxIsTraceOn ()) {
			if (isTraceXtendOn ()) {
				// The flag is true for a request that is not a redirect, and within a redirect
				// chain only once the counter reaches 5, so the first four redirects pass false.
				getTracer ().traceOpen (!aRedirected || (pHttpReqRedirectCpt>4));
			}
			// Whenever either kind of trace is active, all Ajax traces of the previous request are
			// closed.
			pToolsSettings.ajaxTraceCloseAll ();
		}
	}
	
	public CXtdSessSiteCtx getSiteCtx () {
		return pSiteCtx;
	}
	
	protected void switchLang (CXtdIdLang aLang) {
		pToolsSettings.usrSwitchLang ();
	}
	
	protected void siteModified (CXtdSessSiteCtx aSiteCtx, boolean aChanged, boolean aRefreshed) {
		// The context is stored before the settings are reset, since the site parameter is read
		// from it.
		pSiteCtx = aSiteCtx;
		pToolsSettings.resetSiteParam (pSiteCtx.getSessCurrentSite ());
	}
	

	public void setUserActivity () {
		pLastActivityTime = System.currentTimeMillis ();
	}

	public long getInactivityDurationMs () {
		// If setUserActivity was never called, the base time is 0 and the result is the whole
		// current epoch time in milliseconds.
		return System.currentTimeMillis () - pLastActivityTime;
	}

	public long getRequestDurationMs () {
		// Returns 0 before the first start, when no timer list exists yet.
		return (pTimerList==null?0:pTimerList.getElapseMs ());
	}

	public CXtdServerContext getSrvCtx () {
		return pCtxServer;
	}
	
	public CXtdSessConfig getConfig () {
		return pCtxServer.getSrvConfigSession ();
	}
	
	public CXtdTimerList getTimers () {
		return pTimerList;
	}
	
	public int getNbRedirections () {
		return pHttpReqRedirectCpt;
	}
	
	public String getTraceWsvc () {
		// Valid only after start has created the buffer for the current request.
		return pTracerWsvc.toString ();
	}
	
	public void traceWsvcAppend (String aTitle, String aContent, String aTraceWsvcServer, String aResultXml, String aParamkeys, String aParamsXml) {
		CXtdSessToolsSettings.traceWsvcAppend (pTracerWsvc, aTitle, aContent, aTraceWsvcServer, aResultXml, aParamkeys, aParamsXml);
	}

	public String getTraceXtend () {
		// Returns null unless the Xtend trace is on and the tracer is a buffering tracer that can
		// hand back its text.
		String wRes = null;
		if (isTraceXtendOn ()) {
			if (getTracer () instanceof CXtdTracerBuffer) {
				wRes = ((CXtdTracerBuffer) getTracer ()).getTrace ();
			}
		}
		return wRes;
	}
	
	public void closeTraceXtend (boolean aRedirect) {
		if (isTraceXtendOn ()) {
			if (getTracer () instanceof CXtdTracerBuffer) {
				((CXtdTracerBuffer) getTracer ()).traceClose (!aRedirect);				
			} else {
				getTracer ().traceClose ();
			}
		}
	}

	public IXtdTracer ajaxStart (CXtdIdReqType aType, CXtdId aReqId) {
		return pToolsSettings.ajaxGetITracer (aType, aReqId);
	}
	
	public long getSessIdCpt () {
		// The increment and the read happen under the context's lock, so concurrent callers get
		// distinct increasing ids, starting at 1.
		synchronized (this) {
			pLastId ++;
			return pLastId;
		}		
	}

	//============================ Gestion des outils ===============================================

	public void usrSetToolsSettings (CXtdSessToolsSettings aSettings) {
		pToolsSettings = aSettings;
		// The base trace flag is synced from the new settings so that isTraceXtendOn and the
		// tracer follow them.
		super.setTraceOn (pToolsSettings.isTraceXtendOn ());
	}

	public boolean isTraceParserOn () {
		return pToolsSettings.isTraceParserOn ();
	}

	public boolean ajaxIsTraceOn () {
		return pToolsSettings.ajaxIsTraceOn ();
	}
	
	public boolean isTraceToolTipsOn () {
		return pToolsSettings.isTraceToolTipsOn ();
	}

	public boolean isDisplayReportOrTools () {
		// True when either the report display or the trace display is enabled.
		return (pToolsSettings.isDisplayRptOn () || isDisplayTraceOn ());
	}
	
	public boolean isDisplayRptOn () {
		return pToolsSettings.isDisplayRptOn ();
	}
	
	public boolean isDisplayTraceOn () {
		return pToolsSettings.isDisplayTraceOn ();
	}
	
	public boolean isTraceWsvcOn () {
		return pToolsSettings.getTraceWsvcSettings ().isEnable ();
	}
	
	public CXtdWsvcTraceSettings getTraceWsvcSettings () {
		return pToolsSettings.getTraceWsvcSettings ();
	}

	public CXtdSessToolsSettings getToolsSettings () {
		return pToolsSettings;
	}

	@Override
	public StringBuilder descrToBuilder (StringBuilder aSB) {
		StringBuilder wBuff = super.descrToBuilder (aSB);
		return wBuff;
	}

}
