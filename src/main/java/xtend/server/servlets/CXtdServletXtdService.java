/*
 * Serves a plain-text diagnostic and administration endpoint. reqProcess reads a session-aware
 * URI, and its first path part picks the admin, trace, doc or logs handler; that handler reads
 * further path parts as its own arguments and writes into the shared text response. The trace
 * handlers build description strings of the JVM, the server configuration, the session context and
 * the repository. The admin handlers act on the repository of the caller's site context, or on
 * server-level managers, to clear caches, menus or scripts and to force reloads. The logs handler
 * turns query-string parameters into a filter for the site's activity logger and sends rows or a
 * timing graph as JSON or CSV. Each handler reports bad input as a text line and returns HTTP 200
 * unless an exception escapes.
 */
package xtend.server.servlets;

import com.ixvodex.util.CXDescrUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerGenSetup;
import xtend.server.CXtdServerManager;
import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.server.servlets.util.CXtdServletUriPathSess;
import xtend.server.servlets.util.CXtdServletUtil;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.util.CXtdMiscUtils;
import xtend.util.activity.CDataIntGraph;
import xtend.util.activity.CDataRow;
import xtend.util.activity.CDataRows;
import xtend.util.activity.CXtdActivityLogger;
import xtend.util.excep.CXtdServletExcepAjax;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpParam;
import xtend.util.http.CXtdHttpResponseText;
import xtend.util.http.IXtdResponseText;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;

/**
 * Service servlet handling the admin, trace, doc and logs requests.
 * <ul>
 * <li> Trace parameter 'reposit' : check loading of repository</li>
 * </ul>
 */
public class CXtdServletXtdService extends
		CXtdAbstServletXtend<CXtdHttpResponseText, CXtdServletExcepAjax> {
	// *************************************************************************
	private static final long serialVersionUID = 1L;
	// *************************************************************************
	// MAIN OBJECTS
	// *************************************************************************
	public static final String SERVICE_ADMIN = "admin";
	/**
	 * These service names are matched case-insensitively against path part 0 in reqProcess, so
	 * /ADMIN and /admin reach the same handler.
	 */
	public static final String SERVICE_TRACE = "trace";
	public static final String SERVICE_LOGS = "logs";
	public static final String SERVICE_DOC = "doc";
	// ************************************************************************
	// GENERIC PARAMETERS
	// ************************************************************************
	public static final String PARAM_HELP = "help";
	/**
	 * Fixed message that reqException wraps around any failure thrown while a request is
	 * processed.
	 */
	private static final String SVC_REQFAILED = "REQUEST FAILED";
	// *************************************************************************
	// TRACE OBJECTS
	// *************************************************************************
	public static final String TRACE_PARAM_XTEND = "xtd";
	/**
	 * Trace parameter values are compared with case-sensitive equals in traceProcess, unlike the
	 * service names, so /trace/ENV is not recognised.
	 */
	public static final String TRACE_PARAM_WSVC = "wsvc";
	public static final String TRACE_PARAM_HTTPREQ = "httpreq";
	public static final String TRACE_PARAM_ENV = "env";
	public static final String TRACE_PARAM_CFG = "cfg";
	public static final String TRACE_PARAM_SESS = "sess";
	public static final String TRACE_PARAM_REPOSIT = "reposit";
	/**
	 * Built once at class load as "[/xtd]/[wsvc]/[httpreq]/[env]/[cfg]/[sess]/[reposit]" and used
	 * only in the reply when path part 1 is missing.
	 */
	private static final String TRACE_PARAM_ALLOWED = "[/" + TRACE_PARAM_XTEND
			+ "]/[" + TRACE_PARAM_WSVC + "]/[" + TRACE_PARAM_HTTPREQ + "]/["
			+ TRACE_PARAM_ENV + "]/[" + TRACE_PARAM_CFG + "]/["
			+ TRACE_PARAM_SESS + "]/[" + TRACE_PARAM_REPOSIT + "]";
	// *************************************************************************
	private static final String SERVLET_TITLE = CXtdServletXtdService.class
			.getSimpleName();

	// *************************************************************************
	// PUBLIC CONSTRUCTOR
	// *************************************************************************
	public CXtdServletXtdService() {
		// The title is the simple class name, "CXtdServletXtdService", computed in SERVLET_TITLE.
		super(SERVLET_TITLE, /* ON_ERROR_ABORT */false);
	}

	// *************************************************************************
	// REQUEST PROCESSING
	// *************************************************************************
	// Handler of the request
	// *************************************************************************
	@Override
	protected int reqProcess(CXtdHttpContext aHttpCtx,
			CXtdSessionBasic aSession, CXtdHttpResponseText aHttpResponse)
			throws Exception {
		// Path parts are indexed from 0: part 0 selects the service and later parts are read by
		// each handler, e.g. /admin/reposit/reload/all yields admin, reposit, reload and all.
		CXtdServletUriPathSess wUri = CXtdServletUriPathSess.newInstance(aHttpCtx.getHttpRequest(), aSession, true);
		// getPathPart can give null for an absent part; calling equalsIgnoreCase on the constants
		// keeps a null wType from throwing and sends it to the final else.
		String wType = wUri.getPathPart(0);
		if (SERVICE_ADMIN.equalsIgnoreCase(wType))
			return adminProcess(wUri, aHttpResponse);
		else if (SERVICE_TRACE.equalsIgnoreCase(wType))
			return traceProcess(wUri, aHttpResponse);
		else if (SERVICE_DOC.equalsIgnoreCase(wType))
			return docProcess(wUri, aHttpResponse);
		else if (SERVICE_LOGS.equalsIgnoreCase(wType))
			return logsProcess(aHttpCtx, wUri, aHttpResponse);
		else {
			// An unknown or missing service still gets status 200; the error is only reported in
			// the text body.
			aHttpResponse.appendLine("Bad url - Expected : /" + SERVICE_ADMIN
					+ " or /" + SERVICE_TRACE + " or /" + SERVICE_LOGS);
			return HttpServletResponse.SC_OK;
		}
	}

	// *************************************************************************
	// METHODS TOOLS
	// *************************************************************************
	@Override
	protected CXtdHttpResponseText newHttpResponse(HttpServletResponse response,
			CXtdServerGenSetup aGenSetupParams) throws Exception {
		// Response factory hook: each request gets a text response whose buffer size comes from
		// the general setup's HTML buffer size.
		return new CXtdHttpResponseText(response,
				aGenSetupParams.getHtmlBufferSize());
	}

	// *************************************************************************
	@Override
	protected CXtdServletExcepAjax reqException(Throwable e) {
		// Any throwable from request processing becomes an AJAX exception carrying the fixed
		// failure text and the original cause.
		return new CXtdServletExcepAjax(SVC_REQFAILED, e);
	}

	// *************************************************************************
	// TRACE SERVICE
	// *************************************************************************
	protected int traceProcess(CXtdServletUriPathSess aUri,
			CXtdHttpResponseText aHttpResponse) throws Exception {
		// Exactly one branch below assigns wContent, and the single appendLine at the end writes
		// it, so every outcome produces one reply line block.
		String wContent = null;
		// *********************************************************************
		// Check parameters
		// *********************************************************************
		String wParam1 = aUri.getPathPart(1); // Required !
		// Only the httpreq branch reads this part, as the id of one traced HTTP request; the other
		// trace subjects ignore it.
		String wParam2 = aUri.getPathPart(2); // Optional
		// A missing part 1 skips every subject test and replies with the list of allowed trace
		// names.
		if (wParam1 != null) {
		// *********************************************************************
			// TRACE environment
		// *********************************************************************
			if (wParam1.equals(TRACE_PARAM_ENV))
				wContent = traceEnv(this);
		// *********************************************************************
			// TRACE configuration
		// *********************************************************************
			else if (wParam1.equals(TRACE_PARAM_CFG))
				wContent = traceConfig();
		// *********************************************************************
			// TRACE repository
		// *********************************************************************
			else if (wParam1.equals(TRACE_PARAM_REPOSIT)) {
				// traceRepository already has its own text for a missing repository; this check
				// catches a loaded repository whose description is null or empty.
				wContent = traceRepository(aUri.getSiteCtx());
				if ((wContent == null) || (wContent.length() == 0))
					wContent = "Repository not found";
			}
		// *********************************************************************
			// TRACE session
		// *********************************************************************
			else if (wParam1.equals(TRACE_PARAM_SESS)) {
				// traceSession returns an empty string when the site context is null, which this
				// check turns into a readable message.
				wContent = traceSession(aUri.getSiteCtx());
				if ((wContent == null) || (wContent.length() == 0))
					wContent = "No session data available";
			}
		// *********************************************************************
			// TRACE XTEND
		// *********************************************************************
			else if (wParam1.equals(TRACE_PARAM_XTEND)) {
				// Each session-level trace is gated by its own flag on the session base context;
				// when the flag is off, the stored trace is not read at all.
				if (!aUri.getSession().getCtxBase().isTraceXtendOn())
					wContent = "Xtend trace is disabled";
				else {
					wContent = aUri.getSession().getCtxBase().getTraceXtend();
					if ((wContent == null) || (wContent.length() == 0))
						wContent = "Xtend trace is empty";
				}
			}
		// *********************************************************************
			// TRACE HTTP requests
		// *********************************************************************
			else if (wParam1.equals(TRACE_PARAM_HTTPREQ)) {
				// The HTTP request trace needs both the flag and an id in part 2, e.g.
				// /trace/httpreq/42 looks up the trace stored under id "42".
				if (!aUri.getSession().getCtxBase().ajaxIsTraceOn())
					wContent = "HTTP requests trace is disabled";
				else if (wParam2 != null) {
					// The raw path part is wrapped in a new CXtdId and looked up in the session's
					// tools settings.
					wContent = aUri.getSession().getCtxBase()
							.getToolsSettings()
							.ajaxGetTrace(new CXtdId<>(wParam2));
					if ((wContent == null) || (wContent.length() == 0))
						wContent = "HTTP request trace not found for id["
								+ wParam2 + "]";
				} else
					wContent = "Bad url parameter ?" + TRACE_PARAM_XTEND + "/"
							+ TRACE_PARAM_HTTPREQ
							+ "/HttpReqId is expected";
			}
		// *********************************************************************
			// TRACE WSVC
		// *********************************************************************
			else if (wParam1.equals(TRACE_PARAM_WSVC)) {
				// Same pattern as the xtd branch: flag check first, then an empty or null trace is
				// replaced by a message.
				if (!aUri.getSession().getCtxBase().isTraceWsvcOn())
					wContent = "Web services trace is disabled";
				else {
					wContent = aUri.getSession().getCtxBase().getTraceWsvc();
					if ((wContent == null) || (wContent.length() == 0))
						wContent = "Web service trace is empty";
				}
			} else
				wContent = "Bad url parameter ?" + TRACE_PARAM_XTEND + " or ?"
						+ TRACE_PARAM_WSVC + " expected";
		} else
			wContent = "Bad url - Expected : " + TRACE_PARAM_ALLOWED;
		// The status is 200 whatever the branch, including disabled traces and bad parameters.
		aHttpResponse.appendLine(wContent);
		return HttpServletResponse.SC_OK;
	}

	// *********************************************************************
	// TRACE GeNeRal environment of XTEND SERVER
	// *********************************************************************
	public static String traceEnv(HttpServlet aServlet) {
		// Builds the environment report as three sections in order: memory figures, system
		// properties, and the web application context when a servlet is given.
		StringBuilder wSB = new StringBuilder();
		// Requests a garbage collection before reading memory, so that freeMemory reflects the
		// heap after a collection when the JVM honours the request.
		System.gc();
		CXDescrUtil.descrAddTitle(wSB, "General information");
		// freeMemory is the unused part of the currently allocated heap, while maxMemory is the
		// ceiling the heap may grow to, so the two are not complementary.
		CXDescrUtil.descrAddProp(wSB, "freeMemory",
				CXtdMiscUtils.formatBytes(Runtime.getRuntime().freeMemory()));
		CXDescrUtil.descrAddProp(wSB, "maxMemory",
				CXtdMiscUtils.formatBytes(Runtime.getRuntime().maxMemory()));
		CXDescrUtil.descrAddLine(wSB);
		CXDescrUtil.descrAddTitle(wSB, "System Properties");
		CXDescrUtil.descrAddText(wSB, CXtdMiscUtils.systProp2String());
		CXDescrUtil.descrAddLine(wSB);
		// A null servlet is accepted and only drops the context section, which lets this static
		// method run outside a servlet instance.
		if (aServlet != null) {
			CXDescrUtil.descrAddTitle(wSB, "Web application context");
			CXDescrUtil.descrAddText(wSB,
					CXtdServletUtil.servletContext2Str(aServlet));
		}
		return wSB.toString();
	}

	// ************************************************************************
	// TRACE CFG of XTEND SERVER
	// ************************************************************************
	public static String traceConfig() {
		StringBuilder wSb = new StringBuilder();
		// A null manager leaves only the "not started" title in the report; nothing below is
		// reached without a manager.
		CXtdServerManager wXtdMgr = CXtdServerManager.checkXtendManager();
		if (wXtdMgr != null) {
			// ******************************************************************
			// XTEND RESOURCE MANAGER CONFIG.INI
			// ******************************************************************
			wSb.append(wXtdMgr.getSrvXtendRsrcManager().descrToString());
			// The resource manager description is appended first with no title of its own,
			// followed by the titled server and session configuration sections.
			CXDescrUtil.descrAddTitle(wSb, "Server configuration - Config.ini");
			wSb.append(wXtdMgr.getCtxBase().getSrvConfig()
					.descrToString());
			CXDescrUtil.descrAddTitle(wSb,
					"Session configuration - Config.ini");
			wSb.append(wXtdMgr.getCtxBase().getSrvConfigSession()
					.descrToString());
		} else
			CXDescrUtil.descrAddTitle(wSb,
					"Xtend server not started - Xtend manager not available");
		return wSb.toString();
	}

	// *********************************************************************
	// TRACE SESSION
	// *********************************************************************
	protected String traceSession(CXtdSessSiteCtx wSessCtx) {
		// A null site context yields an empty string; the caller substitutes its own message for
		// that case.
		StringBuilder wSB = new StringBuilder();
		if (wSessCtx != null) {
			// The login section appears only when a login manager exists, while the
			// "Miscellaneous" title is always written for a non-null context.
			if (wSessCtx.getSessActLoginMgr() != null) {
				CXDescrUtil.descrAddTitle(wSB, "Loggin");
				CXDescrUtil.descrAddLine(wSB, wSessCtx.getSessActLoginMgr()
						.descrToString());
			}
			CXDescrUtil.descrAddLine(wSB);
			CXDescrUtil.descrAddTitle(wSB, "Miscellaneous");
			// Both null checks are needed so that getScriptsProvider is never called on a missing
			// resource manager and descrToString never on a missing provider.
			if ((wSessCtx.getSessRsrcManager() != null)
					&& (wSessCtx.getSessRsrcManager().getScriptsProvider() != null)) {
				CXDescrUtil.descrAddSubTitle(wSB, "ScriptRoot");
				CXDescrUtil.descrAddIndent(wSB, wSessCtx.getSessRsrcManager()
						.getScriptsProvider().descrToString());
			}
			if (wSessCtx.getSessDataManager() != null) {
				CXDescrUtil.descrAddLine(wSB);
				CXDescrUtil.descrAddLine(wSB, wSessCtx.getSessDataManager()
						.descrToString());
			}
		}
		return wSB.toString();
	}

	// *************************************************************************
	// TRACE REPOSITORY
	// *************************************************************************
	protected String traceRepository(CXtdSessSiteCtx wSessCtx) {
		// Returns the repository description, or a fixed message when either the site context or
		// its repository is absent.
		if ((wSessCtx != null) && (wSessCtx.getRepository() != null))
			return wSessCtx.getRepository().descrToString();
		return "No repository has been loaded";
	}

	// *************************************************************************
	// ADMIN SERVICE
	// *************************************************************************
	public static final String ADMIN_PARAM_CACHE = "cache";
	/**
	 * Admin object names are compared with case-sensitive equals in adminProcess;
	 * ADMIN_PARAM_SCRIPT is handled there even though ADMIN_PARAM_ALLOWED does not list it.
	 */
	public static final String ADMIN_PARAM_SESSIONS = "sessions";
	public static final String ADMIN_PARAM_REPOSIT = "reposit";
	public static final String ADMIN_PARAM_MENULOC = "menuloc";
	public static final String ADMIN_PARAM_BROWSER = "browser";
	public static final String ADMIN_PARAM_SCRIPT = "script";
	/**
	 * Actions are read from path part 2, except ACT_RELOAD_ALL, which is read from part 3, as in
	 * /admin/reposit/reload/all.
	 */
	public static final String ACT_RELOAD = "reload";
	public static final String ACT_RELOAD_ALL = "all";
	public static final String ACT_CLEAR = "clear";
	public static final String ACT_DISP = "disp"; // Admin admin/cache/[?disp] or
													// [?clear]

	// *************************************************************************
	private static final String ADMIN_PARAM_ALLOWED = " - Allowed [" + ADMIN_PARAM_CACHE + "]" + "[" + ADMIN_PARAM_SESSIONS
			+ "]" + "[" + ADMIN_PARAM_REPOSIT + "]" + "[" + ADMIN_PARAM_MENULOC + "]" + "[" + ADMIN_PARAM_BROWSER + "]";
	// *************************************************************************
	private static final String CACHE_ACT_ALLOWED = " - Allowed [" + ACT_DISP + "]" + "[" + ACT_CLEAR + "]";
	/**
	 * Evaluates to " - Allowed [reload][reload/all]" and is appended after the unknown action in
	 * the reply.
	 */
	private static final String REPOSIT_ACT_ALLOWED = " - Allowed [" + ACT_RELOAD + "]"
			+ "[" + ACT_RELOAD + "/" + ACT_RELOAD_ALL + "]";
	private static final String MENULOC_ACT_ALLOWED = " - Allowed [" + ACT_CLEAR + "]";
	private static final String BROWSER_ACT_ALLOWED = " - Allowed [" + ACT_CLEAR + "]";
	private static final String SCRIPT_ACT_ALLOWED = " - Allowed [" + ACT_CLEAR + "]";

	// *************************************************************************
	// ADMIN PROCESS
	// *************************************************************************
	protected int adminProcess(CXtdServletUriPathSess aUri,
			CXtdHttpResponseText aHttpResponse) throws Exception {

		// A null or empty part 1 is treated alike and answered with the list of allowed objects.
		String wObj = aUri.getPathPart(1); // Required !
		if ((wObj != null) && !wObj.isEmpty()) {
			String wACT = aUri.getPathPart(2); // Optional
			// The site context may be null, in which case wRep is null too and each repository
			// helper replies that no site is found.
			CXtdSessSiteCtx wSiteCtx = aUri.getSiteCtx();
			CXtdRepository wRep = wSiteCtx == null ? null
					: wSiteCtx.getRepository();
			// *****************************************************************
			// CACHE OBJECTS
			// *****************************************************************
			if (wObj.equals(ADMIN_PARAM_CACHE)) {
				// *************************************************************
				// WEB RESSOURCE CACHE
				// *************************************************************
				adminProcessCacheX3RsrcAct(wACT, aHttpResponse, wRep);
			} else if (wObj.equals(ADMIN_PARAM_SESSIONS)) {
				// *************************************************************
				// SESSIONS
				// *************************************************************
				adminProcessSessionAct(aHttpResponse, getXtendManager());
			} else if (wObj.equals(ADMIN_PARAM_REPOSIT)) {
				// *************************************************************
				// REPOSITORY
				// *************************************************************
				adminProcessRepositAct(getXtendManager(), wACT, aHttpResponse,
						wRep, aUri.getPathPart(3));
			} else if (wObj.equals(ADMIN_PARAM_MENULOC)) {
				// *************************************************************
				// MENU LOCALISATION
				// *************************************************************
				adminProcessMenuLocAct(wACT, aHttpResponse, wRep);
			} else if (wObj.equals(ADMIN_PARAM_BROWSER)) {
				// *************************************************************
				// BROWSER RELOAD
				// *************************************************************
				adminProcessBrowserAct(wACT, aHttpResponse);
			} else if (wObj.equals(ADMIN_PARAM_SCRIPT)) {
				// The script action gets the whole site context instead of the repository, because
				// it also needs the session user's language.
				adminProcessScriptAct(wACT, aHttpResponse, wSiteCtx);
			} else
				aHttpResponse.appendLine("Unknow object" + ADMIN_PARAM_ALLOWED);
		} else {
			aHttpResponse.appendLine("Object parameter is missing"
					+ ADMIN_PARAM_ALLOWED);
		}
		return HttpServletResponse.SC_OK;
	}

	/**
	 * Clears the script managers of the site's repository for the session user's language; the
	 * reply says scripts are reloaded on their next run.
	 */
	public static void adminProcessScriptAct(String aAction,
			IXtdResponseText aHttpResponse, CXtdSessSiteCtx siteCtx) {
		CXtdIdLang lang = siteCtx == null ? null : siteCtx.getSessUserLang();
		CXtdRepository wRep = siteCtx == null ? null : siteCtx.getRepository();
		// Calling equals on the constant makes a missing action fall into the unknown-action reply
		// instead of throwing.
		if (ACT_CLEAR.equals(aAction)) {
			if (wRep != null) {
				wRep.scriptMgrsClear(lang);
				aHttpResponse
						.appendLine("JavaScripts have been cleared. They will be reloaded at next run");
			} else
				aHttpResponse
						.appendLine("NO CURRENT XTEND SITE FOUND FOR YOU SESSION");
		} else
			aHttpResponse.appendLine("SCRIPT ERROR - Unknown action["
					+ aAction + SCRIPT_ACT_ALLOWED);
	}

	// *************************************************************************
	// ACT BROWSER
	// *************************************************************************
	public static void adminProcessBrowserAct(String aAction,
			IXtdResponseText aHttpResponse) {
		// Needs no repository: it calls a static method of CXtdServletMappingSrv that is not tied
		// to the caller's site context, and the reply says resources reload on the next page load.
		if (ACT_CLEAR.equals(aAction)) {
			CXtdServletMappingSrv.changeBrowserCacheReloadIndex();
			aHttpResponse
					.appendLine("HTML ressources (html,images,css,libraries,flash...)"
							+ " will be reloaded at next page reload");
		} else
			aHttpResponse.appendLine("BROWSER ERROR - Unknown action["
					+ aAction + BROWSER_ACT_ALLOWED);
	}

	// *************************************************************************
	// ACT SESSION
	// *************************************************************************
	public static void adminProcessSessionAct(IXtdResponseText aReply,
			CXtdServerManager aSrvMgr) {
		// Ignores any action and only describes the session manager; aSrvMgr must be non-null,
		// since it is dereferenced without a check.
		aReply.appendLine(aSrvMgr.getSrvSessionManager().descrToString());
	}

	// *************************************************************************
	// ACT CACHE BLOB
	// *************************************************************************
	public static void adminProcessCacheX3RsrcAct(String aAction,
			IXtdResponseText aHttpResponse, CXtdRepository aRep) {
		// The repository is checked first, so even an unknown action gets the no-site message when
		// there is no repository.
		if (aRep != null) {
			// *****************************************************************
			// BLOB SPECIFIC
			// *****************************************************************
			if ((aAction == null) || aAction.isEmpty())
				aAction = ACT_DISP; // Default action
			// A missing or empty action has already become disp here, so /admin/cache displays the
			// cache and /admin/cache/clear clears it.
			if (ACT_CLEAR.equals(aAction))
				adminClearWebRsrc(aRep, aHttpResponse);
			else if (ACT_DISP.equals(aAction))
				adminDisplayWebRsrc(aRep, aHttpResponse);
			else
				aHttpResponse.appendLine("CACHE ERROR - Unknown action["
						+ aAction + CACHE_ACT_ALLOWED);
		} else
			aHttpResponse.appendLine("NO CURRENT XTEND SITE FOUND FOR YOU SESSION");
	}

	// *************************************************************************
	// ACT REPOSIT
	// *************************************************************************
	public static void adminProcessRepositAct(CXtdServerManager aSrvMgr,
			String aAction, IXtdResponseText aHttpResponse,
			CXtdRepository aRep, String aParam) {
		// Only reload is accepted; part 3 decides the scope, with "all" going to the resource
		// manager and anything else, including null, reloading only the caller's repository.
		if (ACT_RELOAD.equals(aAction)) {
			// *****************************************************************
			// REPOSIT SPECIFIC
			// *****************************************************************
			if (!ACT_RELOAD_ALL.equals(aParam)) {
				if (aRep != null) {
					// forceReload only marks the repository; the reply says the reload happens
					// when the HTML page is next loaded.
					aRep.forceReload();
					aHttpResponse.appendLine("Site [" + aRep.xtdIdGetStr()
							+ "] will be reloaded with next html"
							+ " page reload");
				} else
					aHttpResponse
							.appendLine("NO CURRENT XTEND SITE FOUND FOR YOU SESSION");
			} else {
				// The response is passed on so that the resource manager writes its own reply
				// lines; no line is added here.
				aSrvMgr.getSrvXtendRsrcManager().repositSetReloadAll(
						aHttpResponse);
			}
		} else
			aHttpResponse.appendLine("REPOSIT ERROR - Unknown action["
					+ aAction + REPOSIT_ACT_ALLOWED);
	}

	// *************************************************************************
	// ACT MENULOC
	// *************************************************************************
	public static void adminProcessMenuLocAct(String aAction,
			IXtdResponseText aHttpResponse, CXtdRepository aRep) {
		// Only clear is accepted; it empties the menus of the caller's repository and names the
		// site in the reply.
		if (ACT_CLEAR.equals(aAction)) {
			if (aRep != null) {
				aRep.clearMenus();
				aHttpResponse.appendLine("Site [" + aRep.xtdIdGetStr()
						+ "] - X3 menus have been cleared");
			} else
				aHttpResponse
						.appendLine("NO CURRENT XTEND SITE FOUND FOR YOU SESSION");
		} else
			aHttpResponse.appendLine("REPOSIT ERROR - Unknown action["
					+ aAction + MENULOC_ACT_ALLOWED);
	}

	// *************************************************************************
	// CACHE BLOB
	// *************************************************************************
	protected static void adminClearWebRsrc(CXtdRepository aRep, IXtdResponseText aHttpResponse) {
		// Checks the repository again although adminProcessCacheX3RsrcAct already did, so this
		// helper also works when called directly.
		if (aRep != null) {
			aRep.webRsrcClear();
			aHttpResponse.appendLine("XTEND BLOB/CLOB cache has been cleared");
		} else
			aHttpResponse.appendLine("NO CURRENT XTEND SITE FOUND FOR YOU SESSION");
	}

	/**
	 * The final else pairs with the outer null check, because the inner if already has its own
	 * else.
	 */
	protected static void adminDisplayWebRsrc(CXtdRepository aRep, IXtdResponseText aResponse) {
		if (aRep != null)
			if (aRep.webRsrcIsEmpty())
				aResponse.appendLine("XTEND BLOB/CLOB cache content is empty");
			else {
				// The entry count goes in the subtitle, and the repository's own description of
				// the cached entries follows it.
				aResponse.appendSubTitle("XTEND BLOB/CLOB cache content - Size["+aRep.webRsrcGetSize()+"]");
				aResponse.appendLine(aRep.webRsrcDescr());
			}
		else
			aResponse.appendLine("NO CURRENT XTEND SITE FOUND FOR YOU SESSION");
	}

	// *************************************************************************
	// DOCUMENTATION SERVICE
	// *************************************************************************
	protected int docProcess(CXtdServletUriPathSess aUri,
			CXtdHttpResponseText aHttpResponse) throws Exception {
		// Writes nothing to the response, so a /doc request gets an empty reply with status 200.
		return HttpServletResponse.SC_OK;
	}

	// *************************************************************************
	// ACTIVITY LOGGING
	// *************************************************************************
	public static final String LOGS_PARAMS_SELECT = "select";
	/**
	 * select returns filtered log rows, and times returns a response-time graph built from the
	 * same filtered rows.
	 */
	public static final String LOGS_PARAMS_TIMES = "times";
	/**
	 * The LOGS_SEL_* names are query-string parameters matched case-insensitively in logsSelect;
	 * they are also printed in the help text.
	 */
	private static final String LOGS_SEL_TYPE = "type";
	private static final String LOGS_SEL_DATEMIN = "dateMin";
	private static final String LOGS_SEL_DATEMAX = "dateMax";
	private static final String LOGS_SEL_SESSID = "sessId";
	private static final String LOGS_SEL_ID = "id";
	private static final String LOGS_SEL_USER = "user";

	private static final String LOGS_SEL_LANG = "lang";

	private static final String LOGS_SEL_STATUS = "status";
	private static final String LOGS_SEL_POOL_BUSY = "pool";

	protected int logsProcess(CXtdHttpContext httpCtx,
			CXtdServletUriPathSess uri, CXtdHttpResponseText httpResponse)
			throws Exception {
		// The site context is dereferenced without a null check, and its activity logger is null
		// when activity tracking is off for the site.
		CXtdSessSiteCtx wSiteCtx = uri.getSiteCtx();
		CXtdActivityLogger log = wSiteCtx.getLogActivity();
		if (log != null) {
			// The action is lower-cased before matching, so /SELECT and /select both reach the
			// select branch, and /Help reaches the help text.
			String act = CXtdMiscUtils.strCheck(uri.getPathPart(1))
					.toLowerCase();
			if (PARAM_HELP.equals(act)) {
				// *************************************************************
				// Help
				// *************************************************************
				StringBuilder sb = new StringBuilder();
				// The timeout figure is the literal 5 written into the help text; nothing here
				// reads the actual cache timeout.
				sb.append(
						"SELECT ACTION\n\turi\t/select/typeDate(json:csv)/refresh(true:false)?params\n")
						.append("\trefresh\ttrue:false - True to clear  activity log cache (Timeout=")
						.append(5).append(" minutes)\n");
				sb.append("TIME ACTION\n\turi\t/times/typeDate(json:csv)/refresh(true:false)/x3:full/categrorize/minTime/maxTime?params\n");
				sb.append("\tx3\tSelect X3 response time for web services - full : select page/service/script response time\n")
						.append("\tcategrorize\tmonth/week/day/hour/minute/second\n")
						.append("\tminTime\tIn ms - Skips logs with response time <= minTime\n")
						.append("\tmaxTime\tIn ms - Skips logs with response time >= maxTime\n");
				sb.append("PARAMS - QueryString\n");
				sb.append("\t").append(LOGS_SEL_TYPE)
						.append("\tPAG for page - WSC for web services - SCT for scripts\n");
				sb.append("\t").append(LOGS_SEL_DATEMIN)
						.append("\tNb ms since 01/01/1970 - logs for dates greater than or equal to\n");
				sb.append("\t").append(LOGS_SEL_DATEMAX)
						.append("\tNb ms since 01/01/1970 - logs for dates less than or equal to\n");
				sb.append("\t").append(LOGS_SEL_SESSID)
						.append("\tlogs for session this ID\n");
				sb.append("\t").append(LOGS_SEL_ID)
						.append("\tlogs for this ID - Page ID, Interface ID or script name\n");
				sb.append("\t").append(LOGS_SEL_USER)
						.append("\tlogs for this user\n");
				sb.append("\t").append(LOGS_SEL_LANG)
						.append("\tlogs with this lang\n");
				sb.append("\t").append(LOGS_SEL_STATUS)
						.append("\tOK or KO - logs with status\n");
				sb.append("\t").append(LOGS_SEL_POOL_BUSY)
						.append("\tBUSY or FREE - web services with this Connection pool status\n")
						.append("\tBUSY means not enough connections in web services 'Connection pool'\n");
				// Help is sent in one piece as text/plain with send, unlike the other replies,
				// which are built line by line.
				httpResponse.setContentType("text/plain");
				httpResponse.send(sb);
			} else if (LOGS_PARAMS_SELECT.equals(act)
					|| LOGS_PARAMS_TIMES.equals(act)) {
				// Only a part 2 equal to "json", ignoring case, selects JSON; any other value or a
				// missing part gives CSV.
				boolean isJSON = CXtdMiscUtils.strCheck(uri.getPathPart(2))
						.toLowerCase().equals("json");
				httpResponse.setContentType("text/plain");
				// The refresh flag from part 3 goes to admGetData, which the help text describes
				// as clearing the activity log cache.
				boolean refresh = CXtdObjectUtils
						.str2Bool(uri.getPathPart(3));
				// The filtered rows are computed once and then either sent as they are or turned
				// into a graph for the times action.
				CDataRows rows = logsSelect(log, httpCtx, refresh);
				if (LOGS_PARAMS_TIMES.equals(act)) {
					// For times, part 4 equal to "x3" (ignoring case) selects the web-service
					// response time described in the help text; any other value selects full page,
					// service and script times.
					boolean x3Time = CXtdMiscUtils
							.strCheck(uri.getPathPart(4)).toLowerCase()
							.equals("x3");
					String categ = uri.getPathPart(5);
					// Both bounds are parsed with 0 as the fallback value given to str2Int, e.g.
					// /times/csv/false/x3/day/100 sets minTime 100 and maxTime 0.
					int minTime = CXtdObjectUtils.str2Int(uri.getPathPart(6),
							0);
					int maxTime = CXtdObjectUtils.str2Int(uri.getPathPart(7),
							0);
					CDataIntGraph data = rows.timeGraphById(x3Time, categ,
							minTime, maxTime);
					httpResponse.send(isJSON ? data.toJSON() : data.toCsv());
				} else
					httpResponse.send(isJSON ? rows.toJSON() : rows.toCsv());
			} else
				httpResponse.appendLine("UNKNOWN LOG METHOD[" + act + "]");
		} else {
			// Without a logger, the reply names the site by its id path and explains how to turn
			// tracking on, still with status 200.
			httpResponse
					.appendLine("ACTIVITY LOGGING IS DISABLED FOR SITE["
							+ wSiteCtx.getSiteId().getAsPath()
							+ "]\n\nTo enable it please connect X3 folder and open GESAYS function"
							+ "\n\nSet field 'Advanced tab/Tracking of activity' to 'yes' and save/validate"
							+ "\n\nReload the page.");
		}
		return HttpServletResponse.SC_OK;
	}

	/**
	 * Splits the query parameters into four scalar filters (type, date bounds, session id) and up
	 * to five column filters, then runs select on the logger's data.
	 */
	private static CDataRows logsSelect(CXtdActivityLogger aLog,
			CXtdHttpContext httpCtx, boolean refresh) throws Exception {
		String type = null;
		String dateMin = null;
		String dateMax = null;
		String sessId = null;
		// Parallel arrays: each accepted column filter stores its CDataRow column index and its
		// value at the same position nParams.
		int[] colIdx = new int[10];
		String[] colVals = new String[10];
		int nParams = 0;
		Collection<CXtdHttpParam> params = httpCtx.getParamList().getValues();
		Iterator<CXtdHttpParam> it = params.iterator();
		while (it.hasNext()) {
			CXtdHttpParam p = it.next();
			// A scalar filter repeated in the query keeps the last value seen, while a repeated
			// column filter adds another entry to the arrays.
			if (p.getName().equalsIgnoreCase(LOGS_SEL_TYPE)) {
				type = p.getValue();
				continue;
			}
			if (p.getName().equalsIgnoreCase(LOGS_SEL_DATEMIN)) {
				dateMin = p.getValue();
				continue;
			}
			if (p.getName().equalsIgnoreCase(LOGS_SEL_DATEMAX)) {
				dateMax = p.getValue();
				continue;
			}
			if (p.getName().equalsIgnoreCase(LOGS_SEL_SESSID)) {
				sessId = p.getValue();
				continue;
			}
			// Scalar filters are taken as they are, but column filters with empty values are
			// dropped, so ?user= adds no user filter.
			String val = CXtdMiscUtils.strCheck(p.getValue());
			if (!val.isEmpty()) {
				int idx = -1;
				if (p.getName().equalsIgnoreCase(LOGS_SEL_ID))
					idx = CDataRow.IDX_ID;
				else if (p.getName().equalsIgnoreCase(LOGS_SEL_USER))
					idx = CDataRow.IDX_USER;
				else if (p.getName().equalsIgnoreCase(LOGS_SEL_LANG))
					idx = CDataRow.IDX_LANG;
				else if (p.getName().equalsIgnoreCase(LOGS_SEL_STATUS))
					idx = CDataRow.IDX_OK;
				else if (p.getName().equalsIgnoreCase(LOGS_SEL_POOL_BUSY))
					idx = CDataRow.IDX_WSWC_BUSY;
				// Names that match no filter keep idx -1 and are ignored, e.g. ?foo=bar adds
				// nothing.
				if (idx != -1) {
					colIdx[nParams] = idx;
					colVals[nParams] = val;
					nParams++;
				}
			}
		}
		// No column filter gives null arrays; otherwise they are trimmed to nParams, e.g.
		// ?user=bob&status=OK gives colIdx [IDX_USER, IDX_OK] and colVals ["bob", "OK"].
		if (nParams == 0) {
			colIdx = null;
			colVals = null;
		} else {
			colIdx = Arrays.copyOf(colIdx, nParams);
			colVals = Arrays.copyOf(colVals, nParams);
		}
		// admGetData(refresh) provides the data set, which may be refreshed first, and select
		// applies all filters to it.
		return aLog
				.admGetData(refresh)
				.select(type, dateMin, dateMax, sessId, colIdx, colVals);
	}

}
