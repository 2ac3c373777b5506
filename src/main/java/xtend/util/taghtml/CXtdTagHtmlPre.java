/*
 * Gives the preformatted-text element its own content-tag type. Clone uses the copy constructor,
 * so the copy keeps this type.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlPre extends CXtdTagHtmlContent {
  public CXtdTagHtmlPre(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlPre(CXtdTagHtmlPre aTag) {
    super(aTag);
  }



  public CXtdTagHtmlPre clone() {
    return new CXtdTagHtmlPre(this);
  }



}
