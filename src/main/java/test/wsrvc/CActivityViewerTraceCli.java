/*
 * An activity viewer that forwards each line to a tracer, tagged with this viewer as the source.
 */
package test.wsrvc;

import com.ixvodex.tracecli.ITracer;

public class CActivityViewerTraceCli extends CActivityViewer {

  private ITracer pTracer;


  public CActivityViewerTraceCli(ITracer aTracer) {
    pTracer = aTracer;
  }


  @Override
  public void writeLine(String aLine) {
    pTracer.trace(this, aLine);
  }


  @Override
  public boolean isTraceOn() {
    // Tracing counts as on only when the tracer's level filter accepts level 1.
    return pTracer.traceLevelFilter(1);
  }


}
