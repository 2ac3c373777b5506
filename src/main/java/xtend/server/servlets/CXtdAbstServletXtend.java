/*
 * Generic base servlet whose subclasses supply the response sender type, the error type and the
 * actual processing. doRequest builds a response sender, builds an HTTP context from the referer
 * stored under the session attribute "XTDREFERERVAL", finds the user session and rejects it if it
 * is destroyed, has an invalid context or belongs to another container session id. It then passes
 * the status returned by reqProcess to reqSendResponse. Failures go through reqException and are
 * rethrown by reqFinally, while a session overflow becomes a redirect. Every log message goes to
 * the container log, then to the tracer and formatted log taken from the manager at init.
 */
package xtend.server.servlets;

import com.ixvodex.util.CException;
import com.ixvodex.util.IFormatedLog;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerGenSetup;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.session.CXtdSessionBasic;
import xtend.util.excep.CXtdExceptSessOverflow;
import xtend.util.excep.CXtdException;
import xtend.util.excep.CXtdServletException;
import xtend.util.http.CXtdHttpContext;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.http.CXtdHttpSession;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.trace.IXtdTracer;

/**
 * Racine de tout servlet xtend
 *    <br> Request
 *    <br> Complement des informations HTTP
 *
 */
public abstract class CXtdAbstServletXtend<ClassSender extends CXtdHttpResponse, ClassError extends CXtdServletException>
                                                                                                                          extends
                                                                                                                          CXtdAbstServlet {
  private static final long   serialVersionUID = 1L;

  public static final String  SVC_VERSION     = "X3WebIndia - 15w";
  public static final String  SVC_BUILD_DATE  = "Thursday, 2006 August 17 at 17:57:58";
  public static final String  SVC_BUILD_NUM   = "15w-2006,08,17-17:57:58";

  /**
   * Both are set in initProcess and cleared in destroy; log() checks them for null, so logging
   * works before init and after destroy.
   */
  private IXtdTracer          pTracer         = null;
  private IFormatedLog        pFormatedLog    = null;

  public CXtdAbstServletXtend(String aTitle, boolean aMainServlet) {
    // A null title is not accepted here, since toUpperCase is called on it; the second argument
    // becomes the parent's keep-session flag.
    super(aTitle.toUpperCase(), aMainServlet);
  }

  @Override
  public void destroy() {
    // The tracer is cleared only after the parent's destroy, so the destroy message can still be
    // traced.
    super.destroy();
    if (pTracer != null)
      pTracer.traceWrite("Destoy - CXtdServletBase");
    pFormatedLog = null;
    pTracer = null;
  }

  @Override
  protected void doRequest(HttpServletRequest request, HttpServletResponse response, boolean aIsPost)
                                                                                                     throws ClassError {
    // Declared outside the inner try so that the finally block can hand them to reqFinally even
    // when still null.
    ClassSender wHttpResponse = null;
    ClassError wServletExcep = null;
    try {
      // If building the sender fails, the inner finally is never reached and the outer catch
      // reports the failure.
      wHttpResponse = newHttpResponse(response, getGenSetupParams());
      try {
        // ------------------------------------------------------------------------------- créer le contexte xtend
        // Utilise le referer sauvé en session
        CXtdServerGenSetup.CXtdHttpReferer wReferer = (CXtdServerGenSetup.CXtdHttpReferer)
          request.getSession().getAttribute("XTDREFERERVAL");
        // A null context skips processing entirely, and this method then sends no response.
        CXtdHttpContext wHttpCtx = newHttpCtx(request, response, aIsPost, wReferer);
        if (wHttpCtx != null) {
          // -------------------------------------------------------------------------------------- récupérer la session
          CXtdSessionBasic wXtendSess = reqGetSession(wHttpCtx, wHttpResponse);
          // When no usable session is found, errPost throws, so reqProcess never receives a null
          // session from here.
          if (wXtendSess != null) {
            wXtendSess.getCtxBase().setUserActivity();
          }
          else {
            errPost(CXtdIdRsrc.msg_script_err_ajax_nosess);
          }
          // -------------------------------------------------------------------------------- traiter la requête et envoyer la réponse
          reqSendResponse(wHttpResponse, reqProcess(wHttpCtx, wXtendSess, wHttpResponse));
        }
      }
      catch (CXtdExceptSessOverflow e) {
        // A session overflow is answered by redirecting to the URL carried by the exception, with
        // no servlet error.
        response.sendRedirect(e.getUrl());
      }
      catch (Throwable e) {
        wServletExcep = reqException(e);
      }
      finally {
        // Runs on every inner path; the default reqFinally throws the converted error, which the
        // outer catch below also receives.
        reqFinally(wServletExcep, wHttpResponse);
      }
    }
    catch (Throwable e) {
      // Catches anything escaping the inner block, including the error thrown by reqFinally or a
      // sendRedirect failure, and wraps it in a new CXtdException before converting it.
      throw reqException(new CXtdException("Fatal error creating HTTP response. Can't proccess request", e));
    }
  }

  protected IFormatedLog getFormatedLog() {
    return pFormatedLog;
  }

  public long getLastModified(HttpServletRequest request) {
    // Returning -1 tells HttpServlet that the modification time is unknown, so every GET is
    // processed in full.
    return -1;
  }

  /**
   * Reads the same session attribute that doRequest uses to build the HTTP context.
   */
  protected CXtdServerGenSetup.CXtdHttpReferer getReferer(HttpServletRequest request) {
    return (CXtdServerGenSetup.CXtdHttpReferer)
      request.getSession().getAttribute("XTDREFERERVAL");
  }

  protected CXtdRepository getRepository(CXtdSessionBasic aSession) throws Exception {
    // ----------------------------------------------------------------------------------------------- repository
    CXtdRepository wReposit = aSession.getSessRsrcManager().getRepository();
    // A null or invalid repository makes errPost throw, so callers receive only a valid
    // repository.
    if (wReposit == null || !wReposit.isValid()) {
      errPost("XTEND repository not valid");
    }
    return wReposit;
  }

  protected IXtdTracer getTracer() {
    return pTracer;
  }

  @Override
  protected void initProcess(ServletConfig aConfig) throws Throwable {
    // The parent must run first, because the tracer and formatted log come from the manager it
    // obtains.
    super.initProcess(aConfig);
    pTracer = getXtendManager().getTracer();
    pFormatedLog = getXtendManager().getSrvLog();
  }

  @Override
  public void log(String aMsg) {
    super.log(aMsg);
    // Failures of the tracer or formatted log are caught and printed to standard output, so
    // logging never throws to the caller.
    try {
      if (pTracer != null)
        pTracer.traceWrite(aMsg);
      if (pFormatedLog != null)
        pFormatedLog.logTitle(this, aMsg);
    }
    catch (Exception aExcep) {
      System.out.println("XTEND LOG ERROR");
      System.out.println(aMsg);
      System.out.println(CXtdException.exceptionToString(aExcep));
    }
  }

  @Override
  public void log(String aMsg, Throwable aExcep) {
    super.log(aMsg, aExcep);
    try {
      if (pTracer != null)
        pTracer.traceWrite(aMsg, aExcep);
      if (pFormatedLog != null) {
        pFormatedLog.logTitle(this, aMsg);
        pFormatedLog.logErr(CXtdException.exceptionToString(aExcep));
      }
    }
    catch (Exception e) {
      System.out.println("XTEND LOG ERROR");
      System.out.println(aMsg);
      System.out.println("**CAUSE**");
      System.out.println(CException.eInString(aExcep));
      System.out.println("**EXCEPTION**");
      System.out.println(CException.eInString(e));
    }
  }

  protected CXtdHttpContext newHttpCtx(HttpServletRequest request,
    HttpServletResponse response, boolean aIsPost,
    CXtdServerGenSetup.CXtdHttpReferer aReferrer)
                                                       throws Exception {
    // Without the keep-session flag, a request needs both a referer in the session and a user
    // session on the HTTP session; otherwise it is aborted with the no-session error. With the
    // flag, every request gets a context.
    if (!keepHttpSession() && (aReferrer == null || !new CXtdHttpSession(request.getSession()).hasUserSession() ||
                               aReferrer == null))
      errPost(CXtdIdRsrc.msg_script_err_ajax_nosess);
    return new CXtdHttpContext(request, response, aIsPost, getSrvConfig(), aReferrer, true);
  }

  protected abstract ClassSender newHttpResponse(HttpServletResponse aResponse, CXtdServerGenSetup aParams)
                                                                                                           throws Exception;

  /**
   * Subclasses map any failure to their error type; an exception thrown by the mapping itself
   * propagates instead.
   */
  protected abstract ClassError reqException(Throwable aExcep) throws ClassError;

  @SuppressWarnings("unused")
  protected void reqFinally(ClassError aServletExcep, ClassSender aHttpResponse) throws ClassError {
    if (aServletExcep != null)
      throw aServletExcep;
  }

  protected CXtdSessionBasic reqGetSession(CXtdHttpContext aHttpCtx, ClassSender aHttpResponse)
                                                                                               throws Exception {
    // ------------------------------------------------------------------------------------------------------------------------- récupérer la session
    if (pTracer.traceOn())
      pTracer.traceWrite("JSESSIONID[" + aHttpCtx.getSessTomcatId() + "]");

    // A stored session is discarded, and treated as missing, when it is destroyed, has an invalid
    // context, or its last recorded container id differs. For example, JSESSIONID "A" against a
    // last id of "B" gives null, which doRequest turns into the no-session error.
    CXtdSessionBasic wXtendSess = aHttpCtx.getHttpSession().getUserSession();
    if (wXtendSess != null) {
      if (wXtendSess.isDestroyed()) {
        System.out.println("!!! Unexpected XTEND session.\n" +
                           "Tomcat XTEND session attribute is destroyed.\n" + "JSESSIONID[" +
                           aHttpCtx.getSessTomcatId() + "] + XTENDID[" + wXtendSess.getXtendSessId() +
                           "]");
        wXtendSess = null;
      }
      else if (!wXtendSess.hasValidContext()) {
        System.out.println("!!! Unexpected invalid session context - XTENDID[" +
                           wXtendSess.getXtendSessId() + "]");
        wXtendSess = null;
      }
      else if (!aHttpCtx.getSessTomcatId().equals(wXtendSess.getLastTomcatId())) {
        System.out.println("!!! Unexpected XTEND session.\n" + "JSESSIONID[" +
                           aHttpCtx.getSessTomcatId() + "] do not match the last JSESSIONID[" +
                           wXtendSess.getLastTomcatId() + "] used by Tomcat XTEND session attribute\n" +
                           "XTENDID[" + wXtendSess.getXtendSessId() + "]");
        wXtendSess = null;
      }
    }
    else if (pTracer.traceOn())
      pTracer.traceWrite((aHttpCtx.isNewHttpSession() ? "New http session" : "No XTEND session found") +
                         " - JSESSIONID[" + aHttpCtx.getSessTomcatId() + "]");
    return wXtendSess;
  }

  protected abstract int reqProcess(CXtdHttpContext aHttpCtx, CXtdSessionBasic aXtendSess,
    ClassSender aHttpResponse) throws Exception;

  /**
   * The default hands the status from reqProcess to the sender's done.
   */
  protected void reqSendResponse(ClassSender aHttpResponse, int aHttpStatus) throws Exception {
    aHttpResponse.done(aHttpStatus);
  }

}
