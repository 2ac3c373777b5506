package xtend.util;

import com.ixvodex.util.CStringFacilities;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.trace.CXtdTracerNull;
import xtend.util.trace.IXtdTracer;

/**
 * Thread object.
 */
public abstract class CXtdThread extends CXtdObjectUtils implements Runnable {

  /**
   * volatile so the run loop sees a stop requested from another thread without taking the lock.
   */
  private volatile boolean pThreadContinue = true;
  private long pThreadSleepDuration;
  private long pThreadJoinTimeout;
  private int pThreadPriority;
  private long pThreadStartRunning = 0;
  private Thread pThread;

  private Exception pStopException = null; // stop exception for thread.

  private IXtdTracer pTracer; // Trace object
  private static final String THREAD_NAME_PREFIXE="X3_CXtdThread_";

  /**
   * Constructor with a null tracer and normal priority.
   */
  public CXtdThread(String aName, long aSleepTime, long aJoinTimeout) {
    this(aName, CXtdTracerNull.getInstance(), aSleepTime, aJoinTimeout, Thread.NORM_PRIORITY);
  }

  /**
   * Constructor for specifing Trace object.
   */
  public CXtdThread(String aName, IXtdTracer aTracer, long aSleepTime, long aJoinTimeout) {
    this(aName, aTracer, aSleepTime, aJoinTimeout, Thread.NORM_PRIORITY);
  }

  /**
   * Constructor for specifing Trace object and priority.
   */
  public CXtdThread(String aName, IXtdTracer aTracer, long aSleepTime, long aJoinTimeout, int aPriority) {
    // The name given here is replaced on the next lines, so threadName() reports the prefix
    // followed by a System.nanoTime() value, not aName. Daemon status must be set before start();
    // it lets the JVM exit while this loop still runs.
    pThread = new Thread(this, aName);
    pThread.setDaemon(true);
    pThread.setName(THREAD_NAME_PREFIXE+System.nanoTime());
    pTracer = aTracer;
    pThreadSleepDuration = aSleepTime;
    pThreadJoinTimeout = aJoinTimeout;
    pThreadPriority = aPriority;
  }

  /**
   * Do main thread loop action.
   * @return true si thread has to be terminated.
   */
  protected abstract boolean threadLoop() throws Exception;

  /** @return the end thread exception */
  public Exception getStopException() {
    return pStopException;
  }

  /**
   * Set stop exception.
   */
  public void setException(Exception e) {
    pStopException = e;
  }

  /**
   * @return true s'il y a une exception de stop du thread.
   */
  public boolean hasException() {
    return pStopException != null;
  }

  /**
   * Methode appele en fin de tache du thread si normal ou non.
   * @param aOk: true si pas de bug dans le thread.
   */
  public void threadRunEnd(boolean aOk) throws Exception {
    // Do something
  }

  /**
   * Methode appelee avant la premier evenement traitee par le thread.
   */
  public void threadRunBegin() throws Exception {
    // Do something
  }

  /**
   * Demarre le thread.
   */
  public void threadStart() throws Exception {
    if (traceOn()) traceWrite("Start thread " + threadName() + " - Sleep=" + pThreadSleepDuration + " ms - Priority=" + pThreadPriority);
    try {
      // Goes through the protected setter, so an override also sees the initial sleep value.
      threadSetSleepDuration(pThreadSleepDuration);
      pThread.setPriority(pThreadPriority);
      // A second start fails with IllegalThreadStateException, which is reported through errPost
      // instead of being thrown.
      pThread.start();
    }
    catch (IllegalThreadStateException e) {
      errPost(CXtdIdRsrc.msg_thread_starterr, CXtdException.getMsgException(e));
    }
  }

  /**
   * Do the thread task:
   */
  @Override
  public void run() {
    pThreadStartRunning = System.currentTimeMillis();
    // A true return from threadLoop stops the loop without a final sleep. Any exception is kept as
    // the stop exception and also clears the continue flag.
    try {
      threadRunBegin();
      while (threadContinue()) {
        if (threadLoop()) {
          threadStop();
        }
        else threadSleep();
      }
    }
    catch (Exception e) {
      threadStop(e);
    }
    try {
      // aOk is false if an exception stopped the loop or setException was called from elsewhere.
      // An exception thrown by threadRunEnd replaces the stop exception.
      threadRunEnd(pStopException == null);
    }
    catch (Exception e) {
      setException(e);
    }
  }

  /**
   * Set stop exception for thread.
   * @param e: exception
   */
  protected synchronized void threadStop(Exception e) {
    setException(e);
    if (traceOn()) traceWrite("THREAD EXEPTION - NAME[" + threadName() + " - ID[" + threadId() + "]", e);
    try {
      threadStop();
    }
    catch (Exception t) {
      setException(new Exception(CXtdException.getMsgException(t), e));
    }
  }

  /**
   * Set flag to stop thread main loop.
   */
  protected synchronized void threadStop() {
    // Only the first stop request is traced; later calls change nothing.
    if (pThreadContinue) {
      if (traceOn()) traceWrite("StopThread[" + threadName() + "] - Id[" + threadId() + "] - Elapsed time=" + threadDurationStr());
      pThreadContinue = false;
    }
  }

  /**
   * Terminate thread, wait up to the join timeout for the thread to finish.
   */
  public void threadEnd() {
    if (traceOn()) traceBeginStep("EndThread[" + threadName() + "] - Id[" + threadId() + "]");
    if (threadContinue()) threadStop();
    // Waits at most the join timeout and returns even if the thread is still running. A timeout of
    // 0 waits with no limit, as Thread.join defines.
    if (threadIsAlive()) threadJoin(pThreadJoinTimeout);
    if (traceOn()) traceEndStep();
  }

  /** @return Reference of this thread object. */
  public Thread thread() {
    return pThread;
  }

  /** @return Thread name */
  public String threadName() {
    return pThread.getName();
  }

  /** @return Thread ID */
  public long threadId() {
    return pThread.getId();
  }

  /** @return true si thread is alive. */
  public boolean threadIsAlive() {
    return pThread.isAlive();
  }

  /** @return date start time of thread */
  protected long threadStartTime() {
    return pThreadStartRunning;
  }

  /** @return running duration of thread in milliseconds, 0 if not started */
  protected long threadDuration() {
    return (pThreadStartRunning != 0) ? (System.currentTimeMillis() - pThreadStartRunning) : 0;
  }

  protected String threadDurationStr() {
    return CStringFacilities.time2StringJJJHHMMSSmmm(threadDuration());
  }

  /** Set sleep duration between two loops, in milliseconds */
  protected void threadSetSleepDuration(long aSleepDuration) {
    pThreadSleepDuration = aSleepDuration;
  }

  /** @return true si thread is continue */
  private boolean threadContinue() {
    return pThreadContinue;
  }

  /**
   * Wait, join thread.
   * @param aTimeOut: time out in milliseconds
   */
  private void threadJoin(long aTimeOut) {
    if (traceOn()) traceWrite("Wait for thread end - Timeout=" + aTimeOut);
    try {
      if (threadIsAlive()) pThread.join(aTimeOut);
    }
    catch (InterruptedException e) {
      if (traceOn()) traceWrite("Thread Interrupted", e);
    }
  }

  /**
   * Do thread sleeping.
   */
  private void threadSleep() {
    try {
      // An interrupt only cuts the current sleep short. The loop keeps running until threadStop
      // clears the flag.
      Thread.sleep(pThreadSleepDuration);
    }
    catch (Exception e) {
    }
  }

  public void traceWrite(String aMsg, Throwable e) {
    if (pTracer != null && pTracer.traceOn()) pTracer.traceWrite(aMsg, e);
  }

  public void traceWrite(String aMsg) {
    if (traceOn()) pTracer.traceWrite(aMsg);
  }

  public boolean traceOn() {
    return (pTracer != null && pTracer.traceOn());
  }

  public void traceBeginStep(String aStep) {
    if (traceOn()) pTracer.traceBeginStep(aStep);
  }

  public void traceEndStep() {
    if (traceOn()) pTracer.traceEndStep();
  }

}
