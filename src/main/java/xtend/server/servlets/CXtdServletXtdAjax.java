package xtend.server.servlets;

import com.ixvodex.tracecli.CTracerNull;
import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.CXTimer;
import org.json.JSONArray;
import org.json.JSONObject;
import com.ixvodex.util.rsrc.CXRsrcUriPath;
import com.ixvodex.x3.formater.CFormatFactory;
import com.ixvodex.x3.formater.IFormat;

import javax.servlet.http.HttpServletResponse;

import xtend.ajax.util.CXtdAjaxResult;
import xtend.ajax.util.IXtdAjaxResult;
import xtend.ajax.wsvc.CXtdAjaxWsvcCall;
import xtend.ajax.wsvc.CXtdAjaxWsvcCallFlash;
import xtend.ajax.wsvc.CXtdAjaxWsvcResult;
import xtend.server.CXtdServerGenSetup;
import xtend.server.common.CXtdResources;
import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamINT;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamMES;
import xtend.server.servlets.util.CXtdServletUriPathSess;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessToolsSettings;
import xtend.session.CXtdSessionBasic;
import xtend.session.data.block.CXtdDataBlockMap;
import xtend.util.CXtdFormater;
import xtend.util.CXtdPerfInfo;
import xtend.util.excep.CXtdExcepAjaxNoSess;
import xtend.util.excep.CXtdExceptAjaxAppli;
import xtend.util.excep.CXtdExceptAjaxScript;
import xtend.util.excep.CXtdException;
import xtend.util.excep.CXtdServletExcepAjax;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpResponseAjax;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdReqType;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.list.CXtdMapSynch;
import xtend.util.trace.IXtdTracer;

/**
 * AjaX server servlet
 */
public class CXtdServletXtdAjax extends CXtdAbstServletXtend<CXtdHttpResponseAjax, CXtdServletExcepAjax> {

	/** UID */
	private static final long serialVersionUID = 1L;

	private static final String SERVLET_TITLE = CXtdServletXtdAjax.class.getSimpleName();

	/** Service error */
	private final static String SVC_REQFAILED = "AJAX HTTP REQUEST FAILED";

	/** URI expected */
	private static final String URI_EXPECTED = "Expected URI : /xdtend/ajax/X3SOL/X3FLDR/XTDSITE/REQTYPE/REQID";

	/* ACTIONS */
	/** Remove */
	private static final CXtdId CMD_REMOVE = new CXtdId<>("remove");

	/** Remove all */
	private static final CXtdId CMD_REMOVE_ALL = new CXtdId<>("removeall");

	/** Set value */
	private static final CXtdId CMD_SET = new CXtdId<>("set");

	/** Get value */
	private static final CXtdId CMD_GET = new CXtdId<>("get");

	/* JAVA services */

	/** Type code X3 Format */
	private static final CXtdId JAVASVC_X3FMT = new CXtdId<>("x3fmt");
	/** Type code X3User langs */
	private static final CXtdId JAVASVC_USERLANGS = new CXtdId<>("usrlangs");

	/** Java service X3 format : Format X3 Data */
	private static final CXtdId JAVASVC_X3FMT_FORMATX3 = new CXtdId<>("formatx3");

	/** Java service X3 format : Format Client Data */
	private static final CXtdId JAVASVC_X3FMT_FORMATUSR = new CXtdId<>("formatusr");

	/** Java service X3 format : Unformat Client Data */
	private static final CXtdId JAVASVC_X3FMT_UNFORMAT = new CXtdId<>("unformat");

	/** JSON property val */
	private static final String JAVASVC_VAL = "val";

	/** JSON property res */
	private static final String JAVASVC_RES = "res";

	/** JSON property fmt */
	private static final String JAVASVC_FORMAT = "fmt";

	/* GET MENUS */
	/** Menu service */
	private static final CXtdId JAVASVC_MENU = new CXtdId<>("menu");

	/** Local menu */
	private static final CXtdId JAVASVC_MENU_LOCAL = new CXtdId<>("local");

	/** XTEND menu */
	private static final CXtdId JAVASVC_MENU_XTEND = new CXtdId<>("xtend");

	/** X3 format cache */
	private final CXtdMapSynch<String, IFormat> pX3FmtCache = new CXtdMapSynch<String, IFormat>(10);

	/**
	 * Constructor
	 */
	public CXtdServletXtdAjax() {
		super(SERVLET_TITLE, false);
	}

	/**
	 * Throw error
	 * @param aId Error ID
	 * @param aParams Parameters
	 * @throws CXtdException Throw error
	 */
	@Override
	protected void errPost(final CXtdIdRsrc aId, final Object... aParams) throws CXtdException {
		// The missing-session ID gets its own exception type so it can be told apart from other
		// errors; every other ID raises a plain CXtdException. This method always throws.
		if (CXtdIdRsrc.msg_script_err_ajax_nosess == aId) { throw new CXtdExcepAjaxNoSess(CXtdResources.getDefRsrc(aId, aParams)); }
		throw new CXtdException(CXtdResources.getDefRsrc(aId, aParams));
	}

	/**
	 * Return new HTTP response
	 * @param aResponse HTTP response
	 * @return New HTTP Response
	 */
	@Override
	protected CXtdHttpResponseAjax newHttpResponse(final HttpServletResponse aResponse, final CXtdServerGenSetup aGenSetupParams) throws Exception {
		return new CXtdHttpResponseAjax(aResponse);
	}

	/**
	 * Process data block - Action - ID
	 * @param aTracer Tracer
	 * @param aSessSiteCtx Session XTEND Site context
	 * @param aBlk Data Block
	 * @param aHttpCtx Http context
	 * @param aAction Blk action : { removeall, remove, set, get }
	 * @param aId Block ID if needed
	 * @return null If OK or Ajax result if data has to be sent back (get)
	 * @throws Exception
	 */
	protected IXtdAjaxResult processDataBlockAction(final IXtdTracer aTracer, final CXtdSessSiteCtx aSessSiteCtx, final CXtdDataBlockMap aBlk, final CXtdHttpContext aHttpCtx, final CXtdId aAction, final CXtdId aId)
			throws Exception {
		// Every message below reads aAction, so a missing or invalid action must stop the method
		// here.
		if ((aAction == null) || (!aAction.isValid())) {
			errPost("Action parameter is missing - Block[" + aBlk.xtdIdGetStr() + "]");
		}
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process block action - Action[" + aBlk.xtdIdGetStr() + "." + aAction.xtdIdGetStr() + "]");
		}
		// removeall is the only action that needs no item ID; aId is checked only after this
		// branch, so removeall works with an empty path part.
		if (CMD_REMOVE_ALL.equals(aAction)) {
			aBlk.clear();
		} else {
			if ((aId == null) || (!aId.isValid())) {
				errPost("Field aId is missing - Act[" + aBlk.xtdIdGetStr() + "." + aAction.xtdIdGetStr() + "]");
			}
			if (CMD_REMOVE.equals(aAction)) {
				aBlk.removeItem(aId);
			} else if (CMD_SET.equals(aAction)) {
				final CXtdRepParamFLD wFLD = aSessSiteCtx.getRepository().getParamFLD(aId);
				// The value is the raw request body. A known field converts it with its repository
				// type; an unknown ID is still stored, as TEXT.
				if (wFLD == null) {
					// Unknown field : stored as text
					aBlk.setItemValue(aId.xtdIdGetStr(), CXtdItmVal.newItmStdVal(EXtdFieldType.TEXT, aHttpCtx.getRequestBodyAsString()));
				} else {
					aBlk.setItemValue(aId.xtdIdGetStr(), CXtdItmVal.newItmStdVal(wFLD, aHttpCtx.getRequestBodyAsString()));
				}
			} else if (CMD_GET.equals(aAction)) {
				// GET VALUE
				return CXtdAjaxResult.newAjaxTextResult(CXStringUtils.notEmpty(aBlk.getItemX3ValueStr(aId), false));
			} else {
				errPost("Unknwon action - Action[" + aBlk.xtdIdGetStr() + "." + aAction.xtdIdGetStr() + "]");
			}
		}
		if (aTracer.traceOn()) {
			aTracer.traceEndStep();
		}
		// null means there is nothing to send back; only get returns content.
		return null;
	}

	/**
	 * Process flash request
	 * @param aTracer Tracer
	 * @param aHttpCtx HTTP context
	 * @param aSessSiteCtx Session site context
	 * @param aId Field ID
	 * @return XTEND Ajax XML result
	 * @throws CXtdException Error
	 */
	protected CXtdAjaxWsvcResult processFlash(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aId) throws Exception {
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process flash request");
		}
		CXtdAjaxWsvcResult wResult = null;
		final CXtdRepParamFLD wFLD = aSessSiteCtx.getRepository().getParamFLD(aId);
		// Checks run in order: present in repository, declared as flash, then fully configured.
		if (wFLD != null) {
			if (wFLD.flashIs()) {
				if (wFLD.flashIsValid()) {
					final CXtdAjaxWsvcCallFlash wCallFlash = new CXtdAjaxWsvcCallFlash(aTracer, wFLD, aSessSiteCtx, aHttpCtx);
					wResult = wCallFlash.ajaxRun();
				} else {
					// The message lists each missing flash part, the interface and the portal view
					// parameters, so both can show at once.
					String wMsg = "XTEND flash field[" + aId + "] is not valid.";
					if (wFLD.flashINT() == null) {
						wMsg += "\nNo interface";
					}
					if (wFLD.flashViewParams() == null) {
						wMsg += "\nNo X3 portal view parameters";
					}
					errPost(wMsg + "\nCheck parameters");
				}
			} else {
				errPost("XTEND field[" + aId + "] is not an X3 flash field");
			}
		} else {
			errPost("XTEND flash field[" + aId + "] not found into reporistory.");
		}
		if (aTracer.traceOn()) {
			aTracer.traceEndStep();
		}
		return wResult;
	}

	/**
	 * Process interface request
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Session XTEND site context
	 * @param aId Interface ID
	 * @param aObjectMethod Object method
	 * @return Ajax XML result
	 * @throws CXtdException Error
	 */
	protected IXtdAjaxResult processInterface(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aId, final String aObjectMethod) throws Exception {
		CXtdAjaxWsvcResult wResult = null;
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process interface request");
		}
		final CXtdRepParamINT wINT = aSessSiteCtx.getRepository().getParamINT(aId);
		if (wINT != null) {
			// Path part 2 of the URI is passed to the call as the object method and may be absent.
			final CXtdAjaxWsvcCall wCall = new CXtdAjaxWsvcCall(aTracer, wINT.xtdIdGet(), aSessSiteCtx, wINT, aHttpCtx);
			wResult = wCall.ajaxRun(aObjectMethod);
		} else {
			errPost("XTEND interface[" + aId + "] not found into repository.");
		}
		if (aTracer.traceOn()) {
			aTracer.traceEndStep();
		}
		return wResult;
	}

	/**
	 * Process JavaSVC request
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx XTEND Site session context
	 * @param act Action code
	 * @param uri Request URI
	 * @return Ajax result
	 * @throws Exception Error
	 */
	@SuppressWarnings("unchecked")
	protected IXtdAjaxResult processJavaSvc(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId act, final CXtdServletUriPathSess uri) throws Exception {
		final CXTimer timer = new CXTimer(true);
		String err = null;
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process javasvc - act=" + act);
		}
		if ((act != null) && act.isValid()) {
			// Timing is only attached when the request carries the perf parameter. The timer
			// starts on entry, so the time includes body parsing and formatting.
			final CXtdPerfInfo perfs = aHttpCtx.getParamPerfs() == null ? null : new CXtdPerfInfo(act);
			if (JAVASVC_X3FMT.equals(act)) {
				// For x3fmt, path part 2 picks formatx3, formatusr or unformat; for menu it picks
				// xtend or local, and part 3 is passed to the menu lookup.
				final CXtdId type = new CXtdId(uri.getPathPart(2));
				final String httpBody = CXStringUtils.strFullTrim(aHttpCtx.getRequestBodyAsString());
				if ((httpBody != null) && (httpBody.length() > 0)) {
					// A body that starts with '[' is an array of {fmt, val} objects. Each object
					// is formatted in place and the same array is returned, e.g.
					// [{"fmt":F,"val":V}] becomes [{"fmt":F,"val":V,"res":R}]. Any other non-empty
					// body is parsed as one object, and malformed JSON throws.
					if (httpBody.charAt(0) == '[') {
						// Array of objects to be formated
						final JSONArray data = new JSONArray(httpBody);
						final int len = data.length();
						for (int i = 0; i < len; i++) {
							x3Fmt(aSessSiteCtx, data.getJSONObject(i), type);
						}
						return CXtdAjaxResult.newAjaxJSONResult(data, perfs == null ? null : CXtdPerfInfo.appendTim(perfs, timer));
					} else {
						return CXtdAjaxResult.newAjaxJSONResult(x3Fmt(aSessSiteCtx, new JSONObject(httpBody), type), perfs == null ? null : CXtdPerfInfo.appendTim(perfs, timer));
					}
				}
				// An empty or blank body is not an error; it yields a null JSON result.
				return CXtdAjaxResult.newAjaxJSONResult((JSONObject) null, perfs == null ? null : CXtdPerfInfo.appendTim(perfs, timer));
			} else if (JAVASVC_USERLANGS.equals(act)) {
				return CXtdAjaxResult.newAjaxJSONResult(aSessSiteCtx.getRepository().getX3LangsAsJson(aSessSiteCtx.getSessUserLang().getId()), perfs == null ? null : CXtdPerfInfo.appendTim(perfs, timer));
			} else if (JAVASVC_MENU.equals(act)) {
				final CXtdId type = new CXtdId(uri.getPathPart(2));
				if (type.equals(JAVASVC_MENU_XTEND)) {
					return CXtdAjaxResult.newAjaxJSONResult(aSessSiteCtx.getJsonXtdMenu(uri.getPathPart(3)), perfs == null ? null : CXtdPerfInfo.appendTim(perfs, timer));
				} else if (type.equals(JAVASVC_MENU_LOCAL)) {
					return CXtdAjaxResult.newAjaxJSONResult(aSessSiteCtx.getJsonMenuLocal(uri.getPathPart(3)), perfs == null ? null : CXtdPerfInfo.appendTim(perfs, timer));
				} else {
					err = "Unknown menu type";
				}
			} else {
				err = "Unknown action code";
			}
		} else {
			err = "No action code";
		}
		// Each branch that fails only sets err, so all javasvc failures are raised by this single
		// errPost.
		if (err != null) {
			errPost("javascv error - " + err);
		}
		return null;
	}

	/**
	 * Process message request
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Session site context
	 * @param aMessId Message ID
	 * @return Ajax result
	 * @throws CXtdException Error
	 */
	protected IXtdAjaxResult processMessage(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aMessId) throws Exception {
		CXtdAjaxResult wResult = null;
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process message request");
		}
		// PARAM may repeat; its values, in request order, are the message arguments. With no PARAM
		// the servlet API gives null.
		final String[] wParams = aHttpCtx.getHttpRequest().getParameterValues("PARAM");
		final CXtdRepParamMES wMess = aSessSiteCtx.getSessRsrcManager().getParamMES(aMessId);
		String wMessage;
		// A missing message is not an error; the client gets the not-found text as the result.
		if (wMess == null) {
			wMessage = "Message not found in repository - ID[" + aMessId + "]";
		} else {
			wMessage = wMess.getMessage(aSessSiteCtx.getSessUserLang(), (Object[]) wParams);
		}
		wResult = CXtdAjaxResult.newAjaxTextResult(wMessage);
		if (aTracer.traceOn()) {
			aTracer.traceEndStep();
		}
		return wResult;
	}

	/**
	 * Process script request
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Sesion site XTEND context
	 * @param aRelPath Relative path
	 * @return Ajax XML result
	 * @throws Exception Error
	 */
	protected IXtdAjaxResult processScript(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXRsrcUriPath aRelPath) throws Exception {
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process script request");
		}
		final CXtdAjaxResult wResult = aSessSiteCtx.getAjaxScriptMgr().run(aHttpCtx, aSessSiteCtx, aTracer, aRelPath);
		// Only non-null results are logged, and only when the site logs activity.
		if ((wResult != null) && aSessSiteCtx.hasLogActivity()) {
			aSessSiteCtx.logAJAX_SCRIPT(aHttpCtx, aRelPath.getName(), wResult);
		}
		if (aTracer.traceOn()) {
			aTracer.traceEndStep();
		}
		return wResult;
	}

	/**
	 * Test request
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Session site
	 * @param aAction Request ID
	 * @param wUri Request URI
	 * @return Ajax result
	 * @throws Exception Error
	 */
	protected IXtdAjaxResult processTest(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aAction, final CXtdServletUriPathSess wUri) throws Exception {
		return CXtdAjaxResult.newAjaxTextResult("Not implemented");
	}

	/**
	 * Process trace request
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Session site context
	 * @param aId ID
	 * @return Ajax result
	 * @throws CXtdException Error
	 */
	protected IXtdAjaxResult processTrace(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aId) throws Exception {
		CXtdAjaxResult wResult = null;
		if (aTracer.traceOn()) {
			aTracer.traceBeginStep("Process flash request");
		}
		// Only the HTTP request list update is supported; any other ID is an error.
		if (aId.equals(CXtdIdReqType.PARAM_TRACE_UPDT_HTTPREQ)) {
			final CXtdHttpContext wHtpCtx = new CXtdHttpContext(aHttpCtx.getHttpRequest(), aHttpCtx.getHttpResponse(), aHttpCtx.isPostMethod(), getSrvConfig(), getReferer(aHttpCtx.getHttpRequest()), true);
			final String wHtml = CXtdSessToolsSettings.ajaxGetHttpReqList(wHtpCtx, aSessSiteCtx);
			wResult = CXtdAjaxResult.newAjaxHtmlResult(wHtml);
		} else {
			errPost("Unknown trace request ID");
		}
		if (aTracer.traceOn()) {
			aTracer.traceEndStep();
		}
		return wResult;
	}

	/**
	 * Process user criteria action
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Session site
	 * @param aAction Action
	 * @param aId id
	 * @return Ajax result if needed
	 * @throws Exception Error
	 */
	protected IXtdAjaxResult processUserCrit(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aAction, final CXtdId aId) throws Exception {
		// Same action rules as user variables, applied to the criteria block.
		return processDataBlockAction(aTracer, aSessSiteCtx, aSessSiteCtx.getSessDataManager().userCritGetBlk(), aHttpCtx, aAction, aId);
	}

	/**
	 * Process user variable action
	 * @param aTracer Tracer
	 * @param aHttpCtx Http context
	 * @param aSessSiteCtx Session site
	 * @param aAction Action
	 * @param aId id
	 * @return Ajax result if needed
	 * @throws Exception Error
	 */
	protected IXtdAjaxResult processUserVar(final IXtdTracer aTracer, final CXtdHttpContext aHttpCtx, final CXtdSessSiteCtx aSessSiteCtx, final CXtdId aAction, final CXtdId aId) throws Exception {
		return processDataBlockAction(aTracer, aSessSiteCtx, aSessSiteCtx.getSessDataManager().userVarGetBlk(), aHttpCtx, aAction, aId);
	}

	/**
	 * Request exception
	 * @param e Exception
	 * @return Servlet exception
	 * @throws CXtdServletExcepAjax
	 */
	@Override
	protected CXtdServletExcepAjax reqException(final Throwable e) throws CXtdServletExcepAjax {
		// Every request failure is wrapped under this fixed message with the cause kept.
		return new CXtdServletExcepAjax(SVC_REQFAILED, e);
	}

	/**
	 * Request finally
	 * @param aServletExcep Servlet Error to process
	 * @param aHttpResponse HTTP response
	 * @throws CXtdServletExcepAjax Servlet error
	 */
	@Override
	protected void reqFinally(final CXtdServletExcepAjax aServletExcep, final CXtdHttpResponseAjax aHttpResponse) throws CXtdServletExcepAjax {
		// With no response object the error can only go back to the container. Otherwise it is
		// sent to the client, and a failure while sending is wrapped with the original error as
		// cause.
		if (aServletExcep != null) {
			if (aHttpResponse == null) {
				throw aServletExcep;
			}
			try {
				aHttpResponse.done(aHttpResponse.processThrowable(aServletExcep));
			} catch (final Exception e) {
				throw new CXtdServletExcepAjax("Error sending exception to the client [" + e.getMessage() + "]", aServletExcep);
			}
		}
	}

	/**
	 * Process request
	 * @param aHttpCtx Http context
	 * @param aSession Session
	 * @param aHttpResponse Http response
	 * @return HTTP Code
	 */
	@Override
	protected int reqProcess(final CXtdHttpContext aHttpCtx, final CXtdSessionBasic aSession, final CXtdHttpResponseAjax aHttpResponse) {
		IXtdTracer wTracer = null;
		int wHttpStatus;

		try {
			// Path part 0 is the request type and part 1 the request ID; both are checked before
			// the tracer exists, so a bad URI fails without any trace output.
			final CXtdServletUriPathSess wUri = CXtdServletUriPathSess.newInstance(aHttpCtx.getHttpRequest(), aSession, true);
			final CXtdIdReqType wReqType = new CXtdIdReqType(wUri.getPathPart(0));
			if (!wReqType.isValid()) {
				errPost("Invalid request type[" + wUri.getPathPart(0) + "]\n" + URI_EXPECTED);
			}
			final CXtdId wReqId = new CXtdId<>(wUri.getPathPart(1));
			if (!wReqId.isValid()) {
				errPost("Invalid request id[" + wUri.getPathPart(1) + "]\n" + URI_EXPECTED);
			}
			wTracer = wUri.getSiteCtx().getCtxBase().ajaxStart(wReqType, wReqId);
			if (wTracer.traceOn()) {
				wTracer.traceBeginStep("Process request - Type[" + wReqType + "] - Id[" + wReqId + "]");
				wTracer.traceWrite(CXDescrUtil.descrAddTitle("HTTP INCOMMING CONTEXT").append(aHttpCtx.descrToString()).append(CXDescrUtil.descrAddTitleLine(null)).toString());
			}

			IXtdAjaxResult wResult = null;

			if (wReqType.isFlash()) {
				wResult = processFlash(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId);
			} else if (wReqType.isTrace()) {
				wResult = processTrace(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId);
			} else if (wReqType.isMessage()) {
				wResult = processMessage(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId);
			} else if (wReqType.isInterface()) {
				wResult = processInterface(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId, wUri.getPathPart(2));
			} else if (wReqType.isScript()) {
				// Scripts use the whole path from part 1 on as a relative resource path, not a
				// single ID.
				wResult = processScript(wTracer, aHttpCtx, wUri.getSiteCtx(), wUri.getRsrcPathFromPart(1));
			} else if (wReqType.isUserVar()) {
				// For user variables and criteria, path part 1 is the action and part 2 the item
				// ID.
				wResult = processUserVar(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId, new CXtdId<>(wUri.getPathPart(2)));
			} else if (wReqType.isUserCrit()) {
				wResult = processUserCrit(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId, new CXtdId<>(wUri.getPathPart(2)));
			} else if (wReqType.isJavaSvc()) {
				wResult = processJavaSvc(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId, wUri);
			} else if (wReqType.isTest()) {
				wResult = processTest(wTracer, aHttpCtx, wUri.getSiteCtx(), wReqId, wUri);
			} else {
				errPost("Unknow Ajax request type");
			}
			wHttpStatus = aHttpResponse.processOk(wResult);
			if (wTracer.traceOn()) {
				wTracer.traceEndStep();
			}
		} catch (final CXtdExceptAjaxAppli e) {
			if ((wTracer != null) && wTracer.traceOn()) {
				wTracer.traceWrite("Application error", e);
			}
			wHttpStatus = aHttpResponse.processErrAppli(e);
			return wHttpStatus;
		} catch (final CXtdExceptAjaxScript e) {
			wHttpStatus = aHttpResponse.processErrScript(e);
			return wHttpStatus;
		} catch (final Throwable e) {
			if ((wTracer != null) && wTracer.traceOn()) {
				wTracer.traceWrite("Java exception", e);
			}
			wHttpStatus = aHttpResponse.processThrowable(e);
			return wHttpStatus;
		} finally {
			if ((wTracer != null) && wTracer.traceOn()) {
				if (aHttpResponse != null) {
					wTracer.traceWrite(aHttpResponse.descrToString());
				}
				wTracer.traceClose();
			}
		}
		return wHttpStatus;
	}

	/**
	 * X3 JSON format
	 * @param aSessSiteCtx Site context
	 * @param o JSON date to format
	 * @param type {FORMATX3, FORMATUSR,UNFORMAT}
	 * @return Formated object
	 * @throws Exception Error
	 */
	@SuppressWarnings("unchecked")
	private JSONObject x3Fmt(final CXtdSessSiteCtx aSessSiteCtx, final JSONObject o, final CXtdId type) throws Exception {
		if (o != null) {
			String res = null;
			// org.json getString throws if fmt or val is missing or null. The format is looked up
			// before the type is checked, so an unknown type still builds and caches a format.
			final IFormat fmt = x3FmtGet(o.getString(JAVASVC_FORMAT));
			final String val = o.getString(JAVASVC_VAL);
			final CXtdFormater fmter = aSessSiteCtx.getSessFormater();
			if (JAVASVC_X3FMT_FORMATX3.equals(type)) {
				res = fmter.formatX3Data(val, fmt);
			} else if (JAVASVC_X3FMT_FORMATUSR.equals(type)) {
				res = fmter.formatUserData(val, fmt);
			} else if (JAVASVC_X3FMT_UNFORMAT.equals(type)) {
				res = fmter.unformat(val, fmt);
			} else {
				errPost("X3 Format - Unknow type[" + type + "]");
			}
			// With no result, no res key is written and the object is returned as received.
			if (res != null) {
				o.put(JAVASVC_RES, res);
			}
		}
		return o;
	}

	/**
	 * Get X3 format
	 * @param fmt Format string
	 * @return X3 format mecanism
	 */
	private IFormat x3FmtGet(final String fmt) {
		// Shared across all requests to this servlet and keyed by the exact format string. The get
		// and the put are separate calls, so two requests missing the same key can both build a
		// format and the later put wins.
		IFormat javaFmt = pX3FmtCache.get(fmt);
		if (javaFmt != null) { return javaFmt; }
		// Format construction is given the null tracer, so it never writes to the request trace.
		javaFmt = CFormatFactory.newFormatjava(CTracerNull.getInstance(), fmt);
		pX3FmtCache.put(fmt, javaFmt);
		return javaFmt;
	}
}
