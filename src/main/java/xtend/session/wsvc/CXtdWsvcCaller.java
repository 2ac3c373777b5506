/*
 * Implements IXtdWsvcCaller for one web service interface inside a session. It holds the caller id
 * and the interface parameters, and answers each request by delegating to session-side objects:
 * timers keyed by the interface's published name, the session's web service report, trace and
 * display flags from the base context, the X3 login manager, the server manager and the site
 * context. displayMessages merges a result's error, warning and info messages into one HTML
 * string, filtered by the interface's display flags. logActivity records a finished call against
 * the alias of the page being displayed.
 */
package xtend.session.wsvc;

import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.util.CXTimer;

import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.wsvc.stubs.CXtdWsvcResult;
import xtend.server.wsvc.stubs.IXtdWsvcCaller;
import xtend.server.wsvc.util.CXtdWsvcTraceSettings;
import xtend.session.CXtdSessObject;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.util.CXtdLoginX3;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.IXtdTracer;

/**
 * 
 * Web service Caller implements getId() & caller utils
 */
public class CXtdWsvcCaller extends CXtdSessObject implements IXtdWsvcCaller {

	/**
	 * Returned unchanged by getId; the constructor does not check it, so it may be null.
	 */
	private CXtdId								pIdCaller;
	/**
	 * Most methods dereference this field, so it must be non-null for the caller to be usable.
	 */
	private CXtdRepParamINT						pInterface;
	
	//*************************************************************************

	public CXtdWsvcCaller(CXtdId aIdCaller, CXtdSessObject aCreator, CXtdRepParamINT aInterface) {
		super(aCreator);
		pIdCaller = aIdCaller;
		pInterface = aInterface;
		// Active only with assertions enabled; otherwise a null interface is accepted here and
		// fails at its first use.
		assert pInterface != null: "Unexpected null interface";
	}

	//*************************************************************************
	
	@Override
	public CXTimer getStartTimer() {
		// Start and stop timers use the same key, the interface's published name, so the run and
		// result times of one service are grouped under one name.
		return getTimers().getWsvcRun(pInterface.getWsrvcPubName().getStrId());
	}
	
	@Override
	public CXTimer getStopTimer() {
		return getTimers().getWsvcResult(pInterface.getWsrvcPubName().getStrId());
	}
	
	@Override
	public IXtdProcRptReport getRpt() {
		return getSession().getSessRptWebServices();
	}
	
	@Override
	public boolean isDisplayRptOn() {
		return getCtxBase().isDisplayRptOn();
	}
	
	@Override
	public boolean isTraceWsvcOn() {
		return getCtxBase().isTraceWsvcOn();
	}
	
	@Override
	public String getQueryString(boolean aReturnJSON) {
		
		CXtdWsvcTraceSettings	wSettings = getCtxBase().getToolsSettings().getTraceWsvcSettings();
		if (wSettings == null) {
			// Without trace settings the base query string built from the session id is used.
			// aReturnJSON is ignored in both branches.
			return CXtdWsvcTraceSettings.getQueryStringBase(getSession().getXtendSessId());
		}
		return wSettings.getQueryStringXML(getSession().getXtendSessId());
	}
	
	@Override
	public CXtdLoginX3 getX3Login(CXtdIdX3Fldr aFldr) {
		return getSessActLoginMgr().getX3Login(aFldr);
	}
	
	@Override
	public CAdxWebServiceXmlCC getWsvcBusServiceXmlCC14() {
		return getSrvServerManager().getWsvcBusServiceXmlCC14();
	}
	
	@Override
	public boolean isWsvcBusServiceEnabled(CXtdSrvX3Link link) {
		return getSiteCtx().isWsvcBusServiceEnabled(link);
	}
	
	@Override
	public void traceWsvcAppend(String aTitle, String aContent, String aTraceWsvcServer, String aResultXml, String aParamkeys, String aParamsXml) {
		getCtxBase().traceWsvcAppend(aTitle, aContent, aTraceWsvcServer, aResultXml, aParamkeys, aParamsXml);
	}
	
	@Override
	public void displayMessages(CXtdWsvcResult aResult) {
		//
		// AFFICHAGE ERREURS, WARNING ET INFOS DE LA REPONSE
		//
		 if (traceOn())
			 traceWrite("Display X3 messages - ["+pInterface.displayMsgToString()+"]");
		if (pInterface.displayMsg()) {
			StringBuilder		wMsg = new StringBuilder();
			// Each part is added only if the result has messages of that kind and the interface
			// allows showing them. Example: errors and infos present, warnings absent, all flags
			// on gives "errors<br>infos", because a separator is added only after earlier text.
			if (aResult.hasMsgErr() && pInterface.displayMsgErr()) 
				wMsg.append(aResult.getMsgErrAsStr("<br>"));

			if (aResult.hasMsgWarn() && pInterface.displayMsgWarn()) {
				if (wMsg.length() != 0) 
					wMsg.append("<br>");
				wMsg.append(aResult.getMsgWarnAsStr("<br>"));
			}
			
			if (aResult.hasMsgInfo() && pInterface.displayMsgInfo()) {
				if (wMsg.length() != 0) 
					wMsg.append("<br>");
				wMsg.append(aResult.getMsgInfoAsStr("<br>"));
			}
			
			// When every kind is absent or filtered out, nothing is written.
			if (wMsg.length() != 0) 
				messStdWriteString(wMsg.toString());
		}
	}
	
	//*************************************************************************
	@Override
	public IXtdTracer getTracer() {
		return super.getTracer();
	}
	
	@Override
	public CXtdId getId() {
		return pIdCaller;
	}
	
	@Override
	public CXtdRepParamINT getInterface() {
		return pInterface;
	}

	/**
	 * Teste l'autorisation d'execution du web service
	 */
	@Override
	public boolean checkAccessRights()	{
		return getSiteCtx().getSessActLoginMgr().checkAccessRights(pInterface);
	}
	
	@Override
	public void logActivity(CXTimer aTimer, CXtdWsvcResult result, String x3User) {
		
		CXtdSessSiteCtx wCtx = getSiteCtx();
		CXtdSessRsrcDispPage wPage = wCtx.getSessDisplayPage();
		
		// The page alias is null when the site context has no display page.
		wCtx.logWSVC_PAGE(wPage == null ? null : wPage.getPageAlias(), pInterface, aTimer, result, x3User);
	}

}
