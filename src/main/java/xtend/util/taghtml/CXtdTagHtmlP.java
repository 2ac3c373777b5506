/*
 * Gives the paragraph element its own content-tag type. Clone goes through the copy constructor,
 * so the copy keeps this type.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlP extends CXtdTagHtmlContent {
  public CXtdTagHtmlP(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlP(CXtdTagHtmlP aTag) {
    super(aTag);
  }



  public CXtdTagHtmlP clone() {
    return new CXtdTagHtmlP(this);
  }



}
