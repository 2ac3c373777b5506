/*
 * Parses a single tag through the base class with its flag set to false. Clone uses the copy
 * constructor, so the type is kept.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlTab extends CXtdTagHtml {
  public CXtdTagHtmlTab(String aHtml, IXtdProcRptReport aReport) {
    super(false);
    parse(aHtml,aReport);
  }



  public CXtdTagHtmlTab(CXtdTagHtmlTab aTag) {
    super(aTag);
  }



  public CXtdTagHtmlTab clone() {
    return new CXtdTagHtmlTab(this);
  }



}
