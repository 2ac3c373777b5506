/*
 * Runs one JavaScript source through an engine for a set number of loops and prints timings to
 * standard output. A script context times each pass and a timer times the whole run. Callers
 * either call run(loops, compiled, timeRef), which runs on the calling thread and prints the
 * report at the end, or runThread, which wraps the runner in a CXJsLauncherThread and leaves
 * traceReport to the caller. The loop count, compiled flag and time reference are stored in fields
 * before run() reads them. A failure in any pass ends the loops and is kept for the report and for
 * checkRunException.
 */
package test.scripting;

import com.ixvodex.scripting.CXJsCompiledScript;
import com.ixvodex.scripting.CXJsEngine;
import com.ixvodex.scripting.CXJsException;
import com.ixvodex.scripting.CXJsScriptContext;
import com.ixvodex.scripting.CXJsSourceMain;
import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.util.CXTimer;

  public class CXtdJsRunner implements IXtdJsRunner {

  protected CXJsEngine pEngine;
  protected CXJsException pRunExcep;
  protected CXJsScriptContext pCtx;
  protected String pId;
  protected CXJsCompiledScript pCompiledScript = null;
  protected CXJsSourceMain pMain;
  protected int pNbLoops = 1;
  protected boolean pRunCompil;
  protected CXTimer pTimer = new CXTimer();
  protected long pTimeRefNano = 0;
  protected boolean pRunThread = true;
  protected ITracer pTracer;


  public CXtdJsRunner(CXJsSourceMain aMain,
          CXJsEngine aEngine,
          String aId,
          boolean aCompil,
          ITracer tracer) throws CXJsException {
    pTracer = tracer;
    pMain = aMain;
    pEngine = aEngine;
    pCtx = new CXJsScriptContext(500_000);

    pId = aId;
    if (aCompil) {
      // Compilation happens here rather than in run(), so the measured durations never include
      // compile time; with aCompil false the compiled script stays null.
      pCompiledScript = aEngine.compile(aMain, false, null);
    }
    // Exposes the runner id to the script as an engine-level attribute.
    pCtx.setAttrEngine("XTD_ID", aId);
  }


  public void ctxEngineAdd(String aKey,
          Object aValue) {
    pCtx.setAttrEngine(aKey, aValue);
  }


  public void ctxGlobalAdd(String aKey,
          Object aValue) {
    pCtx.setAttrGlobal(aKey, aValue);
  }


  public void ctxEngineRemove(String aKey) {
    pCtx.removeAttrEngine(aKey);
  }


  public void ctxGlobalRemove(String aKey) {
    pCtx.removeAttrGlobal(aKey);
  }


  protected void runDoBefore() throws CXJsException {
  };


  /**
   * Each pass restarts the context with a label and the shared time reference, so pass timings are
   * measured from the same origin as the launcher's timer.
   */
  protected void runScript() throws CXJsException {
    if (pRunCompil) {
      pCompiledScript.eval(pCtx.start("evalCompiled", pTimeRefNano), pTracer);
    } else {
      pEngine.eval(pMain, pCtx.start("eval", pTimeRefNano), pTracer);
    }
  }


  @Override
  public void run(int aNbLoops,
          boolean aRunCompil,
          long aTimeRefNano) {
    pNbLoops = aNbLoops;
    pTimeRefNano = aTimeRefNano;
    pRunCompil = aRunCompil;
    // Marks this as an inline run so run() prints the report itself when it finishes.
    pRunThread = false;
    run();
  }


  /**
   * Hook overridden by CXtdJsRunnerInvoke
   */
  protected void runLoops() throws CXJsException {
    pRunExcep = null;
    // A zero or negative count becomes one pass; traceReport then sees 1 and prints the
    // single-line form.
    if (pNbLoops <= 0) pNbLoops = 1;
    for (int i = 0; i < pNbLoops; i++) {
      runScript();
      // Stopping after each pass makes getTimerInfo describe just that pass.
      pCtx.stop();
      toConsole(pId + "(" + i + ") - " + pCtx.getTimerInfo());
    }
  }


  @Override
  public void run() {
    pTimer.start(pTimeRefNano);
    try {
      runLoops();
    } catch (CXJsException e) {
      pRunExcep = e;
    }

    // Stopped again here because a failing pass throws before its own stop call in runLoops.
    pCtx.stop();
    pTimer.stop();
    // Threaded runs skip the report; the launcher calls traceReport once all threads have ended.
    if (!pRunThread) traceReport();
  }


  @Override
  public void traceReport() {
    String wTrace = "Run " + pId + "[" + (pRunExcep == null ? "OK" : "KO") + "]- Duration[" + pTimer.getDurationStrMs() + "ms]";
    if (pNbLoops == 1) {
      toConsole(wTrace);
    } else {
      // The average is the total run time divided by the loop count, for example 300 ms over 3
      // loops gives 100 ms; the total also includes the console output between passes.
      toConsole(wTrace + " - NbLoops[" + pNbLoops + "] - Average[" + CXTimer.nanoSecToMsStr(pTimer.getDurationNs() / pNbLoops) + "ms]");
    }
    toConsole("  StartAt[" + pTimer.getStartAtSecStr() + "s] - StopAt[" + pTimer.getStopAtSecStr() + "s]");
    if (pRunExcep != null) {
      toConsole(pRunExcep.getExcepCtx().descrToString());
    }
  }


  @Override
  public long runGetDurationNs() {
    return pTimer.getDurationNs();
  }


  public Thread runThread(int aNbLoops,
          boolean aRunCompil,
          long aTimeRefNano) {
    return runThread(true, aNbLoops, aRunCompil, aTimeRefNano);
  }


  @Override
  public CXJsLauncherThread runThread(boolean aStart,
          int aNbLoops,
          boolean aRunCompil,
          long aTimeRefNano) {
    // Suppresses the automatic report in run(), since the thread's owner prints it later.
    pRunThread = true;
    pNbLoops = aNbLoops;
    pRunCompil = aRunCompil;
    pTimeRefNano = aTimeRefNano;
    CXJsLauncherThread wTh = new CXJsLauncherThread(this);
    // With aStart false the caller can create every thread first and start them together.
    if (aStart) wTh.start();
    return wTh;
  }


  public boolean isRunning() {
    return pCtx.isRunning();
  }


  public void checkRunException() throws CXJsException {
    // Rethrows the failure captured by the last run, if there was one.
    if (pRunExcep != null) throw pRunExcep;
  }


  @Override
  public String getSourceName() {
    return pMain.getSourceName();
  }


  public String getTitle() {
    return "SCRIPT[" + pId + "]";
  }


  @Override
  public String getId() {
    return pId;
  }


  public CXJsScriptContext getCtx() {
    return pCtx;
  }


  protected void toConsole(String aMsg) {
    System.out.println(aMsg);
  }


  /**
   * Builds a multi-line description with the title, the context's duration and details, and the
   * failure context when a run failed.
   */
  public String descrToString() {
    StringBuilder wSB = new StringBuilder();
    CXDescrUtil.descrAddLine(wSB, getTitle());
    CXDescrUtil.descrAddIndent(wSB, "Run", pCtx.getDurationStrMs());
    CXDescrUtil.descrAddIndent(wSB, pCtx.descrToString());
    if (pRunExcep != null) {
      CXDescrUtil.descrAddIndent(wSB, pRunExcep.getExcepCtx().descrToString());
    }
    return wSB.toString();
  }


}
