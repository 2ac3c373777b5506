/*
 * Base servlet that, on init, obtains the server manager and caches its server configuration and
 * default charset, wrapping any init failure in a servlet exception after logging it. GET and POST
 * follow the same order: doBefore, then the subclass's doRequest with a flag telling them apart,
 * then doAfter. doBefore gives each newly created HTTP session the timeout from the general setup,
 * and doAfter invalidates such a session again unless the servlet was built to keep sessions.
 * Subclasses extending initProcess must call it first, because the getters return null until it
 * has run.
 */
package xtend.server.servlets;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerConfig;
import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerGenSetup;
import xtend.server.CXtdServerManager;
import xtend.server.common.CXtdResources;
import xtend.util.excep.CXtdException;
import xtend.util.excep.CXtdServletExcepXtend;
import xtend.util.excep.CXtdServletException;
import xtend.util.id.CXtdIdRsrc;

/**
 * Racine de la gestion des servlets xtend <br> Xtend manager + accés paramètres d'init
 *    <br>log
 *
 */
public abstract class CXtdAbstServlet extends HttpServlet {

  private static final long    serialVersionUID = 1L;

  /**
   * Resolved once, when the class loads, from the default resources; used as the message of every
   * init failure.
   */
  private static final String  SVC_INITFAILED = CXtdResources.getDefRsrc(CXtdIdRsrc.msg_srv_init_exception);

  private CXtdServerManager    pXtendManager  = null;
  private CXtdServerConfig     pSrvConfig     = null;

  private String               pTitle         = null;
  private Charset              pDefCharset;
  /**
   * Fixed at construction; when false, doAfter drops any session that was created by the current
   * request.
   */
  private final boolean        pKeepHttpSession;

  public CXtdAbstServlet() {
    this(null, false);
  }

  public CXtdAbstServlet(String aTitle, boolean aKeepHttpSession) {
    // A null title falls back to the runtime class's simple name, so log lines still name the
    // concrete servlet.
    pTitle = aTitle != null ? aTitle : getClass().getSimpleName();
    pKeepHttpSession = aKeepHttpSession;
  }

  @Override
  public void init(ServletConfig aConfig) throws CXtdServletException {
    // Records the failure so the finally block can both report the outcome and decide whether to
    // rethrow; initFinally runs on success and on failure.
    Throwable wExcep = null;
    try {
      initProcess(aConfig);
    }
    catch (Throwable e) {
      initFailed(wExcep = e);
    }
    finally {
      initFinally(wExcep);
      // Any Throwable, Errors included, is rethrown as CXtdServletExcepXtend with the original as
      // cause, after initFinally has logged it.
      if (wExcep != null)
        throw new CXtdServletExcepXtend(SVC_INITFAILED, wExcep);
    }
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
                                                                                throws ServletException, IOException {
    // If doRequest throws, doAfter is skipped, so a session created by this request is not
    // invalidated.
    doBefore(request, response);
    doRequest(request, response, false);
    doAfter(request, response);
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response)
                                                                                 throws ServletException, IOException {
    doBefore(request, response);
    doRequest(request, response, true);
    doAfter(request, response);
  }

  protected abstract void doRequest(HttpServletRequest request, HttpServletResponse response, boolean aIsPost)
                                                                                                              throws ServletException,
                                                                                                              IOException;

  /**
   * getSession() with no argument creates a session when none exists, so every request has one
   * here; only a new session gets the configured timeout.
   */
  protected void doBefore(HttpServletRequest request, HttpServletResponse response) {
    //--------------------------------------------------------------------- sessions servlets
    if (request.getSession().isNew())
      sessSetTimeout(request, getGenSetupParams().getHttpSessTimeout());
  }

  protected void sessSetTimeout(HttpServletRequest request, int timeOutSec) {
    //-------------------------------------------------------------------- réglage  timeout (sec)
    request.getSession().setMaxInactiveInterval(timeOutSec);
  }

  /**
   * Sessions that existed before this request are never touched; only one created during it is
   * dropped, and only when sessions are not kept.
   */
  protected void doAfter(HttpServletRequest request, HttpServletResponse response) {
    // -------------------------------------------------------------------- clear session servlets
    if (!pKeepHttpSession && request.getSession().isNew())
      request.getSession().invalidate();
  }

  public boolean keepHttpSession() {
    return pKeepHttpSession;
  }

  protected void initProcess(ServletConfig aConfig) throws Throwable {
    // Must come first: it stores the config that log() and getServletConfig rely on.
    super.init(aConfig);
    log("XTEND INIT SERVLET [" + pTitle + "] - BEGIN"); // message standard du servlet
    // Config and charset are read from the manager's server context, so getSrvConfig,
    // getGenSetupParams and getDefaultCharset are valid only after this.
    pXtendManager = CXtdServerManager.getXtendManager(true); // xtend singleton
    pSrvConfig = pXtendManager.getCtxSrv().getSrvConfig();
    pDefCharset = pXtendManager.getCtxSrv().getGenSetup().getDefaultCharset();
  }

  @Override
  public void destroy() {
    // After this, getXtendManager and getSrvConfig return null and getGenSetupParams fails; title
    // and charset stay set.
    pXtendManager = null;
    pSrvConfig = null;
  }

  protected void initFailed(Throwable aExep) {
    log("XTEND INIT SERVLET [" + pTitle + "] FAILED", aExep);
  }

  protected void initFinally(Throwable e) {
    if (e == null)
      log("XTEND INIT SERVLET [" + pTitle + "] END OK");
    else
      log("XTEND INIT SERVLET [" + pTitle + "] END KO - ERR[" + CXtdException.getMsgException(e) + "]", e);
  }

  protected CXtdServerManager getXtendManager() {
    return pXtendManager;
  }

  protected CXtdServerGenSetup getGenSetupParams() {
    return pSrvConfig.getGenSetup();
  }

  protected CXtdServerConfig getSrvConfig() {
    return pSrvConfig;
  }

  protected CXtdServerContext getCtxServer() {
    assert getXtendManager() != null : "Null Server manager";
    return getXtendManager().getCtxSrv();
  }

  protected String getTitle() {
    return this.pTitle;
  }

  protected Charset getDefaultCharset() {

    return pDefCharset;
  }

  /**
   * Each errPost overload always throws, so callers can use it as an abort point that never
   * returns.
   */
  protected void errPost(String aMsg) throws CXtdException {
    throw new CXtdException(aMsg);
  }

  protected void errPost(CXtdIdRsrc aId, Object... aParams) throws CXtdException {
    throw new CXtdException(CXtdResources.getDefRsrc(aId, aParams));
  }

  protected void errPost(String aMsg, Throwable aCause) throws CXtdException {
    throw new CXtdException(aMsg, aCause);
  }

}
