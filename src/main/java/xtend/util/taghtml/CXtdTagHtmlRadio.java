/*
 * Treats a radio input as a checkbox variant that reports itself as radio and not as checkbox. The
 * extra constructor turns any input tag into this type by passing it to the parent's input-tag
 * constructor.
 */
package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlRadio extends CXtdTagHtmlCheckBox {
  public CXtdTagHtmlRadio(String aHtml, IXtdProcRptReport aReport) {
    super(aHtml,aReport);
  }



  public CXtdTagHtmlRadio(CXtdTagHtmlRadio aTag) {
    super(aTag);
  }



  public CXtdTagHtmlRadio clone() {
    return new CXtdTagHtmlRadio(this);
  }




  //
  // special constructor for converting from other tag attribute specials
  //

  public CXtdTagHtmlRadio(CXtdTagHtmlInput aTag) {
    super(aTag);
  }



  public boolean isRadio() {
    return true;
  }



  public boolean isCheckBox() {
    return false;
  }


}
