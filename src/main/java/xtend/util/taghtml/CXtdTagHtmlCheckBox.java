package xtend.util.taghtml;

import xtend.util.id.CXtdIdLowCase;
import xtend.util.report.IXtdProcRptReport;

//#**************************************************************************************************
//#
//#  Extend Web Server
//#
//#  Implements Class(es) for web site production
//#
//#**************************************************************************************************


/**
 * The Class CXtdTagHtmlCheckBox.
 */
public class CXtdTagHtmlCheckBox extends CXtdTagHtmlInput {
  
  /**
   * Lower-case id so lookups match "checked" whatever its case in the source.
   */
  private static final CXtdIdLowCase CHBX_CHECKED  = new CXtdIdLowCase("checked");

  
  /**
   * Instantiates a new c xtd tag html check box.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlCheckBox(final String aHtml, final IXtdProcRptReport aReport) {
    super(aHtml, aReport);
  }
  
  
  /**
   * Instantiates a new c xtd tag html check box.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlCheckBox(final CXtdTagHtmlCheckBox aTag) {
    super(aTag);
  }
  
  
  /**
   * Clone.
   *
   * @return the c xtd tag html check box
   */
  @Override
  public CXtdTagHtmlCheckBox clone() {
    return new CXtdTagHtmlCheckBox(this);
  }
  
  
  /**
   * There is no HTML Tag 'CHECKBOX'.
   * This constructor converts a CXtdTagHtmlInput into a checkbox, for lines like
   * <code>
   *   INPUT type="CHECKBOX" name="chk_1" value=""
   * </code> 
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlCheckBox(final CXtdTagHtmlInput aTag) {
    // Turns any input into a checkbox, whatever its type attribute says.
    super(aTag);
  }


  /**
   * Gets the checked.
   *
   * @return the checked
   */
  public boolean getChecked() {
    // Checked means only that the attribute is present; its value is not looked at.
    return hasAttribute(CHBX_CHECKED);
  }
  
  
  /**
   * Sets the checked.
   *
   * @param aCheck the a check
   * @return the boolean
   */
  public boolean setChecked(final boolean aCheck) {
    if (aCheck) {
      // Stored without a value, so it is written as the bare word checked.
      addAttributeNoValue(CHBX_CHECKED);
    } else {
      removeAttribute(CHBX_CHECKED);
    }
    // Returns the requested state, not the previous one.
    return aCheck;
  }
  
  /**
   * Sets the checked.
   *
   * @param aValue the a value
   * @return the boolean
   */
  public boolean setChecked(final String aValue) {
    // Checks the box only if the string from getAttrValue() equals aValue ignoring case, e.g. "ON"
    // and "on"; any other string, or null, unchecks it.
    return setChecked(getAttrValue().equalsIgnoreCase(aValue));
  }

  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#addAttribute(xtend.util.id.CXtdIdLowCase, java.lang.String, java.lang.Character)
   */
  @Override
  protected void addAttribute(final CXtdIdLowCase aName,
                                    final String aValue,
                                    final Character aDelim) {
    // Any checked attribute added here, whatever its value, is stored without a value, so
    // checked="yes" is written back as checked.
    if ((aName != null) && (aName.equals(CHBX_CHECKED))) {
      addAttributeNoValue(aName);        
    } else {
      super.addAttribute(aName, aValue, aDelim);
    }
   
  }
  
  @Override
  public boolean isCheckBox() {
    // Always true for this class, regardless of the type attribute the input test would read.
    return true;
  }
}
