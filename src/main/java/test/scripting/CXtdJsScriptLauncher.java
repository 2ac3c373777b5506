/*
 * Runs a list of script runners with the same loop count, compiled flag and time reference, either
 * one after another on this thread or each on its own thread. In thread mode every thread is
 * created first and then started in turn. The launcher then polls every 100 ms until all threads
 * have ended, prints each runner's report, and prints two averages built from the summed run
 * durations.
 */
package test.scripting;

import com.ixvodex.util.CXTimer;

import java.util.ArrayList;

public class CXtdJsScriptLauncher extends Thread {
  protected int pNbRun;
  private boolean pRunThread;
  private boolean pCompiled;
  private ArrayList<IXtdJsRunner> pListRuns;


  public CXtdJsScriptLauncher(ArrayList<IXtdJsRunner> aListRuns,
          int aNbRun,
          boolean aRunThread) {
    this(aListRuns, aNbRun, aRunThread, false);
  }


  public CXtdJsScriptLauncher(ArrayList<IXtdJsRunner> aListRuns,
          int aNbRun,
          boolean aRunThread,
          boolean aCompiled) {
    pNbRun = aNbRun;
    pRunThread = aRunThread;
    pCompiled = aCompiled;
    pListRuns = aListRuns;
  }


  @Override
  public void run() {
    // One time reference is shared by this timer and every runner, so all start and stop times are
    // on the same scale.
    long wTimeRef = System.nanoTime();
    CXTimer wTim = new CXTimer(wTimeRef);

    ArrayList<CXJsLauncherThread> wThs = null;

    if (pRunThread) wThs = new ArrayList<>(pListRuns.size());
    wTim.start();
    for (IXtdJsRunner xRunner : pListRuns) {
      // Threads are built unstarted so that creation time does not stagger the start of the runs.
      if (pRunThread) wThs.add(xRunner.runThread(false, pNbRun, pCompiled, wTimeRef));
      else {
        toConsole("------------------ START RUN - " + xRunner.getId() + " - " + xRunner.getSourceName() + " - At[" + wTim.getStartAtMsStr() + "]------------------");
        xRunner.run(pNbRun, pCompiled, wTimeRef);
      }
    }
    if (pRunThread) {
      for (CXJsLauncherThread xTh : wThs) {
        toConsole("------------------ START RUN - " + xTh.getMyId() + " - " + xTh.getMyTarget().getSourceName() + " - At[" + wTim.getStartAtMsStr() + "]------------------");
        xTh.start();
      }
      // poll until every runner thread has finished
      boolean wAllStoped = false;
      while (!wAllStoped) {
        wAllStoped = true;
        for (Thread xTh : wThs)
          wAllStoped = wAllStoped && !xTh.isAlive();
        // An interrupted sleep is ignored, and polling simply continues.
        if (!wAllStoped) try {
          sleep(100);
        } catch (Exception wE) {}
      }
      toConsole("------------------ ALL STOPED " + wTim.stopStrMs() + "s ------------------");
      long wSigma = 0l;
      for (IXtdJsRunner xRunner : pListRuns) {
        xRunner.traceReport();
        wSigma += xRunner.runGetDurationNs();
      }
      // Average per script is the summed durations divided by the script count; for example, 2
      // scripts totalling 1000 ms give 500 ms.
      toConsole((pCompiled ? "COMPILED" : "NOT COMPILED") + "------> AVERAGE PER SCRIPT FOR " + pListRuns.size() + " SCRIPTS AND " + pNbRun + " RUNS - " + CXTimer.nanoSecToMsStr(wSigma / pListRuns.size()) + "ms");
      // Average per run also divides by the loop count; for example, 1000 ms over 2 scripts × 5
      // runs gives 100 ms.
      toConsole((pCompiled ? "COMPILED" : "NOT COMPILED") + "------> AVERAGE PER RUN FOR " + pListRuns.size() + " SCRIPTS AND " + pNbRun + " RUNS - " + CXTimer.nanoSecToMsStr(wSigma / (pListRuns.size() * pNbRun)) + "ms");
    }
  }


  protected void toConsole(String aMsg) {
    System.out.println(aMsg);
  }

}
