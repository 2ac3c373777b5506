package xtend.server;

import com.ixvodex.axis14.stubs.cc.CAdxWebServiceXmlCC;
import com.ixvodex.scripting.CXJsExcepUnknownLanguage;
import com.ixvodex.scripting.CXJsManager;
import com.ixvodex.util.CXDateTime;
import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.IFormatedLog;
import com.ixvodex.x3web.bus.CX3WebServiceRegistrar;
import com.ixvodex.x3web.bus.IX3WebService;
import com.ixvodex.x3web.bus.IX3WebServiceId;
import com.ixvodex.x3web.bus.IX3WebServiceListener;
import com.ixvodex.x3web.bus.wsvc.IWsvcInternalServer;
import com.ixvodex.x3web.installparams.CInstallParams;
import com.ixvodex.x3web.waxtendserver.CWebAppSvc;
import com.ixvodex.x3web.waxtendserver.CXtdLogSvc;
import com.ixvodex.x3web.waxtendserver.CXtdServerSvc;
import com.ixvodex.x3web.waxtendserver.CXtdTraceSvc;
import com.ixvodex.x3web.world.CX3World;

import java.util.Calendar;

import xtend.server.common.CXtdFiles;
import xtend.server.rsrcx3.CXtdSrvX3RsrcManager;
import xtend.server.rsrcxtend.CXtdSrvX3SolHttpSrv;
import xtend.server.rsrcxtend.CXtdSrvXtdRsrcManager;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.sessions.CXtdSrvSessManager;
import xtend.server.wsvc.bus.CXtdWsvcBusServiceXmlCC14;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.CXtdSessionBasic;
import xtend.util.CXtdErrorReport;
import xtend.util.activity.CXtdActivityLogger;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdX3Fldr;
import xtend.util.list.CXtdListSynch;
import xtend.util.list.CXtdMap;
import xtend.util.list.CXtdMapSynch;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.trace.CXtdTraceClient;
import xtend.util.trace.CXtdTraceParams;
import xtend.util.trace.CXtdTracerConsole;
import xtend.util.trace.CXtdTracerNull;
import xtend.util.trace.IXtdTracer;

/********************************************************************************
 * XTEND TOOL SUITE
 *********************************************************************************
 * Contiene la clase que implementa el gestor principal del servidor
 */

public class CXtdServerManager extends CXtdServerObject implements IX3WebServiceListener {

  //-------------
  // DATA MEMBER
  //-------------

  private static Throwable sCreateException = null;

  /**
   * Single shared manager. Only init sets it, and only after every earlier step has passed.
   * destroy and finalize clear it, so a later getXtendManager(true) builds a fresh one.
   */
  private static CXtdServerManager sXtendManager = null;

  /**
   * Return XTEND server manager
   * 
   * @return null if not created otherwise return a {@link CXtdServerManager}
   */
  public static CXtdServerManager checkXtendManager() {
    return sXtendManager;
  }

  /**
   * Formate date
   * 
   * @param lang Language
   * @return Formated date
   */
  public static String formateDate(CXtdIdLang lang, Calendar d, boolean withTime) {
    // Without a manager the fallback ignores lang and withTime and always gives the fixed
    // year-to-seconds form with '/' as separator.
    if (sXtendManager != null)
      return sXtendManager.getCtxSrv().formateDate(lang, d, withTime);
    else
      /* FORMAT: aaaaMMddhhmmss */
      return CXDateTime.time2StrAAAAMMJJHHMMSS(d.getTimeInMillis(), '/');
  }

  /**
   * Builds the manager with a console tracer instead of the servlet tracer.
   */
  public static CXtdServerManager getTestXtendManager() throws Throwable {
    if (sXtendManager == null)
      sXtendManager = newXtendManager(true);
    return sXtendManager;
  }

  /**
   * Return XTEND server manager
   * 
   * @param aForceCreate if true create server manager if not created
   * @return null if not created otherwise return a {@link CXtdServerManager}
   */
  public synchronized static CXtdServerManager getXtendManager(boolean aForceCreate) throws Throwable {
    // Creation happens only when aForceCreate is true. The class lock keeps two concurrent callers
    // from each building a manager.
    if (sXtendManager == null && aForceCreate)
      sXtendManager = newXtendManager(false);
    return sXtendManager;
  }

  /**
   * Return XTEND server manager
   * 
   * @return Return XTEND server manager, null if not created.
   */
  public static CXtdServerManager getXtendManager() {
    // Takes no lock and never creates, so it returns null until a manager has been built.
    return sXtendManager;
  }

  /**
   * Create a new XTEND server manager.
   * 
   * @return Return a new instance of the XTEND server manager
   * @throws Throwable
   */
  private synchronized static CXtdServerManager newXtendManager(boolean aForceTraceConsole) throws Throwable {
    // A recorded creation failure is posted before any other startup work is tried.
    if (sCreateException != null)
      errPostStatic(CXtdIdRsrc.msg_srv_init_exception);

    // Checked only when the JVM runs with assertions enabled; otherwise startup goes on without
    // this check.
    assert CWebAppSvc.isInitalized() : "XTEND.CWebAppSvc servlet has not been initialized. XTEND server can't run.";

    CInstallParams wInstallParams = CWebAppSvc.getInstallParams();
    CXFileDir wToolDir = new CXFileDir(wInstallParams.getProgramRoot());
    CXFileDir wDataDir = new CXFileDir(wInstallParams.getDataRoot());

    // Both directory checks write to one report, so a single message lists every missing directory
    // together with the install setting that defines it.
    CXtdErrorReport wErrRpt = new CXtdErrorReport();
    if (!wToolDir.exists())
      wErrRpt.addError(CXtdIdRsrc.msg_files_xtdtool_err, wToolDir.getAbsolutePath(), "ixvodex.x3web.install.progroot");
    if (!wDataDir.exists())
      wErrRpt.addError(CXtdIdRsrc.msg_files_xtddata_err, wDataDir.getAbsolutePath(), "all.host.installdatapath");
    if (wErrRpt.hasError())
      errPostMsgStr(wErrRpt.descrToString());

    // CXtdFiles adds its own errors to the same report, so the report is checked again after it is
    // built.
    CXtdFiles wFiles = new CXtdFiles(wInstallParams, wToolDir.getAbsolutePath(), wDataDir.getAbsolutePath(), wErrRpt);
    if (wErrRpt.hasError())
      errPostMsgStr(wErrRpt.descrToString());

    // The console tracer takes its channel from the install parameters. A null tracer from either
    // source is replaced by the null tracer, so init never gets null.
    IXtdTracer wTracer = aForceTraceConsole ? new CXtdTracerConsole(CXtdTraceParams.newInstance(wInstallParams).getCanalOn())
        : CXtdTraceSvc.getTracerServlet();
    IFormatedLog wLogger = CXtdLogSvc.getFormatedLog();
    if (wTracer == null)
      wTracer = CXtdTracerNull.getInstance();

    CXtdServerManager wXtdMgr = new CXtdServerManager();
    wXtdMgr.init(wTracer, wLogger, wInstallParams, wFiles);
    /* The XTEND manager with LOG & TRACE is OK */
    return wXtdMgr;
  }

  /**
   * One script manager per language, created on first request and kept for the life of the
   * manager.
   */
  private final CXtdListSynch<CXJsManager> pScriptMgrs = new CXtdListSynch<>();
  private CXtdSrvSessManager pSessionsMgr = null;
  private final CXtdMap<CXtdId, CXtdActivityLogger> pSiteActivityLoggers = new CXtdMap<>();
  private CXtdSrvXtdRsrcManager pSiteRsrcMgr = null;
  private CXtdTraceClient pTraceClient;
  private CXtdWsvcBusServiceXmlCC14 pWsvcBusServiceXmlCC14 = null;
  private final CXtdMapSynch<CXtdIdX3Fldr, CXtdSrvX3RsrcManager> pX3GENRsrcMgrs = new CXtdMapSynch<>(0);
  private CX3World pX3World = null;

  private CXtdActivityLogger pGlobalActivityLogger;

  //--------------------
  // STANDARD OPERATORS
  //--------------------

  private CXtdServerManager() throws Exception {
    super();
  }

  //-------------------
  // PUBLIC OPERATIONS
  //-------------------

  /**
   * Destroy XTEND server manager
   */
  @Override
  public void destroy() {
    // Teardown order: first the service listener is removed so no register callback reaches the
    // bus client being destroyed, then the bus client, sessions, resources, trace client and
    // activity loggers. The shared reference is cleared last.
    if (traceOn())
      traceBeginStep("Destoy XTEND server");
    if (sXtendManager != null) {
      synchronized (sXtendManager) {
        CX3WebServiceRegistrar.getRegistrar().removeServiceListner(this);
        logTomcat("Xtend internal server - Remove service listner");
        if (pWsvcBusServiceXmlCC14 != null)
          pWsvcBusServiceXmlCC14.destroy();
        pWsvcBusServiceXmlCC14 = null;
        if (pSessionsMgr != null)
          pSessionsMgr.destroy();
        pSessionsMgr = null;
        if (pSiteRsrcMgr != null)
          pSiteRsrcMgr.destroy();
        pSiteRsrcMgr = null;

        if (pTraceClient != null) {
          if (traceOn())
            traceWrite("Destoy trace client");
          pTraceClient.close();
          pTraceClient = null;
        }

        if (pSiteActivityLoggers != null) {
          for (CXtdActivityLogger xLog : pSiteActivityLoggers.values())
            xLog.destroy();
          pSiteActivityLoggers.clear();
        }
        if (pGlobalActivityLogger != null) {
          pGlobalActivityLogger.destroy();
          pGlobalActivityLogger = null;
        }
        sXtendManager = null;
      }
    }
    if (traceOn())
      traceEndStep();
  }

  public void destroySession(CXtdSessionBasic aSession, String tomCatId) {
    if (pSessionsMgr != null)
      pSessionsMgr.sessionDestroy(aSession, tomCatId);
  }

  /**
   * Acts only if this instance is still the shared one. It also clears the recorded creation
   * failure, so the next creation is not blocked.
   */
  @Override
  protected void finalize() throws Throwable {
    // destroy if not already done
    if (sXtendManager == this) {
      sXtendManager.destroy();
      sXtendManager = null;
      sCreateException = null;
    }
  }

  public CXtdActivityLogger getLoggerActGlobal() {
    return pGlobalActivityLogger;
  }

  /**
   * Return site activity logger, created the first time
   * 
   * @param id Site id
   * @param rpt Report used when the logger is created
   * @return Site activity logger.
   */
  public CXtdActivityLogger getLoggerActSite(CXtdIdSite id, IXtdProcRptReport rpt) {
    // The plain map is locked so that lookup and insert happen as one step, giving exactly one
    // logger per site. The key is the site's full id joined with ".".
    synchronized (pSiteActivityLoggers) {
      CXtdId wName = new CXtdId<>(id.getFullId("."));
      CXtdActivityLogger wLogger = pSiteActivityLoggers.get(wName);
      if (wLogger == null) {
        wLogger = CXtdActivityLogger.newSiteLogger(wName, getCtxSrv(), rpt);
        pSiteActivityLoggers.put(wName, wLogger);
      }
      return wLogger;
    }
  }

  public CXtdActivityLogger getLoggerActSite(CXtdSessSiteCtx aSite) {
    // A site without a session passes a null report to the logger factory.
    IXtdProcRptReport rpt = (aSite.getSession() != null) ? aSite.getSession().getSessRptMain() : null;

    return getLoggerActSite(aSite.getSiteId(), rpt);

  }

  /**
   * Return script manager for given language. Manager is created the first time.
   * 
   * @param aLanguage Script language
   * @throws CXJsExcepUnknownLanguage if language not supported
   * @return Script manager
   */
  public synchronized CXJsManager getScriptMgr(String aLanguage) throws CXJsExcepUnknownLanguage {
    // A null or empty language yields null instead of an exception.
    if (aLanguage == null || aLanguage.isEmpty())
      return null;

    // The first manager whose checkName accepts the language is reused. Otherwise a new one is
    // built, and an unsupported language surfaces as CXJsExcepUnknownLanguage.
    for (CXJsManager xMgr : pScriptMgrs.getList())
      if (xMgr.checkName(aLanguage))
        return xMgr;

    CXJsManager xMgr = new CXJsManager(aLanguage);
    pScriptMgrs.add(xMgr);
    return xMgr;
  }

  @Override
  public CXtdSrvSessManager getSrvSessionManager() {
    return pSessionsMgr;
  }

  @Override
  public CXtdSrvXtdRsrcManager getSrvXtendRsrcManager() {
    return pSiteRsrcMgr;
  }

  /**
   * Return a web service call for WSVC buss service
   * 
   * @return WSVC web service client for buss service 1.4
   */
  public CAdxWebServiceXmlCC getWsvcBusServiceXmlCC14() {
    // Null both when the client was never built and when it reports itself invalid.
    // hasWsvcBusService depends on this.
    return (pWsvcBusServiceXmlCC14 != null && pWsvcBusServiceXmlCC14.isValid()) ? pWsvcBusServiceXmlCC14 : null;
  }

  /**
   * Return X3GEN manager for given ID. If resourde manager not exists create a new one.
   * 
   * @param aId Server X3GEN manager ID
   * @param aSolHttpSrv
   * @return X3GEN resourse manager
   */
  public synchronized CXtdSrvX3RsrcManager getX3GENRsrcManager(CXtdIdX3Fldr aId, CXtdSrvX3SolHttpSrv aSolHttpSrv, IXtdRepLoadRpt aReport) {
    // A null id gives null. A null result from newInstance is not cached, so the next call tries
    // again.
    if (aId == null)
      return null;
    CXtdSrvX3RsrcManager wResult = pX3GENRsrcMgrs.get(aId);
    if (wResult == null) {
      wResult = CXtdSrvX3RsrcManager.newInstance(this, aId, aSolHttpSrv, aReport);
      if (wResult != null) {
        pX3GENRsrcMgrs.put(aId, wResult);
      }
    }
    return wResult;
  }

  /**
   * Return X3WORD properties interface
   * 
   * @return {@link CX3World} Used for decode document and other resourse
   */
  public CX3World getX3World() {
    return pX3World;
  }

  public String getEmailAdmin() {
    return getCtxSrv().getSrvConfig().getGenSetup().getEmailAdmin();
  }

  /**
   * Return true if the manager can create the WSVC service's.
   * 
   * @return true if WSVC server is ok.
   */
  public boolean hasWsvcBusService() {
    return (getWsvcBusServiceXmlCC14() != null);
  }

  //--------------------
  // PRIVATE OPERATIONS
  //--------------------

  /**
   * Init new manager
   * 
   * @throws Exception
   */
  private void init(IXtdTracer aTracer, IFormatedLog aLogger, CInstallParams aParams, CXtdFiles aFiles) throws Exception {
    CXtdServerContext wCtx = new CXtdServerContext(this, aTracer, aLogger, aFiles, aParams);

    if (traceOn())
      traceBeginStep("Init XTEND server");

    // Must come before getTracer and getCtxBase below, which read the context set here.
    setContext(wCtx);

    if (traceOn())
      traceWrite("Load X3WORLD");

    pX3World = CX3World.getX3World(getTracer(), getCtxBase().getSrvFiles().getX3WebToolsDir().getAbsolutePath());
    // An X3WORLD that failed to load is posted with the message of its loading exception.
    if (!pX3World.isLoaded())
      errPostStatic(CXtdIdRsrc.msg_wrld_main_badx3world, pX3World.getLoadingExecption().getMessage());

    if (traceOn())
      traceWrite("New Session manager");
    pSessionsMgr = new CXtdSrvSessManager(wCtx);

    if (traceOn())
      traceWrite("New site resources manager");
    pSiteRsrcMgr = new CXtdSrvXtdRsrcManager(wCtx);

    pGlobalActivityLogger = CXtdActivityLogger.newGlobalLogger(wCtx);

    // A bus client or listener failure is logged and tolerated. The manager is still published,
    // but with no bus client, so hasWsvcBusService returns false.
    try {
      pWsvcBusServiceXmlCC14 = new CXtdWsvcBusServiceXmlCC14(wCtx);
      CX3WebServiceRegistrar.getRegistrar().addServiceListner(this);
      logTomcat("Xtend internal server - Add service listner");
    } catch (Throwable t) {
      logTomcat("Xtend internal server - Error initializing service listner");
      CXtdServerSvc.logTomcat(t);

      pWsvcBusServiceXmlCC14 = null;
    }
    // if no error the the manager is avialable
    sXtendManager = this;

    if (traceOn())
      traceEndStep();
  }

  public void listenRegistering(IX3WebService aService, IX3WebServiceId aX3WebServiceId) {
    // Only IWsvcInternalServer services are forwarded, and only while a bus client exists.
    if (pWsvcBusServiceXmlCC14 != null && aX3WebServiceId.isServiceId(IWsvcInternalServer.class) && aService instanceof IWsvcInternalServer) {
      logTomcat("Xtend internal server - Registering service:" + aX3WebServiceId.getId());
      pWsvcBusServiceXmlCC14.listenRegistering((IWsvcInternalServer) aService);
    }

  }

  public void listenUnregistering(IX3WebService aService, IX3WebServiceId aX3WebServiceId) {
    if (pWsvcBusServiceXmlCC14 != null && aX3WebServiceId.isServiceId(IWsvcInternalServer.class) && aService instanceof IWsvcInternalServer) {
      logTomcat("Xtend internal server - Unregistering service:" + aX3WebServiceId.getId());
      pWsvcBusServiceXmlCC14.listenUnregistering();
    }
  }

  public void logTomcat(String str) {
    CXtdServerSvc.logTomcat(str);
  }

}
