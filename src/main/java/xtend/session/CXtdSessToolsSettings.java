/*
 * Holds one session's tool settings and renders them as an HTML settings panel. The settings are
 * the report and trace display flags and the Xtend, parser, web-service and AJAX trace switches.
 * Every usrSet method changes a flag and drops the cached panel HTML, so htmlGetUserInterface
 * rebuilds the panel on its next call; otherwise the cache is reused until the browser cache
 * reload index or the request's HTTPS state changes. The panel is a stack of fieldsets (admin
 * links, other options, Xtend, web services, HTTP requests) built by static helpers that read the
 * flags back through the session context. AJAX tracing keeps a lock-guarded map of buffer tracers,
 * one per request type and id, filled by ajaxGetITracer and listed by ajaxGetHttpReqList.
 */
package xtend.session;

import java.util.Set;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFCY;
import xtend.server.servlets.util.CXtdServletMappingSess;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.server.wsvc.util.CXtdWsvcTraceSettings;
import xtend.session.htmbuild.CXtdHtmBuildAdxTag;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdDlk;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdReqType;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdMap;
import xtend.util.trace.CXtdTracerBuffer;
import xtend.util.trace.CXtdTracerNull;
import xtend.util.trace.IXtdTracer;

/**
 * Xtend Settings for Xtend Tools (trace, report, ...)
 */
public class CXtdSessToolsSettings extends CXtdObjectUtils {
  // Properties
  // ---------------------
  // FRAME name for trace (RepositDisp, HTTP Request, ...)

  public static final String WIN_TRACE_XTD = "xtdTraceXtend";
  /**
   * Popup window names passed to htmlHrefNewWindow as xtdOpenPopUp targets; links that share a
   * name share that target, so every admin link goes to the same WIN_TRACE_OTHER target.
   */
  public static final String WIN_TRACE_WSVC = "xtdTraceWsvc";
  public static final String WIN_TRACE_OTHER = "xtdTraceOther";

  /** XTENDAJAX JavaScript for refreshing the HTTP requests trace list */
  private static final String DIV_AJAX_TRACELIST_DIV = "xtdtraceajaxlist";
  /**
   * The two halves wrap a URL inside a double-quoted onclick attribute, so they use single quotes.
   * JS_AJAX_TRACELIST_1 + url + JS_AJAX_TRACELIST_2 calls XTENDAJAX.updateId with the list div id,
   * the URL and true, inside a try/catch that ignores any script error.
   */
  private static final String JS_AJAX_TRACELIST_1 = "try{XTENDAJAX.updateId('"+DIV_AJAX_TRACELIST_DIV+"','";
  private static final String JS_AJAX_TRACELIST_2 = "',true);}catch(e){};";


  // Constants
  // -----------------

  public static final String TD_OPEN = "<td class='xRptTd' ";
  /**
   * TD_OPEN is left unclosed so callers can add attributes and the closing '>' themselves, as in
   * TD_OPEN + "valign='top'>"; TD is the same cell already closed.
   */
  public static final String TD = "<td class='xRptTd' >";


  // Properties
  // ----------

  /** Display Report on the page ? */
  private boolean pDisplayReport = false;

  /** Display Trace on the page ? */
  private boolean pDisplayTrace  = false;

  /** Display trace tool tips ? */
  private boolean pTraceToolTips  = false;

  /** Trace generation Xtend version */
  private boolean pTraceXtend  = false;

  /** Trace XTend Parser ? */
  private boolean pTraceParser = false;

  /** Trace AJAX requests (in xtdToolsTraceAjax) ? */
  private boolean pTraceAjax  = false;

  /** Web service trace settings */
  private CXtdWsvcTraceSettings pTraceWsvcSettings = null;

  /** Cached HTML user interface */
  private String pUserInterfaceHtml = null;

  /** HTTP Secured connexion ? */
  private boolean pPageHttpSecured = false;

  /** Browser cache reload index when the user interface was built */
  private int pCacheBrowserReloadIdx = CXtdServletMappingSrv.getBrowserCacheReloadIndex();

  /** For AJAX -- Buffer tracer for AJAX requests currently opened */
  private CXtdMap<CXtdId, CXtdTracerBuffer> pTracerHttpReq = null;

  // Accessors
  // ---------

  public boolean isDisplayRptOn() {
    return(pDisplayReport);
  }

  public boolean isDisplayTraceOn() {
    return(pDisplayTrace);
  }

  public boolean isTraceWsvcOn() {
    // Dereferences pTraceWsvcSettings, which only the three-argument constructor and
    // usrSetTraceWsvc assign; after the no-argument constructor it stays null until
    // usrSetTraceWsvc is called.
    return(pTraceWsvcSettings.isEnable());
  }

  public boolean isTraceXtendOn() {
    return(pTraceXtend);
  }

  public boolean isTraceParserOn() {
    // Parser tracing counts only while Xtend tracing is also on: pTraceParser true with
    // pTraceXtend false gives false, and htmlGetXtend then shows the parser box unchecked.
    return(pTraceParser && isTraceXtendOn());
  }

  public boolean isTraceToolTipsOn() {
    return(pTraceToolTips);
  }

  /**
   * Closes every buffered request tracer with traceClose(true), then empties the map. It holds the
   * map lock throughout, so ajaxGetITracer cannot add an entry mid-sweep. If AJAX tracing was
   * never enabled the map is null and nothing happens.
   */
  protected void ajaxTraceCloseAll() {
    if (pTracerHttpReq != null) {
      synchronized (pTracerHttpReq) {
        for (CXtdTracerBuffer xTracer : pTracerHttpReq.values()) {
          if (xTracer != null) {
            xTracer.traceClose(true);
          }
        }
        pTracerHttpReq.clear();
      }
    }
  }

  protected IXtdTracer ajaxGetITracer(CXtdIdReqType aType, CXtdId aReqId) {
    // A real buffer tracer is returned only when the map exists, AJAX tracing is on and the
    // request type is not itself a trace request, so fetching trace pages adds no entries. Every
    // other case gets the shared null tracer, so callers can trace without checking first.
    if (pTracerHttpReq != null && pTraceAjax && (!aType.isTrace())) {
      CXtdTracerBuffer wTracer = null;
      synchronized (pTracerHttpReq) {
        // The key joins the type id and request id with '_': type "A" and request "42" give
        // "A_42". A repeated request with the same pair reuses its buffer, and this is the key
        // that ajaxGetTrace looks up and ajaxGetHttpReqList shows as link text.
        CXtdId wTraceId = new CXtdId(aType.getStrId()+'_'+aReqId.getStrId());
        wTracer = pTracerHttpReq.get(wTraceId);
        if (wTracer == null) {
          // The lookup and creation happen under one lock, so two concurrent calls for the same
          // key end up sharing one buffer (initial size 4096).
          wTracer = CXtdTracerBuffer.newInstance(4096,true,false);
          pTracerHttpReq.put(wTraceId,wTracer);
        }
      }
      // traceOpen runs outside the lock and on every call, for new and reused buffers alike.
      wTracer.traceOpen();
      return(wTracer);
    }
    return(CXtdTracerNull.getInstance());
  }

  public String ajaxGetTrace(CXtdId aId) {
    // A null return means unknown: the map was never created or no tracer exists for the id. A
    // tracer with no text yet returns "" instead, so callers can tell "no such trace" from "empty
    // trace".
    if (pTracerHttpReq == null) {
      return(null);
    }
    CXtdTracerBuffer wTracer;
    synchronized (pTracerHttpReq) {
      wTracer = pTracerHttpReq.get(aId);
    }
    if (wTracer == null) {
      return(null);
    }
    String wTrace = wTracer.getTrace();
    return(wTrace==null? "" : wTrace);
  }

  public Set<CXtdId> ajaxGetTraceKeys() {
    if (pTracerHttpReq == null) {
      return(null);
    }
    Set<CXtdId> set;
    synchronized (pTracerHttpReq) {
      // The key set is fetched under the lock, but the lock is released before it is returned, so
      // callers iterate it without holding the lock. The result is null when AJAX tracing was
      // never enabled.
      set = pTracerHttpReq.keySet();
    }
    return(set);
  }

  public boolean ajaxIsTraceOn() {
    return(pTraceAjax);
  }

  public CXtdWsvcTraceSettings getTraceWsvcSettings() {
    return(pTraceWsvcSettings);
  }



  // Constructor
  // -----------

  public CXtdSessToolsSettings() {
    super();
  }

  public CXtdSessToolsSettings(
      boolean aTraceXtend,
      boolean aTraceSvcOn,
      boolean aAjaxReqOn) {
    super();
    pTraceXtend = aTraceXtend;
    // The web service settings are always created here from aTraceSvcOn, so isTraceWsvcOn and the
    // web-service panel helpers have an object to read.
    pTraceWsvcSettings = CXtdWsvcTraceSettings.newInstance(aTraceSvcOn);
    // Goes through the setter so the tracer map is created when aAjaxReqOn is true.
    usrSetTraceAjax(aAjaxReqOn);
  }


  // Management
  // ----------


  public void usrSetDisplayReport(boolean aOn) {
    // Each setter clears the cached HTML first, so the next htmlGetUserInterface call rebuilds the
    // panel with the new state instead of returning stale checkbox values.
    pUserInterfaceHtml = null;
    pDisplayReport = aOn;
  }

  public void usrSetDisplayTrace(boolean aOn) {
    pUserInterfaceHtml = null;
    pDisplayTrace = aOn;
  }


  public void usrSetTraceWsvc(CXtdWsvcTraceSettings aTraceSvc) {
    pUserInterfaceHtml = null;
    // Null is replaced by a disabled settings object, so later isEnable and getter calls on
    // pTraceWsvcSettings always find an instance.
    pTraceWsvcSettings = (aTraceSvc == null? CXtdWsvcTraceSettings.newInstance(false) : aTraceSvc);
  }

  public void usrSetTraceToolTips(boolean aOn) {
    pUserInterfaceHtml = null;
    pTraceToolTips = aOn;
  }
  public void usrSetTraceAjax(boolean aOn) {
    pUserInterfaceHtml = null;
    pTraceAjax = aOn;

    // Initiate Tracer for AJAX
    if (aOn && pTracerHttpReq == null) {
      // The map is created only on the first enable and kept after a disable; ajaxGetITracer also
      // checks pTraceAjax, so no entries are added while tracing is off.
      pTracerHttpReq = new CXtdMap<CXtdId, CXtdTracerBuffer>(/* Init Capacity */0);
    }

    // Close all traces
    ajaxTraceCloseAll();
  }


  public void usrSetTraceParser(boolean aOn) {
    pUserInterfaceHtml = null;
    pTraceParser = aOn;
  }


  public void usrSetTraceXtend(boolean aOn) {
    pUserInterfaceHtml = null;
    pTraceXtend = aOn;
  }

  public void usrSwitchLang() {
    // Only invalidates the cache: the panel labels come from language resources, so the next build
    // picks up the new language.
    pUserInterfaceHtml = null;
  }



  public void resetSiteParam(CXtdRepParamFCY aSite) {
    // Use Site Param
    usrSetDisplayTrace(aSite.isDisplayToolsSettings());
    usrSetDisplayReport(aSite.isDisplayReport());
  }


  // Description (SB)
  // ----------------


  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    // Adds nothing beyond the superclass description.
    StringBuilder wSB = super.descrToBuilder(aSB);
    return(wSB);
  }


  // User interface
  // --------------

  /**
   * Get user interface for defining tools Settings
   * @param aSess : Xtend session object
   * @param aDefaultHidden : default display mode
   * @return Html Form (not embedded in form tag)
   */
  public String htmlGetUserInterface(
      CXtdSessObject aSess,
      boolean aDefaultHidden) {
    // The cache is reused only if all three hold: HTML is cached, the global browser-cache reload
    // index hasn't moved since the build, and the current request's HTTPS state matches the one
    // recorded then. The XOR is true when they differ: HTML built over HTTP and served over HTTPS
    // gives false ^ true, so the panel is rebuilt with a save button for the right scheme.
    if (pUserInterfaceHtml != null
        // Test if browser cache needs to be reloaded
        && (!CXtdServletMappingSrv.cacheBrowserNeedsReload(pCacheBrowserReloadIdx))
        // Test if HTTPS mode changed
        && (!(pPageHttpSecured ^ aSess.getSessHttpContext().isSecure()))) {
      return(pUserInterfaceHtml);
    }
    // The reload index and secure flag are recorded before building, so the next call compares
    // against the state this build used.
    pCacheBrowserReloadIdx = CXtdServletMappingSrv.getBrowserCacheReloadIndex();
    pPageHttpSecured = aSess.getSessHttpContext().isSecure();
    CXtdSessionBasic wSess = aSess.getSession();
    CXtdSessSiteCtx wSessSiteCtx = wSess.getSiteCtx();


    // wSBContent holds the sections and wSBMain wraps them in the outer collapsible fieldset.
    StringBuilder wSBMain = new StringBuilder(1024);

    StringBuilder wSBContent = new StringBuilder(512);
    String wTitle = aSess.getRsrc(CXtdIdRsrc.msg_tra_main_btn);

    // Content
    wSBContent.append("<table width='800px' class='").append("xtdRptContent").append("'>");

    /* Administration Button */
    wSBContent.append("<tr>");
    // Each section gets its own row in a one-column table, in this order: admin links, other
    // options, Xtend trace, web services, HTTP requests.
    wSBContent.append(TD_OPEN).append("valign='top'>");
    htmlGetAdmin(wSessSiteCtx,wSBContent);
    wSBContent.append("</td>");
    wSBContent.append("</tr>");

    /* Other configuration */
    wSBContent.append("<tr>");
    wSBContent.append(TD_OPEN).append("valign='top'>");
    htmlGetOther(wSessSiteCtx,wSBContent);
    wSBContent.append("</td>");
    wSBContent.append("</tr>");


    /* Xtend configuration */
    wSBContent.append("<tr>");

    // XtdTraceXtend
    wSBContent.append(TD_OPEN).append("valign='top'>");
    htmlGetXtend(wSessSiteCtx,wSBContent,getTraceXtendUrl(wSess));
    wSBContent.append("</td>");

    wSBContent.append("</tr>");
    wSBContent.append("<tr>");

    /* Web Services */
    wSBContent.append(TD_OPEN).append("valign='top'>");
    htmlGetWsvc(wSessSiteCtx,wSBContent,getTraceWsvcUrl(wSess));
    wSBContent.append("</td>");

    wSBContent.append("</tr>");
    wSBContent.append("<tr>");

    /* Web HTTP Requests */
    wSBContent.append(TD_OPEN).append("valign='top'>");
    htmlGetAjax(wSessSiteCtx,wSBContent);
    wSBContent.append("</td>");

    wSBContent.append("</tr>");
    wSBContent.append("</table>");

    // Button for saving configuration
    htmlButtonSetTrace(wSBContent.append("<br>"),wTitle,wSessSiteCtx.getSession().getSessHttpContext().isSecure());

    // Output
    wTitle = wSessSiteCtx.getRsrc(CXtdIdRsrc.msg_tra_main_title);
    // The outer fieldset uses content id "main", so its toggle targets the element
    // xtdtrace_text_main; aDefaultHidden decides whether it starts collapsed.
    wSBMain.append("<div id='xtdtoolsmain' style='clear:both'>");
    htmlAppendFieldSet(wSessSiteCtx,wSBMain,wTitle,
        "xtdRptFieldset1",aDefaultHidden,"main",wSBContent.toString());
    wSBMain.append("</div>");
    // The HTML is stored before returning, and stays valid until a setter clears it or the
    // reload-index or HTTPS check fails.
    pUserInterfaceHtml = wSBMain.toString();
    return(pUserInterfaceHtml);
  }


  /**
   * OTHER Settings
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   */
  protected static void htmlGetOther(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB) {
    // Through htmlAppendFieldSet this suffix becomes the element ids xtdtrace_title_xtdtoolsother
    // and xtdtrace_text_xtdtoolsother, which the show/hide script looks up, so each section needs
    // its own suffix.
    String wId = "xtdtoolsother";

    // Content (Table TD)
    StringBuilder wContent = new StringBuilder(1024);
    // Hierarchical cascade of FieldSet
    String wTD = "<td class=\"xtdRptFieldset3\">";
    wContent.append("<table width='100%' class=\"").append("xtdRptContent").append("\">");
    wContent.append("<tr><th width='50%' ></th><th width='50%' ></th></tr>");

    wContent.append("<tr>");

    // Report for Display Tool Settings
    wContent.append(wTD);
    String wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_other_rpt);
    // The checkbox names come from CXtdIdField constants, and these are the names a submitted form
    // sends with the value "true"; the state shown is read from the base context, not from this
    // instance.
    htmlAppendCheckBox(wContent,
        wTitle,
        CXtdIdField.FLD_TRACE_RPT_SET,
        aSessCtx.getCtxBase().isDisplayRptOn());
    wContent.append("</td>");

    // ToolTips
    wContent.append(wTD);
    wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_other_tips);
    htmlAppendCheckBox(wContent,
        wTitle,
        CXtdIdField.FLD_TRACE_TOOLTIPS,
        aSessCtx.getCtxBase().getToolsSettings().isTraceToolTipsOn());
    wContent.append("</td>");
    // Two empty cells follow the two checkbox cells.
    wContent.append("<td></td><td></td>");
    wContent.append("</tr>");
    wContent.append("</table>");

    // HTML
    wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_other_title);
    // Inner sections are built with aHidden false, so they start expanded inside the main
    // fieldset.
    htmlAppendFieldSet(aSessCtx,aSB,wTitle,
        "xtdRptFieldset2",/* aHidden */false,wId,
        wContent.toString());
    }


  /**
   * Administration Functions
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   */
  protected static void htmlGetAdmin(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB) {
    String wId = "xtdtoolsadmin";

    // Content (Table TD)
    StringBuilder wContent = new StringBuilder(1024);
    // Hierarchical cascade of FieldSet
    String wTD = "<td class=\"xtdRptFieldset3\">";
    wContent.append("<table  class=\"").append("xtdRptContent").append("\" width='100%'>");
    wContent.append("<tr><th width='33%' ></th><th width='33%' ></th><th width='33%' ></th></tr>");

    // The URLs are built from the session that created the base context, not from the site context
    // itself.
    CXtdSessionBasic wSess = aSessCtx.getCtxBase().getCreator();
    String wUrl;

    /* Line 1 - Trace buttons - Session, config and environment */
    wContent.append("<tr>");
    wContent.append(wTD);
    // Every admin link opens in the WIN_TRACE_OTHER popup, so a new link replaces the previously
    // opened trace or admin page.
    wUrl = getTraceSessionUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_sess),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getTraceConfigUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_cfg),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getTraceEnvUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_env),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td></tr>");

    /* Line 2 - Trace buttons - Repositories, sessions and cache */
    wContent.append("<tr>");
    wContent.append(wTD);
    wUrl = getTraceRepositUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_repositdisp),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getAdminSessionsDisplayUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_sessions),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getAdminCacheDisplayUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_cachedisp),WIN_TRACE_OTHER,wUrl);

    wContent.append("</td></tr>");

    /* Line 3 - Administration buttons */
    wContent.append("<tr>");
    wContent.append(wTD);
    // The admin actions use getAdminUrl object/action paths such as cache/clear and
    // reposit/reload; only the trace links (sess, cfg, env, reposit) use getTraceUrl.
    wUrl = getAdminCacheClearUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_cacheclear),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getAdminRepositReloadUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_repositreload),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getAdminMenuClearUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_menuclear),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td></tr>");

    /* Line 4 - Administration buttons - Browser cache and scripts */
    wContent.append("<tr>");
    wContent.append(wTD);
    wUrl = getAdminCacheBrowserClearUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_browser_cacheclear),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    wContent.append(wTD);
    wUrl = getAdminScriptClearUrl(wSess);
    htmlHrefNewWindow(wContent,aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_script_clear),WIN_TRACE_OTHER,wUrl);
    wContent.append("</td>");

    // The third cell of the last row is left empty, keeping the three-column layout.
    wContent.append(wTD);
    wContent.append("</td></tr>");
    wContent.append("</table>");

    // HTML
    String wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_admin_title);
    htmlAppendFieldSet(aSessCtx,aSB,wTitle,
        "xtdRptFieldset2",/* aHidden */false,wId,
        wContent.toString());
  }


  /**
   * XTend Settings
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   * @param aUrl : URL of the Xtend trace
   */
  protected static void htmlGetXtend(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB,
      String          aUrl) {
    String wId = "xtdtoolstracextend";

    // Content (Table TD)
    StringBuilder wContent = new StringBuilder(1024);
    wContent.append("<table width=\"100%\" class=\"").append("xtdRptContent").append("\">");

    /* Parser */
    wContent.append("<tr>");
    wContent.append("<td class=\"").append("xtdRptFieldset3").append("\">");

    // - Is Parser Traced ?
    htmlAppendCheckBox(wContent,
        aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_xtd_parser),
        CXtdIdField.FLD_TRACE_PARSER,
        aSessCtx.getCtxBase().isTraceParserOn());

    // The inner table holds only the parser checkbox, whose checked state comes from
    // isTraceParserOn, so it reads unchecked whenever Xtend tracing is off.
    wContent.append("</td></tr></table>");

    // - Is XTend Tracing Activated ?
    boolean wEnabled = aSessCtx.getCtxBase().isTraceXtendOn();

    // Title
    StringBuilder wTitle = new StringBuilder(1024);
    wTitle.append(aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_xtd_title));
    // The "open" link is added to the legend only while Xtend tracing is on; the legend checkbox
    // itself carries the on/off state.
    if (wEnabled) {
      wTitle.append(" - ");
      htmlHrefNewWindow(wTitle,
          aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_main_open),
          WIN_TRACE_XTD,aUrl);
    }

    // HTML
    htmlAppendFieldSetCheckBox(aSB,CXtdIdField.FLD_TRACE_XTD_SET,
        wTitle.toString(),
        "xtdRptFieldset2",/* aChecked */wEnabled,
        wId,wContent.toString());
    }

  /**
   * AJAX HTTP Requests trace Settings
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   */
  protected static void htmlGetAjax(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB) {
    String wId = "xtdtoolstraceajax";

    // Content (Table TD)
    StringBuilder wHttpReqList = new StringBuilder();
    wHttpReqList.append("<div class='").append("xtdRptContent").append("'>");

    // The refresh button fills the empty div via XTENDAJAX.updateId with the URL for
    // PARAM_TRACE_UPDT_HTTPREQ. The list is fetched when the button is clicked rather than written
    // into the panel, so the cached panel needn't change as requests are traced.
    wHttpReqList.append("<input type='button' value='").append(aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_xtd_httpreq_refresh));
    wHttpReqList.append("' class='").append("xtdRptContent")
      .append("' onclick=\"");
     // Both JS halves use single quotes, so the URL can sit inside this double-quoted onclick
     // attribute.
     wHttpReqList.append(JS_AJAX_TRACELIST_1);
     wHttpReqList.append(getAjaxTraceUrl(aSessCtx.getSession(),CXtdIdReqType.PARAM_TRACE_UPDT_HTTPREQ));
     wHttpReqList.append(JS_AJAX_TRACELIST_2);
     wHttpReqList.append("\">");

    // AJAX HTTP Request list
    wHttpReqList.append("<div id=\"").append(DIV_AJAX_TRACELIST_DIV).append("\"></div>");

    wHttpReqList.append("</div>");

    // - Is AJAX Tracing Activated ?
    boolean wEnabled = aSessCtx.getCtxBase().ajaxIsTraceOn();

    // Title
    StringBuilder wTitle = new StringBuilder(1024);
    wTitle.append(aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_xtd_httpreq));

    // HTML
    htmlAppendFieldSetCheckBox(aSB,CXtdIdField.FLD_TRACE_HTTPREQ,
        wTitle.toString(),
        "xtdRptFieldset2",/* aChecked */wEnabled,
        wId,wHttpReqList.toString());
  }

  /**
   * Get HTTP Requests list
   * @param aHttpCtx : HTTP Context
   * @param aSessCtx : Xtend Session Context
   * @return HTML list of the traced HTTP requests
   */
  public static String ajaxGetHttpReqList(
      CXtdHttpContext aHttpCtx,
      CXtdSessSiteCtx aSessCtx) {
    // Generate list of HTTP Requests currently tracked
    StringBuilder wHttpReqList = new StringBuilder();
    // A table is built only when AJAX tracing is on and at least one key exists; otherwise the
    // builder stays empty and the "none" message is used at the end.
    if (aSessCtx.getCtxBase().ajaxIsTraceOn()) {
      Set<CXtdId> wKeys = aSessCtx.getCtxBase().getToolsSettings().ajaxGetTraceKeys();
      if (wKeys != null && (!wKeys.isEmpty())) {
        wHttpReqList = new StringBuilder(1024);
        wHttpReqList.append("<table width=\"100%\" ").append("class=\"").append("xtdRptContent").append("\">");
        wHttpReqList.append("<tr><th width='33%' ></th><th width='33%' ></th><th width='33%' ></th></tr>");
        int wIdx = 0;
        // Links wrap every four cells: index 0 opens the first row, and index 4 closes it and
        // opens the next. With five keys this gives one row of four links and a second of one, and
        // the last row is closed after the loop.
        int nbCols = 4;
        for (CXtdId xId : wKeys) {
          if (wIdx % nbCols == 0) {
            if (wIdx != 0) {
              wHttpReqList.append("</tr>");
            }
            wHttpReqList.append("<tr>");
          }
          wHttpReqList.append(TD);
          // The link text is the tracer key, such as "A_42", and the URL is the trace path
          // httpreq/<id>, opened in the WIN_TRACE_XTD popup.
          htmlHrefNewWindow(wHttpReqList,xId.getStrId(),WIN_TRACE_XTD,
              ajaxTraceHttpReqUrl(aHttpCtx,aSessCtx.getSession().getServletMapping(),xId));
          wHttpReqList.append("</td>");
          wIdx++;
        }
        // Close the last opened row
        if (wIdx != 0) {
          wHttpReqList.append("</tr>");
        }
        wHttpReqList.append("</table>");
      }
    }
    // An empty builder here means there was nothing to list, so the localized "none" message is
    // shown instead.
    if (wHttpReqList.length() == 0) {
      wHttpReqList.append(aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_xtd_httpreq_none));
    }
    return(wHttpReqList.toString());
  }

  /**
   * WebService Settings
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   * @param aUrl : URL of the web service trace
   */
  protected static void htmlGetWsvc(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB,
      String          aUrl) {
    String wId = "xtdtoolstracewsvc";

    // Content (Table TR TD)
    StringBuilder wContent = new StringBuilder(1024);
    // Hierarchical cascade of FieldSet
    htmlGetWsvcX3Trace(aSessCtx,wContent);
    // The X3 trace section comes first, then the X3 debug section; both sit inside the web service
    // fieldset, shown only when it is checked.
    htmlGetWsvcX3Dbg(aSessCtx,wContent);

    // - Is WebService Tracing Activated ?
    boolean wEnabled = aSessCtx.getCtxBase().getTraceWsvcSettings().isEnable();

    // Title
    StringBuilder wTitle = new StringBuilder(1024);
    wTitle.append(aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_title));
    // The link to the web service trace window appears in the legend only while web service
    // tracing is enabled.
    if (wEnabled) {
      wTitle.append(" - ");
      htmlHrefNewWindow(wTitle,
          aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_main_open),
          WIN_TRACE_WSVC,aUrl);
    }

    // HTML
    htmlAppendFieldSetCheckBox(aSB,CXtdIdField.FLD_TRACE_WSVC_SET,
        wTitle.toString(),
        "xtdRptFieldset2",/* aChecked */wEnabled,
        wId,wContent.toString());
  }


  /**
   * WebService WSTraceSettings
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   */
  protected static void htmlGetWsvcX3Trace(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB) {
    // Reads the session's web service settings directly, so they must already be set on the base
    // context.
    CXtdWsvcTraceSettings wSettings = aSessCtx.getCtxBase().getTraceWsvcSettings();
    StringBuilder wSB = new StringBuilder(1024);
    wSB.append("<table class=\"").append("xtdRptContent").append("\">");
    // Log level.
    String wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_x3_level);
    wSB.append("<tr>").append(TD).append(wTitle).append("</td>")
      .append("<td>");
    // Only levels 1, 2 and 3 mark an option as selected; any other stored level leaves none
    // marked.
    int wLevel = wSettings.getX3TraceLevel();
    wSB.append("<select name=\"").append(CXtdIdField.FLD_TRACE_WSVC_X3_LEVEL).append("\" class=\"")
       .append("xtdRptContent").append("\">");
    wSB.append("<option value=\"1\" ").append((wLevel==1?"selected":"")).append(">Input Parameters</option>");
    wSB.append("<option value=\"2\" ").append((wLevel==2?"selected":"")).append(">Output Parameters</option>");
    wSB.append("<option value=\"3\" ").append((wLevel==3?"selected":"")).append(">Input and Output Parameters</option>");
    wSB.append("</select>");
    wSB.append("</td></tr><tr>");
    // Log Size
    wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_x3_size);
    wSB.append(TD).append(wTitle).append("</td>")
       .append(TD)
       .append("<input name=\"").append(CXtdIdField.FLD_TRACE_WSVC_X3_SIZE);
    // The stored clob size is written as the text field's initial value, so the form submits it
    // unchanged unless the user edits it.
    wSB.append("\" class=\"").append("xtdRptContent").append("\" size=\"30\" type=\"text\" value=\"")
       .append(wSettings.getX3TraceClobSize()).append("\">");
    wSB.append("</td></tr></table>");
    wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_x3_title);
    // The ids "trax3" and "dbgx3" become xtdtrace_text_trax3 and xtdtrace_text_dbgx3 in the nested
    // fieldsets; each starts collapsed when its enable flag is false.
    String wId = "trax3";
    htmlAppendFieldSetCheckBox(aSB,CXtdIdField.FLD_TRACE_WSVC_X3,
        wTitle,
        "xtdRptFieldset3",/* aChecked */wSettings.isX3TraceEnable(),
        wId,wSB.toString());
  }


  /**
   * WebService DebugSettings
   * @param aSessCtx : Xtend Session Context
   * @param aSB : Buffer
   */
  protected static void htmlGetWsvcX3Dbg(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aSB) {
    CXtdWsvcTraceSettings wSettings = aSessCtx.getCtxBase().getTraceWsvcSettings();
    StringBuilder wSB = new StringBuilder(1024);
    wSB.append("<table class=\"").append("xtdRptContent").append("\">");
    // Debug host-name.
    String wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_x3dbg_host);
    wSB.append("<tr>").append(TD).append(wTitle).append("</td>")
      .append(TD)
      .append("<input name=\"").append(CXtdIdField.FLD_TRACE_WSVC_DBGX3_HOST);
    // The host name and port are written into the fields' value attributes, so the form shows the
    // current debug target.
    wSB.append("\" class=\"").append("xtdRptContent").append("\" size=\"30\" type=\"text\" value=\"")
       .append(wSettings.getX3DebugHostname()).append("\">");
    wSB.append("</td></tr><tr>");
    // Debug port
    wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_x3dbg_port);
    wSB.append(TD).append(wTitle).append("</td>")
       .append(TD)
       .append("<input name=\"").append(CXtdIdField.FLD_TRACE_WSVC_DBGX3_PORT);
    wSB.append("\" class=\"").append("xtdRptContent").append("\" size=\"30\" type=\"text\" value=\"")
       .append(wSettings.getX3DebugPort()).append("\">");
    wSB.append("</td></tr></table>");
    wTitle = aSessCtx.getRsrc(CXtdIdRsrc.msg_tra_wsvc_x3dbg_title);
    String wId = "dbgx3";
    htmlAppendFieldSetCheckBox(aSB,CXtdIdField.FLD_TRACE_WSVC_DBGX3,
        wTitle,
        "xtdRptFieldset3",/* aChecked */wSettings.isX3DebugEnable(),
        wId,wSB.toString());
  }




  /**
   * Append CheckBox for display/Hide button
   * @param aSB : Buffer
   * @param aTitle : Title
   * @param aField : Field Name
   * @param aChecked : Select status
   * @return the buffer
   */
  protected static StringBuilder htmlAppendCheckBox(
      StringBuilder  aSB,
      String         aTitle,
      CXtdIdField    aField,
      boolean        aChecked) {
    // With value "true", a checked box submits name=true and an unchecked box submits nothing, so
    // the receiver must treat a missing field as false.
    aSB.append("<input name=\"").append(aField.xtdIdGetStr())
       .append("\" value=\"true\" type=\"checkbox\"");
    if (aChecked) {
      aSB.append(" checked ");
      }
    aSB.append(">&nbsp;").append(aTitle);
    return(aSB);
    }


  /**
   * Append FieldSet
   * @param aSessCtx : Xtend Session Context
   * @param aBuf : String Buffer
   * @param aTitle : Title
   * @param aClassTitle : Class for the title
   * @param aHidden : Default hidden ??
   * @param aId : Id for the content
   * @param aContent : Content HTML
   * @return the buffer
   */
  protected static StringBuilder htmlAppendFieldSet(
      CXtdSessSiteCtx aSessCtx,
      StringBuilder   aBuf,
      String          aTitle,
      String          aClassTitle,
      boolean         aHidden,
      String          aId,
      String          aContent) {
    // The content div id is shared between the legend image's onclick and the div itself:
    // xtdRptShowhide gets this id and the image root path to switch the div and the tree image.
    String wIdText = new StringBuilder(64).append("xtdtrace_text_").append(aId).toString();
    aBuf.append("<fieldset class='").append(aClassTitle).append("'");
    aBuf.append(" id='").append("xtdtrace_title_").append(aId).append("'");
    aBuf.append(">");
    aBuf.append("<legend align='top'>");
    CXtdServletMappingSrv wSrvMap = aSessCtx.getSessHttpContext().getServletMapping();
    // The starting tree image is chosen from aHidden, so the icon matches whether the content
    // starts hidden.
    aBuf.append("<img  src='").append(wSrvMap.getHtmRsrcImgTree(aHidden)).append("'");
    aBuf.append("onclick=\"javascript:xtdRptShowhide(this,'").append(wIdText);
    aBuf.append("','").append(wSrvMap.getHtmRsrcImgRoot()).append("');\">");
    aBuf.append(aTitle).append("</legend>");
    aBuf.append("<div id='").append(wIdText).append("' class='");
    aBuf.append("xtdRptContent").append("'");
    // Hidden content starts with display:none; the legend image script reveals it.
    aBuf.append((aHidden? " style='display: none;'>" : ">"));
    aBuf.append(aContent);
    aBuf.append("</div");
    aBuf.append("></fieldset>");
    return(aBuf);
    }


  /**
   * Append FieldSet
   * @param aBuf : String Buffer
   * @param aField : Field for checkbox
   * @param aTitle : Title
   * @param aClass : Class for the fieldset
   * @param aChecked : Checked by default ??
   * @param aId : Id for the content
   * @param aContent : Content HTML
   * @return the buffer
   */
  protected static StringBuilder htmlAppendFieldSetCheckBox(
      StringBuilder  aBuf,
      CXtdIdField    aField,
      String         aTitle,
      String         aClass,
      boolean        aChecked,
      String         aId,
      String         aContent) {
    // Unlike htmlAppendFieldSet, the legend holds a checkbox that is both a form field and the
    // show/hide control. xtdSetDisplayId shows the div when it is checked and hides it when
    // cleared, and the div starts in the state given by aChecked.
    String wIdText = new StringBuilder(64).append("xtdtrace_text_").append(aId).toString();
    aBuf.append("<fieldset width=\"600\" class='").append(aClass).append("'");
    aBuf.append(" id='").append("xtdtrace_title_").append(aId).append("'");
    aBuf.append(">");
    aBuf.append("<legend align='top'>");
    aBuf.append("<input type=\"checkbox\" value=\"true\" name=\"").append(aField.getStrId()).append("\"")
        .append((aChecked? " checked " : "")).append("onclick=\"javascript:xtdSetDisplayId('");
    aBuf.append(wIdText).append("',this.checked);\"/>&nbsp;");
    aBuf.append(aTitle).append("</legend>");
    aBuf.append("<div id='").append(wIdText).append("' class='");
    aBuf.append("xtdRptContent").append("'");
    aBuf.append((aChecked? ">" : " style='display: none;'>"));
    aBuf.append(aContent);
    aBuf.append("</div");
    aBuf.append("></fieldset>");
    return(aBuf);
    }


  /**
   * Action link for updating User Preferences
   * @param aBuf : String Buffer
   * @param aText : text for the button
   * @param aSecure : HTTPS link ?
   * @return the buffer
   */
  protected static StringBuilder htmlButtonSetTrace(
      StringBuilder  aBuf,
      String         aText,
      boolean        aSecure) {
    aBuf.append("<input class=\"").append("xtdRptContent").append("\" type=\"button\" value=\"").append(aText);
    // The save control is a plain button whose onclick runs the dynamic link for DLK_TRACE_SET,
    // built with the secure flag so the request keeps the page's HTTP or HTTPS scheme.
    aBuf.append("\" onclick=\"").append(CXtdHtmBuildAdxTag.getJSSimpleDynLink(CXtdIdDlk.DLK_TRACE_SET,aSecure,true)).append("\">");
    return(aBuf);
  }

  /**
   * Append a link opening the URL in a popup window
   * @param aBuf : String Buffer
   * @param aText : text for the href
   * @param aId : Id for the frame
   * @param aUrl : URL link
   * @return the buffer
   */
  public static StringBuilder htmlHrefNewWindow(
      StringBuilder aBuf,
      String aText,
      String aId,
      String aUrl) {
    // The href is "#" and onclick returns the xtdOpenPopUp result, so navigation depends on that
    // function's return value. aId names the popup window, and the URL and text are inserted as
    // given.
    aBuf.append("<a href=\"#\" onclick=\"javascript:return xtdOpenPopUp('");
    aBuf.append(aUrl);
    aBuf.append("','").append(aId).append("');\">");
    aBuf.append("<span class=\"").append("xtdRptContent").append("\">");
    aBuf.append(aText);
    aBuf.append("</span></a>");
    return(aBuf);
  }



  // URL
  // ---

  public static String ajaxGetTraceUrl(
      CXtdHttpContext aHttpCtx,
      CXtdServletMappingSess aServletMapping,
      String aParam) {
    // Prefixes the servlet trace path with the remote server address fetched with argument true.
    return(aHttpCtx.getRemoteSrvAddress(true) + aServletMapping.getServletTracePath(aParam));
  }

  public static String getAjaxTraceUrl(
      CXtdSessionBasic aSess,
      CXtdId aParam) {
    CXtdHttpContext wHttpCtx = aSess.getSessHttpContext();
    // Uses getRemoteSrvAddress with no argument, unlike the other URL builders, and the AJAX trace
    // path instead of the trace path.
    return(new StringBuilder(wHttpCtx.getRemoteSrvAddress())
    .append(aSess.getServletMapping().getServletAjaxTracePath(aParam))
    .toString());
  }

  public static String getTraceUrl(
      CXtdSessionBasic aSess,
      String           aParam) {
    CXtdHttpContext wHttpCtx = aSess.getSessHttpContext();
    return(wHttpCtx.getRemoteSrvAddress(true) + aSess.getServletMapping().getServletTracePath(aParam));
  }

  public static String getTraceXtendUrl(CXtdSessionBasic aSess) {
    return(getTraceUrl(aSess,"xtd"));
  }

  public static String ajaxTraceHttpReqUrl(
      CXtdHttpContext aHttpCtx,
      CXtdServletMappingSess aServletMapping,
      CXtdId aId) {
    // The path is "httpreq" alone when aId is null, otherwise "httpreq/" plus the id string, as in
    // "httpreq/A_42".
    return(ajaxGetTraceUrl(aHttpCtx,aServletMapping,"httpreq"+(aId!=null?("/"+aId.xtdIdGetStr()): "")));
  }

  public static String ajaxGetHttpReqList(
      CXtdSessionBasic aSess,
      CXtdId aId) {
    // Returns a trace URL, not an HTML list: it builds the same "httpreq" or "httpreq/<id>" path
    // as ajaxTraceHttpReqUrl, but from a session.
    return(getTraceUrl(aSess,"httpreq"+(aId!=null?("/"+aId.xtdIdGetStr()): "")));
  }

  public static String getTraceWsvcUrl(CXtdSessionBasic aSess) {
    return(getTraceUrl(aSess,"wsvc"));
  }

  public static String getTraceEnvUrl(CXtdSessionBasic aSess) {
    return(getTraceUrl(aSess,"env"));
  }

  public static String getTraceConfigUrl(CXtdSessionBasic aSess) {
    return(getTraceUrl(aSess,"cfg"));
  }

  public static String getTraceSessionUrl(CXtdSessionBasic aSess) {
    return(getTraceUrl(aSess,"sess"));
  }

  public static String getTraceRepositUrl(CXtdSessionBasic aSess) {
    return(getTraceUrl(aSess,"reposit"));
  }

  public static String getAdminUrl(
      CXtdSessionBasic aSess,
      String           aObject,
      String           aAction) {
    // The parameter part is null when aObject is null, and aAction is then ignored. Otherwise it
    // is aObject alone ("sessions") or aObject/aAction ("cache/clear").
    String wParams = null;
    if (aObject != null) {
      StringBuilder wTmp = new StringBuilder();
      wTmp.append(aObject);
      if (aAction != null) {
        wTmp.append('/').append(aAction);
      }
      wParams = wTmp.toString();
    }
    CXtdHttpContext wHttpCtx = aSess.getSessHttpContext();
    return(wHttpCtx.getRemoteSrvAddress(true) + aSess.getServletMapping().getServletAdminPath(wParams));
  }
  public static String getAdminSessionsDisplayUrl(CXtdSessionBasic aSess) {
    // Passes no action, so the admin path parameter is just "sessions".
    return(getAdminUrl(aSess,"sessions",null));
  }

  public static String getAdminCacheDisplayUrl(CXtdSessionBasic aSess) {
    return(getAdminUrl(aSess,"cache","disp"));
  }

  public static String getAdminCacheClearUrl(CXtdSessionBasic aSess) {
    return(getAdminUrl(aSess,"cache","clear"));
  }

  public static String getAdminCacheBrowserClearUrl(CXtdSessionBasic aSess) {
    return(getAdminUrl(aSess,"browser","clear"));
  }

  public static String getAdminScriptClearUrl(CXtdSessionBasic aSess) {
    return(getAdminUrl(aSess,"script","clear"));
  }


  public static String getAdminRepositReloadUrl(CXtdSessionBasic aSess) {
    return(getAdminUrl(aSess,"reposit","reload"));
  }

  public static String getAdminMenuClearUrl(CXtdSessionBasic aSess) {
    // Produces the admin parameter "menuloc/clear".
    return(getAdminUrl(aSess,"menuloc","clear"));
  }


  // Webservice trace
  // ---------------------

  /**
   * Append a web service call to a trace
   * @param aTrace : Trace buffer (created if null)
   * @param aTitle : Title of the trace entry
   * @param aContent : Content of the trace entry
   * @param aTraceWsvcServer : Server side trace
   * @param aResultXml : Result XML
   * @param aParamkeys : Parameter keys
   * @param aParamsXml : Parameters XML
   * @return trace buffer
   */
  public static StringBuilder traceWsvcAppend(
      StringBuilder  aTrace,
      String         aTitle,
      String         aContent,
      String         aTraceWsvcServer,
      String         aResultXml,
      String         aParamkeys,
      String         aParamsXml) {
    // Starts a new buffer when none is given; the buffer is returned so callers can keep appending
    // entries to it.
    if (aTrace == null) {
      aTrace = new StringBuilder();
    }
    // Two blank lines separate this entry from any earlier one in the same buffer.
    aTrace.append("\n\n");
    descrAddTitle(aTrace,aTitle);
    aTrace.append(aContent);
    aTrace.append('\n');

    // The Parameters and Result titles are always written, even when their bodies are null; each
    // body appears only when non-null.
    descrAddTitle(aTrace,"Parameters");
    if (aParamsXml != null) {
      descrAddSubTitle(aTrace,"ParamsData").append(aParamsXml).append('\n');
    }
    if (aParamkeys != null) {
      descrAddSubTitle(aTrace,"ParamsKey").append(aParamkeys).append('\n');
    }
    descrAddTitle(aTrace,"Result");
    if (aResultXml != null) {
      aTrace.append(aResultXml).append('\n');
    }
    // The server trace section, title included, is left out entirely when aTraceWsvcServer is
    // null.
    if (aTraceWsvcServer != null) {
      descrAddTitle(aTrace,"Trace server").append(aTraceWsvcServer).append('\n');
    }

    return(aTrace);
  }




}
