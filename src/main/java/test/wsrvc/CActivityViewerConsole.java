/*
 * An activity viewer that prints each line to standard output and always reports tracing as on.
 */
package test.wsrvc;

public class CActivityViewerConsole extends CActivityViewer {


  public CActivityViewerConsole() {

  }


  @Override
  public void writeLine(String aLine) {
    System.out.println(aLine);
  }


  @Override
  public boolean isTraceOn() {
    return true;
  }


}
