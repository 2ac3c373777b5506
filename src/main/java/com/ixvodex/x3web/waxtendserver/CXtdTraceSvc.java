/*
 * Sets up this server's trace service servlet and gives other code its tracer through static
 * accessors. The constructor stores the instance in a static field and sets the version and the
 * URL under the web app's virtual path. init then copies the install parameters that carry this
 * class's prefix into a Properties object and hands them to initTraceSvc. newTraceCli overrides
 * the base factory so that the client is a CXtdTraceClient. getTracerServlet yields null until an
 * instance exists and has a client.
 */
package com.ixvodex.x3web.waxtendserver;

import com.ixvodex.tracecli.CTraceCli;
import com.ixvodex.util.CException;
import com.ixvodex.util.CStringFacilities;
import com.ixvodex.x3web.installparams.CInstallParams;
import com.ixvodex.x3web.servlet.CServletFacilities;
import com.ixvodex.x3web.servlet.templates.CTraceSvc;

import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import xtend.server.common.CXtdConfig;
import xtend.util.trace.CXtdTraceClient;
import xtend.util.trace.IXtdTracer;

public class CXtdTraceSvc extends CTraceSvc {
	private static final long serialVersionUID = 1L;
	public static final String SVC_VERSION = "X3WebJuliet - 16w";
	public static final String SVC_BUILD_DATE = "Monday, 2008 January 01 at 12:00:00";
	public static final String SVC_BUILD_NUM = "16w-2008,01,01-12:00:00";
	private static final String SVC_TITLE = CWebAppSvc.getWebAppResources().getTitle("xtendtrace.svc");
	private static final String SVC_URL = "/servlet/XtendTraceSvc";
	public static String TRACE_CLIENT_NAME = "XTEND";
	private static CXtdTraceSvc sCacheTraceSvc = null;

	public CXtdTraceSvc() {
		super(SVC_TITLE, TRACE_CLIENT_NAME, CWebAppSvc.getWebAppResources());
		// Each new instance replaces the cached one, so the static accessors always see the most
		// recently constructed servlet.
		sCacheTraceSvc = this;
		setVersion(SVC_VERSION);
		setUrl(CWebAppSvc.getVirtualPath() + SVC_URL);
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		log(CServletFacilities.buildLigneBegin(getTitle()));
		try {
			CInstallParams wInstallParams = CWebAppSvc.getInstallParams();
			Properties wConfig = new Properties();
			// Put parameters for the servlet and its initialization parameters
			String wFullPrefixParam = CInstallParams.buildFullPrefixParam(CXtdConfig.PREFIX_XTENDSERVER, CStringFacilities.getClasseName(getClass()));
			log(CStringFacilities.toStringDescr("Prefix of parameters", wFullPrefixParam));
			// Only parameters whose names start with the prefix built from the server prefix and
			// this class's name are copied, so the size logged next is their count.
			wInstallParams.putPrefixedParamsInProperties(wFullPrefixParam, wConfig, false);
			log(CStringFacilities.toStringDescr("Nb parameters read in CInstallParams", wConfig.size()));
			super.initTraceSvc(wConfig);
			log(CStringFacilities.toStringDescr("Init ok, VirtualPath", getUrl()));
		} catch (Exception e) {
			log(CException.eInString(e));
		} finally {
			log(CServletFacilities.buildLigneEnd(getTitle()));
		}
	}

	@Override
	protected CTraceCli newTraceCli(String aClientName, boolean aTraceServiceOn, String aHost, int apPortNum, int aLevel) {
		return new CXtdTraceClient(aClientName, aTraceServiceOn, aHost, apPortNum, aLevel);
	}

	public CXtdTraceClient getXtendTraceClient() {
		// The cast relies on the client having been built by newTraceCli below.
		return (CXtdTraceClient) getTraceCli();
	}

	public static CXtdTraceSvc getXtendTraceSvc() {
		return sCacheTraceSvc;
	}

	public static IXtdTracer getTracerServlet() {
		if (sCacheTraceSvc == null) {
			return null;
		}
		CXtdTraceClient wCli = sCacheTraceSvc.getXtendTraceClient();
		return wCli == null ? null : wCli.getITracer();
	}
}
