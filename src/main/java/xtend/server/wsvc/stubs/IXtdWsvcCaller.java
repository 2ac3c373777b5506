/*
 * Lists what a webservice call context needs from the object running the call: the interface being
 * invoked, the X3 login for a folder, the site context, the query string, tracing, report and
 * activity-log hooks, timers, and the optional internal bus service.
 */
package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.util.CXTimer;

import xtend.server.rsrcxtend.CXtdSrvX3Link;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.session.CXtdSessSiteCtx;
import xtend.util.CXtdLoginX3;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.IXtdTracer;

public interface IXtdWsvcCaller {

	CXTimer getStartTimer();
	CXTimer getStopTimer();
	

	String getRsrc(CXtdIdRsrc aRsrcId, Object... aParams);
	
	IXtdProcRptReport getRpt();
	boolean isDisplayRptOn();

	boolean isTraceWsvcOn();
	void traceWsvcAppend(String aText1, String aText2, String aText3, String aText4, String aText5, String aText6);
	void displayMessages(CXtdWsvcResult aWResult);
	

	/**
	 * The JSON flag is passed through from getCallContext into the request configuration.
	 */
	String getQueryString(boolean aReturnJSON);
	
	IXtdTracer getTracer();
	CXtdId getId();

	boolean checkAccessRights();
	CXtdRepParamINT getInterface();

	/**
	 * A null result makes the call context fall back to the X3 link's own user and password.
	 */
	CXtdLoginX3 getX3Login(CXtdIdX3Fldr aX3Fldr);

	void logActivity(CXTimer aTimer, CXtdWsvcResult aWsvcResult, String aErrMsg) ;

	// Internal WSVC Bus services
	CAdxWebServiceXmlCC getWsvcBusServiceXmlCC14();
	/**
	 * When this returns true, getWsvcBusServiceXmlCC14 is tried first, and a null stub falls back
	 * to a SOAP stub built at the link's entry point.
	 */
	boolean isWsvcBusServiceEnabled(CXtdSrvX3Link aX3Link);
	CXtdSessSiteCtx getSiteCtx();
}
