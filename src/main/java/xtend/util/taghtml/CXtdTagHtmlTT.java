/*
 * Gives the teletype element its own content-tag type. Clone goes through the copy constructor, so
 * the copy keeps this type.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlTT extends CXtdTagHtmlContent {
  public CXtdTagHtmlTT(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlTT(CXtdTagHtmlTT aTag) {
    super(aTag);
  }



  public CXtdTagHtmlTT clone() {
    return new CXtdTagHtmlTT(this);
  }



}
