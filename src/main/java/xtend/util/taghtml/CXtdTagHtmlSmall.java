/*
 * Gives the small-text element its own content-tag type. Clone goes through the copy constructor,
 * so the copy keeps this type.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlSmall extends CXtdTagHtmlContent {
  public CXtdTagHtmlSmall(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlSmall(CXtdTagHtmlSmall aTag) {
    super(aTag);
  }



  public CXtdTagHtmlSmall clone() {
    return new CXtdTagHtmlSmall(this);
  }



}
