/*
 * Represents one param child of an object tag. It is either parsed from markup at a given index or
 * built from a name and a value, each of which becomes an empty string when null. The id used for
 * map lookups is the lowercased value of its name attribute.
 */
package xtend.util.taghtml;

import xtend.util.id.CXtdIdLowCase;
import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlObjectParam extends CXtdTagHtml {
  public CXtdTagHtmlObjectParam(String aName, String aValue) {
    super("param",null);
    addAttribute(HTMTAG_ATTR_NAME, aName!=null ? aName : "", null);
    addAttribute(HTMTAG_ATTR_VALUE, aValue!=null ? aValue : "", null);
    parseSetStatusHtmlValid();
  }



  public CXtdTagHtmlObjectParam(String aHtml, int aStartIdx, int aLength, IXtdProcRptReport aReport) {
    super(false);
    parse(aHtml, aStartIdx, aLength, aReport);
  }



  public CXtdTagHtmlObjectParam(CXtdTagHtmlObjectParam aTag) {
    super(aTag);
  }



  public CXtdTagHtmlObjectParam clone() {
    return new CXtdTagHtmlObjectParam(this);
  }




  /**
    @see xtend.util.taghtml.CXtdTagHtml#isPostFormField()
  */
  public boolean isPostFormField() {
    return false;
  }



  protected CXtdIdLowCase getParamId() {
    return new CXtdIdLowCase(getAttrName());
  }




}
