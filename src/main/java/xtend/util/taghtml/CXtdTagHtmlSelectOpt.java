/*
 * Represents one option of a select. It holds its visible label as raw text in pName and its
 * selected state as an attribute with no value. Built options get a value attribute, parsed
 * options take their label from the child text, and output writes the label back between the tags.
 */
package xtend.util.taghtml;

import xtend.util.id.CXtdIdLowCase;
import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlSelectOpt extends CXtdTagHtml {
  private String pName;

  
  /**
    constructor for generating a html option
    <p>
    @param   aValue value to use in form processing
    @param   aLabel label to display in option menu
  */
  public CXtdTagHtmlSelectOpt(String aValue, String aLabel) {
    super("option","</option>");
    pName="";
    if (aLabel!=null)
      pName=aLabel;
    addAttribute(HTMTAG_ATTR_VALUE, aValue!=null ? aValue : "",null);
    parseSetStatusHtmlValid();
  }



  public CXtdTagHtmlSelectOpt(String aHtml, int aStartIdx, int aLength, IXtdProcRptReport aReport) {
    super(true);
    pName="";
    parse(aHtml, aStartIdx, aLength, aReport);
  }



  public CXtdTagHtmlSelectOpt(CXtdTagHtmlSelectOpt aTag) {
    super(aTag);
    pName="";
    if (aTag!=null)
      pName=aTag.pName;
  }



  public CXtdTagHtmlSelectOpt clone() {
    return new CXtdTagHtmlSelectOpt(this);
  }



  /**
   * A selected attribute is always stored without a value, and whatever value the markup gave is
   * dropped. This keeps it in the same form that isSelected and setSelected use.
   */
  protected void addAttribute(CXtdIdLowCase aName, String aValue, Character aDelim) {
    // special attribute with no value handling
    if (aName!=null && aName.equals(OPT_SELECTED))
      addAttributeNoValue(OPT_SELECTED);
    else
      super.addAttribute(aName, aValue, aDelim);
  }



  /**
   * Takes the child text from aFirstCharIdx up to aLength, used as the end index. For child text
   * Red at index 0 with aLength 3, the label is Red. This step always reports success.
   */
  protected boolean parseChilds(String aChildHtml, int aFirstCharIdx, int aLength, IXtdProcRptReport aReport) {
    super.parseChilds(aChildHtml, aFirstCharIdx, aLength, aReport);
    pName=aChildHtml.substring(aFirstCharIdx,aLength);
    return true;
  }



  /**
   * An empty label writes nothing between the tags.
   */
  protected void childsToHtml(StringBuilder aHtml) {
    if (pName!=null && !pName.isEmpty())
      aHtml.append(pName);
  }
  
  
  
  public String getName() {
  	return pName;
  }



  public boolean isSelected() {
    return hasAttribute(OPT_SELECTED);
  }



  public void setSelected(boolean aSelect) {
    if (aSelect)
      addAttributeNoValue(OPT_SELECTED);
    else
      removeAttribute(OPT_SELECTED);
  }

}
