/*
 * Gives the span element its own content-tag type. Clone goes through the copy constructor, so the
 * copy keeps this type.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlSpan extends CXtdTagHtmlContent {
  public CXtdTagHtmlSpan(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlSpan(CXtdTagHtmlSpan aTag) {
    super(aTag);
  }



  public CXtdTagHtmlSpan clone() {
    return new CXtdTagHtmlSpan(this);
  }



}
