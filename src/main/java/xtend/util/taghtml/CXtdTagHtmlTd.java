/*
 * Gives the table cell element its own content-tag type. Clone goes through the copy constructor,
 * so the copy keeps this type.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlTd extends CXtdTagHtmlContent {
  public CXtdTagHtmlTd(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlTd(CXtdTagHtmlTd aTag) {
    super(aTag);
  }



  public CXtdTagHtmlTd clone() {
    return new CXtdTagHtmlTd(this);
  }



}
