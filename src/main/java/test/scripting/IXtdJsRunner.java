/*
 * The operations the launcher uses to run a script runner inline or on a thread, and to read its
 * identity, report and duration.
 */
package test.scripting;

public interface IXtdJsRunner extends Runnable {


  String getSourceName();


  String getId();


  CXJsLauncherThread runThread(boolean aStart, int aNbLoops, boolean aRunCompil, long aTimeRefNano);


  void run(int aNbLoops, boolean aRunCompil, long aTimeRefNano);


  void traceReport();


  long runGetDurationNs();


}
