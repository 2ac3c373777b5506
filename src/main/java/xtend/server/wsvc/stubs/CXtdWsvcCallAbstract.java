package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.util.CXTimer;

import java.lang.reflect.Method;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.report.IXtdProcRptReport;

/**
 * Manage connection to SAGE X3 via web service.
 */
@SuppressWarnings("nls")
public abstract class CXtdWsvcCallAbstract<ClassResult extends CXtdWsvcResult>
		extends
			CXtdObjectUtils {
	/**
	 * Protected PKG - Web service SOAP calling abstract class.
	 */
	@SuppressWarnings("javadoc")
	protected abstract class CXtdStubCall {
		/**
		 * Run stub call.
		 * 
		 * @param aPubName Public name or null when definite in stub call.
		 * @param aReturnJSON TRUE to ask JSON in result.
		 * @return Result.
		 * @throws Exception If errors.
		 */
		protected abstract CAdxResultXml run(String aPubName,
				boolean aReturnJSON) throws Exception;

		/**
		 * Get X3 web service parameter keys formatted string for log info.
		 * 
		 * @return Formatted keys or null.
		 */
		protected abstract String getParamsKeyStr();

		/**
		 * Get X3 web service parameter.
		 * 
		 * @return Formatted parameter or null.
		 * @throws Exception If errors.
		 */
		protected abstract String getParamsXmlStr() throws Exception;
	}

	/** Web service calling context. */
	private CXtdWsvcCtxCall pCallCtx = null;
	/** Web service SOAP. */
	private CAdxWebServiceXmlCC pService = null;
	/** Buffered tracer activation. */
	private boolean pTraceOn;

	/**
	 * Constructor for extended classes.
	 * 
	 * @param aCaller Web service caller.
	 * @throws Exception if errors.
	 */
	public CXtdWsvcCallAbstract(final IXtdWsvcCaller aCaller)
			throws Exception {
		// The tracer flag is read once here, so switching the tracer on or off later does not
		// change what this call traces.
		super();
		assert (aCaller != null) : "Null web service caller";
		// Constructor of caller calling context
		pTraceOn = aCaller.getTracer().traceOn();
		// The calling context must exist before the access check, because every later getter,
		// including getInterface() in subclass constructors, reads through pCallCtx.
		pCallCtx = new CXtdWsvcCtxCall(aCaller);
		// Check access rights to interface
		if (!aCaller.checkAccessRights()) {
			// On denied access the error is posted before the service is fetched, so the SOAP
			// service is only obtained for a permitted interface.
			errPost(CXtdIdRsrc.msg_wsvc_access_denied, aCaller
					.getInterface()
					.xtdIdGetStr());
		}
		// Get web service
		pService = pCallCtx.getServiceXmlCC14();
	}

	@Override
	public void destroy() {
		// After destroy, getService() returns null and the calling context is destroyed, so this
		// object must not be used for another call.
		super.destroy();
		pCallCtx.destroy();
		pService = null;
	}

	/**
	 * Web service SOAP.
	 * 
	 * @return Web service.
	 */
	protected CAdxWebServiceXmlCC getService() {
		return pService;
	}

	/**
	 * Trace pre run.
	 * 
	 * @param aStubCall Stub call.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @throws Exception If errors.
	 */
	protected void runStart(final CXtdStubCall aStubCall,
			final boolean aReturnJSON) throws Exception {
		// Everything in this method is trace output only; with tracing off it reads neither the
		// calling context nor the stub parameters.
		if (pTraceOn) {
			// Display tracer message
			final boolean useBusService = pCallCtx
					.isWsvcBusServiceEnabled();
			traceWrite("Call web service - "
					+ (useBusService
							? "USE INTERNAL SERVICE BUS"
							: "USE SOAP OVER HTTP - EntryPoint["
									+ getCallCtx()
											.getEntryPointCCUrl()
									+ "]"));
			// Calling context
			traceWrite("Calling context");
			// The context is fetched with the same JSON flag the real call uses, so the traced
			// config matches the one sent.
			final CAdxCallContext wCallCtx = pCallCtx
					.getCallContext(aReturnJSON);
			if (wCallCtx != null) {
				traceWrite("User[" + wCallCtx.getCodeUser()
						+ "] - Lang[" + wCallCtx.getCodeLang()
						+ "] - Pool[" + wCallCtx.getPoolAlias() + "]");
				traceWrite("Config:");
				traceWrite(wCallCtx.getRequestConfig());
			}
			// Service params
			String wParams = aStubCall.getParamsXmlStr();
			if (wParams != null) {
				traceWrite("ParamsData:");
				traceWrite(wParams);
			}
			// Service params keys
			wParams = aStubCall.getParamsKeyStr();
			if (wParams != null) {
				traceWrite("Keys:");
				traceWrite(wParams);
			}
		}
	}

	/**
	 * Run call.
	 * 
	 * @param aStubCall Concrete call abstract.
	 * @param aReturnJSON TRUE to ask JSON in result.
	 * @return Result.
	 * @throws CXtdException If errors.
	 */
	@SuppressWarnings({"synthetic-access"})
	public ClassResult run(final CXtdStubCall aStubCall,
			final boolean aReturnJSON) throws CXtdException {
		// The public name is resolved once and passed to the stub. Subclass stub calls ignore it
		// and read it again from the context.
		final String wPubName = getPubName();
		// Call run
		if (pTraceOn) {
			traceBeginStep("run - Type["
					+ getInterface().getType().name()
					+ "] - PubName[" + wPubName + "]");
		}
		// These start as null so the finally block can log even when the failure happens before
		// the call or before the conversion.
		CAdxResultXml wStubRes = null;
		ClassResult wResult = null;
		CXTimer wTimer = null;
		try {
			// Trace only
			runStart(aStubCall, aReturnJSON);
			// Call service
			wTimer = pCallCtx.getWsvcCaller().getStartTimer().start();
			wStubRes = aStubCall.run(wPubName, aReturnJSON);
			// Trace only
			if (pTraceOn) {
				wTimer.stop();
				traceWrite("Duration : " + wTimer.getDurationStrMs()
						+ " ms");
			}
			// Check result
			if (wStubRes == null) {
				// A null stub result is turned into a posted error, so runStop below is never
				// reached with a null result on this path.
				errPost(CXtdIdRsrc.msg_wsvc_res_null, CAdxResultXml.class
						.getSimpleName());
			}
			// Run stop
			wResult = runStop(aStubCall, wStubRes);
			// runOk, a no-op hook unless overridden, runs only for a result whose status is OK;
			// its exceptions also go to runStopError.
			if (wResult.statusOk()) {
				runOk(aStubCall, wResult);
			}
		} catch (final Throwable e) {
			// Run stop error
			runStopError(e, aStubCall, wStubRes);
			// This return is only reached if runStopError returns instead of throwing; wResult is
			// then null unless the failure came from runOk.
			return wResult;
		} finally {
			if (pTraceOn) {
				traceEndStep();
			}
			// Log entry
			pCallCtx.getWsvcCaller().logActivity(wTimer,
					wResult,
					pCallCtx.getX3User());
		}
		// The end
		return wResult;
	}

	/**
	 * Run operations on OK result.
	 * 
	 * @param aStubCall Concrete call abstract.
	 * @param aResult Result.
	 * @throws Exception Error if any.
	 */
	protected void runOk(@SuppressWarnings("unused")
			final CXtdStubCall aStubCall,
			@SuppressWarnings("unused")
			final ClassResult aResult) throws Exception {
		// To be overridden
	}

	/**
	 * Run get description from web service stub.
	 * 
	 * @return Result.
	 * @throws Exception If error.
	 */
	public ClassResult runDescription() throws Exception {
		ClassResult wResult = null;
		// Run it
		try {
			// Get description command
			final Method wMethod = this.getClass().getMethod(
					"getDescription",
					String.class);
			assert wMethod != null : "No 'getDescription' method found in Web service Stub";
			// Invoke get description which returns an 'CAdxResultXml'
			final Object wAdxResult = wMethod.invoke(
					this,
					getPubName());
			if (wAdxResult != null) {
				assert (wAdxResult instanceof CAdxResultXml) : "Bad web service result Class - Expected["
						+ CAdxResultXml.class.getSimpleName()
						+ "] - Returned["
						+ wAdxResult.getClass().getSimpleName()
						+ "]";
				// runStop receives no stub call here, so its key and parameter trace fields are
				// null.
				wResult = runStop(null, (CAdxResultXml) wAdxResult);
			} else {
				// A null description result is still converted rather than posted as an error,
				// unlike run().
				wResult = runStop(null, null);
			}
		} catch (final Throwable e) {
			// There is no stub call and no stub result to describe, so the report only gets the
			// header message and the no-result note.
			runStopError(e, null, null);
		}
		// The end
		return wResult;
	}

	/**
	 * Run stop, ie. convert result.
	 * 
	 * @param aStubCall Concrete call abstract.
	 * @param aResult Result from SAGEX3.
	 * @return Converted result.
	 * @throws Exception If error.
	 */
	protected ClassResult runStop(final CXtdStubCall aStubCall,
			final CAdxResultXml aResult) throws Exception {
		// Compute and format result
		final IXtdWsvcCaller wCaller = pCallCtx.getWsvcCaller();
		// Compute and format result
		final CXTimer wTim = wCaller.getStopTimer().start();
		final ClassResult wResult = newWsvcResult(wCaller, aResult);
		// Display and trace if any
		if (wCaller.isDisplayRptOn() || wCaller.isTraceWsvcOn()) {
			// Compute title
			final String wTitle = wCaller.getRsrc(
					CXtdIdRsrc.msg_wsvc_id,
					wCaller.getId(),
					wCaller.getInterface().xtdIdGetStr(),
					pCallCtx.getPoolAlias(),
					getPubName());
			final StringBuilder wSB = new StringBuilder();
			// Display EntryPoint
			if (!pCallCtx.isWsvcBusServiceEnabled()) {
				wSB.append("EntryPoint[")
						.append(getCallCtx()
								.getEntryPointCCUrl())
						.append("]\n");
			}
			// The other result description
			wSB.append(wResult.descrToString());
			// Display result
			wCaller.getRpt().rptSectionAdd(wTitle, wSB.toString());
			// Trace WEB SERVICE if any
			if (wCaller.isTraceWsvcOn()) {
				// aStubCall is null when called from runDescription, hence the null guards on both
				// parameter strings.
				wCaller.traceWsvcAppend(wTitle,
						wSB.toString(),
						wResult.getTraceWsvcServer(),
						wResult.getDataFormatted(),
						(aStubCall == null)
								? null
								: aStubCall.getParamsKeyStr(),
						(aStubCall == null)
								? null
								: aStubCall.getParamsXmlStr());
			}
		}
		// Display result messages if any
		wCaller.displayMessages(wResult);
		wTim.stop();
		// Return result
		return wResult;
	}

	/**
	 * Create a new 'WsvcResult'.
	 * 
	 * @param aCaller Web services caller.
	 * @param aResult Result of the call.
	 * @return Result of the call.
	 * @throws Exception If error.
	 */
	protected abstract ClassResult newWsvcResult(
			final IXtdWsvcCaller aCaller, final CAdxResultXml aResult)
					throws Exception;

	/**
	 * Run stop on error: report details and post the error.
	 * 
	 * @param aExcept Caught exception.
	 * @param aStubCall Concrete call abstract.
	 * @param aStubRes SAGE X3 stub result if any.
	 * @throws CXtdException Posted error.
	 */
	protected void runStopError(final Throwable aExcept,
			final CXtdStubCall aStubCall, final CAdxResultXml aStubRes)
					throws CXtdException {
		// Error message.
		final IXtdWsvcCaller wCaller = pCallCtx.getWsvcCaller();
		// Same title as the one built in runStop, so error and success reports name the call the
		// same way.
		final String wWho = wCaller.getRsrc(
				CXtdIdRsrc.msg_wsvc_id,
				wCaller.getId(),
				wCaller.getInterface().xtdIdGetStr(),
				pCallCtx.getPoolAlias(),
				getPubName());
		final String wMsg = wCaller.getRsrc(
				CXtdIdRsrc.msg_wsvc_run_err1,
				wWho,
				pCallCtx.getEntryPointCCUrl());
		// Add message error to report
		final IXtdProcRptReport wRpt = wCaller.getRpt();
		// The error line is added first, so it reaches the report even if gathering the details
		// below fails.
		wRpt.rptErrAddStr(wMsg);
		// Add necessary details to report, ignore other error if any
		try {
			// In Stub call parameters
			if (aStubCall != null) {
				final StringBuilder wSB = new StringBuilder();
				// Stub parameters (Xml version)
				String wParams = aStubCall.getParamsXmlStr();
				if (wParams != null) {
					wSB.append("ParamsXml:\n");
					wSB.append(wParams);
				}
				// Stub parameters (Key parameters version)
				wParams = aStubCall.getParamsKeyStr();
				if (wParams != null) {
					wSB.append("Keys:\n");
					wSB.append(wParams);
				}
				if (wSB.length() != 0) {
					wRpt.rptCommAdd(CXtdIdRsrc.msg_wsvc_run_err2);
					wRpt.rptCommAddStr(wSB.toString());
				}
			}
			// Returned error from SAGE X3 if any is included into result
			if (aStubRes != null) {
				final CXtdWsvcResultXml wResult = new CXtdWsvcResultXml(aStubRes, wCaller);
				wRpt.rptCommAdd(CXtdIdRsrc.msg_wsvc_run_err3);
				wRpt.rptCommAddStr(wResult.descrToString());
			} else {
				wRpt.rptCommAdd(CXtdIdRsrc.msg_wsvc_run_err4);
			}
		} catch (final Exception e) {
			// Any failure while describing the details, such as formatting bad parameters, is
			// dropped so it cannot replace the original exception posted below.
			;
		}
		// Call error management
		errPostMsgStr(aExcept, wMsg);
	}

	/**
	 * Is SPG web service call.
	 * 
	 * @return TRUE if processed interface is X3 SPG.
	 */
	public boolean isSpgm() {
		return false;
	}

	/**
	 * Is Object web service call.
	 * 
	 * @return TRUE if processed interface is X3 Object.
	 */
	public boolean isObject() {
		return false;
	}

	/**
	 * Is Left list web service call.
	 * 
	 * @return TRUE if processed interface is X3 left List business object.
	 */
	public boolean isLeftList() {
		return false;
	}

	/**
	 * Get call context.
	 * 
	 * @return call context.
	 */
	public CXtdWsvcCtxCall getCallCtx() {
		return pCallCtx;
	}

	/**
	 * Get Public name from interface.
	 * 
	 * @return Interface public name.
	 */
	public String getPubName() {
		return pCallCtx.getPubName();
	}

	/**
	 * Get interface.
	 * 
	 * @return Interface.
	 */
	public CXtdRepParamINT getInterface() {
		return pCallCtx.getInterface();
	}

	/**
	 * Trace begin of step.
	 * 
	 * @param aStep Step title.
	 */
	@SuppressWarnings("javadoc")
	public void traceBeginStep(final String aStep) {
		pCallCtx.getWsvcCaller().getTracer().traceBeginStep(aStep);
	}

	/**
	 * Trace end of step.
	 */
	@SuppressWarnings("javadoc")
	public void traceEndStep() {
		pCallCtx.getWsvcCaller().getTracer().traceEndStep();
	}

	/**
	 * Trace write.
	 * 
	 * @param aStep Trace to display.
	 */
	@SuppressWarnings("javadoc")
	public void traceWrite(final String aStep) {
		pCallCtx.getWsvcCaller().getTracer().traceWrite(aStep);
	}

	/**
	 * Trace warning.
	 * 
	 * @param aStep Warning to trace.
	 */
	@SuppressWarnings("javadoc")
	public void traceWarning(final String aStep) {
		pCallCtx.getWsvcCaller().getTracer().traceWarning(aStep);
	}

	/**
	 * Is buffered tracer activated.
	 * 
	 * @return Tracer activation status.
	 */
	@SuppressWarnings("javadoc")
	public boolean traceOn() {
		return pTraceOn;
	}

	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB) {
		final StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddLine(wSB, "Web service calling context");
		descrAddProp(wSB,
				"Interface",
				(getInterface() == null)
						? "None"
						: getInterface().xtdIdGetStr());
		descrAddProp(wSB,
				"PubName",
				(getPubName() == null) ? "None" : getPubName());
		descrAddProp(wSB,
				"Type",
				(getInterface() == null)
						? "None"
						: getInterface().getType().name());
		descrAddProp(wSB, "IdCaller", pCallCtx.getWsvcCaller().getId()
				.xtdIdGetStr());
		descrAddLine(wSB);
		// Calling context
		if (pCallCtx != null) {
			descrAddLine(wSB, "Calling context");
			descrAddIndent(wSB, pCallCtx.descrToString());
		}
		return wSB;
	}
}
