package com.ixvodex.x3web.servlet.templates;

import com.ixvodex.tracecli.CTraceCli;
import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.tracecli.ITracer;
import com.ixvodex.x3web.shared.CAdxWebResources;

import java.util.Properties;

/**
 * Base of the trace servlet: holds the client of the trace server of the web application.<br>
 * Parameters read by {@link #initTraceSvc(Properties)} (keys without their prefix):
 * {@code tracesvc.on} ("on" sends the traces, default off), {@code trace.server.host} (default localhost),
 * {@code trace.server.port} (default 1515), {@code tracesvc.canal.level} (0 to 9, default 9).<br>
 */
public class CTraceSvc extends CServletSvc {

	private static final long serialVersionUID = 1L;
	private static final String PARAM_ON = "tracesvc.on";
	private static final String PARAM_HOST = "trace.server.host";
	private static final String PARAM_PORT = "trace.server.port";
	private static final String PARAM_LEVEL = "tracesvc.canal.level";
	private static final String LEVEL_DEFAULT = "9";

	private final String pTraceClientName;
	private transient CTraceCli pTraceCli = null;

	/**
	 * @param aTitle title of the servlet
	 * @param aTraceClientName name of the trace client (prefix of its lines on the trace server)
	 * @param aResources resources of the web application
	 */
	public CTraceSvc(String aTitle, String aTraceClientName, CAdxWebResources aResources) {
		super(aTitle, aResources);
		pTraceClientName = aTraceClientName;
	}

	/**
	 * Create the trace client from the parameters.
	 * @param aConfig the parameters of the service
	 * @throws Exception bad parameter
	 */
	public void initTraceSvc(Properties aConfig) throws Exception {
		boolean wOn = "on".equalsIgnoreCase(aConfig.getProperty(PARAM_ON, "off").trim());
		String wHost = aConfig.getProperty(PARAM_HOST);
		String wPortStr = aConfig.getProperty(PARAM_PORT);
		int wPort = (wPortStr == null) ? 0 : Integer.parseInt(wPortStr.trim());
		int wLevel = Integer.parseInt(aConfig.getProperty(PARAM_LEVEL, LEVEL_DEFAULT).trim());
		closeTraceCli();
		pTraceCli = newTraceCli(pTraceClientName, wOn, wHost, wPort, wLevel);
	}

	/**
	 * Create the trace client; subclasses give their own.
	 * @param aClientName name of the client
	 * @param aTraceServiceOn true: the lines are sent
	 * @param aHost host of the trace server (null or blank: the client's default)
	 * @param aPortNum port of the trace server (0: the client's default)
	 * @param aLevel highest level sent
	 * @return the client
	 */
	protected CTraceCli newTraceCli(String aClientName, boolean aTraceServiceOn, String aHost, int aPortNum, int aLevel) {
		return new CTraceCli(aClientName, aTraceServiceOn, aHost, aPortNum, aLevel);
	}

	/**
	 * @return the trace client, null before {@link #initTraceSvc(Properties)}
	 */
	public CTraceCli getTraceCli() {
		return pTraceCli;
	}

	/**
	 * @return the trace client, or a null tracer when there is none; never null
	 */
	public ITracer getTracer() {
		CTraceCli wCli = pTraceCli;
		return wCli == null ? CTracerNull.getInstance() : wCli;
	}

	@Override
	protected void genPageInfosRows(StringBuilder aSB) {
		super.genPageInfosRows(aSB);
		CTraceCli wCli = pTraceCli;
		addPageInfosRow(aSB, "Trace client", wCli == null ? "none" : wCli.toStringDescr());
	}

	@Override
	public void destroy() {
		closeTraceCli();
		super.destroy();
	}

	private void closeTraceCli() {
		if (pTraceCli != null) {
			pTraceCli.destroyAllChanels();
			pTraceCli = null;
		}
	}
}
