package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

//#**************************************************************************************************
//#
//#  Extend Web Server
//#
//#  Implements Class(es) for web site production
//#
//#**************************************************************************************************


/**
 * The Class CXtdTagHtmlInput.
 */
public class CXtdTagHtmlInput extends CXtdTagHtml {

  /**
   * Type values are compared ignoring case, so "RADIO" or "Radio" also match.
   */
  public static final String VAL_TYPE_RADIO     = "radio";
  public static final String VAL_TYPE_CHECKBOX  = "checkbox";
  public static final String VAL_TYPE_BUTTON    = "button";
  public static final String VAL_TYPE_FILE      = "file";
  public static final String VAL_TYPE_HIDDEN    = "hidden";
  public static final String VAL_TYPE_IMG       = "image";
  public static final String VAL_TYPE_PWD       = "password";
  public static final String VAL_TYPE_RESET     = "reset";
  public static final String VAL_TYPE_SUBMIT    = "submit";
  public static final String VAL_TYPE_TEXT      = "text";

  
  /**
   * Instantiates a new c xtd tag html input.
   */
  private CXtdTagHtmlInput() {
    // Private: reached only through newEmptyInput; tag name "input" with a null second argument
    // and no parsing.
    super("input", null);
  }
  

  /**
   * Instantiates a new c xtd tag html input.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlInput(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the no-argument superclass constructor; all tag data comes from parsing aHtml.
    parse(aHtml, aReport);
  }
  

  /**
   * Instantiates a new c xtd tag html input.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlInput(final CXtdTagHtmlInput aTag) {
    super(aTag);
  }
  
  /**
   * Clone.
   *
   * @return the c xtd tag html input
   */
  @Override
  public CXtdTagHtmlInput clone() {
    return new CXtdTagHtmlInput(this);
  }
  
  /**
   * Clone.
   *
   * @return the c xtd tag html check box
   */
  public CXtdTagHtmlCheckBox cloneCheckBox() {
    // Builds a checkbox from this input without checking its type attribute; this input is left as
    // it is.
    return new CXtdTagHtmlCheckBox(this);
  }
  
  /**
   * Clone.
   *
   * @return the c xtd tag html radio
   */
  public CXtdTagHtmlRadio cloneRadio() {
    // Builds a radio from this input without checking its type attribute; this input is left as it
    // is.
    return new CXtdTagHtmlRadio(this);
  }
  

  /**
   * Checks if is posts the form field.
   *
   * @return true, if is posts the form field
   */
  @Override
  public boolean isPostFormField() {
    // Inputs always count as posted form fields, unlike the embed tag.
    return true;
  }
  
  
  
  /**
   * Checks if is button.
   *
   * @return true, if is button
   */
  public boolean isButton() {
    // Each type test compares the type attribute ignoring case, e.g. "SUBMIT" passes isSubmit.
    return getAttrType().equalsIgnoreCase(VAL_TYPE_BUTTON)   ;
  }
  
  
  
  /**
   * Checks if is file.
   *
   * @return true, if is file
   */
  public boolean isFile() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_FILE)   ;
  }
  
  
  
  /**
   * Checks if is hidden.
   *
   * @return true, if is hidden
   */
  public boolean isHidden() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_HIDDEN)   ;
  }
  
  
  
  /**
   * Checks if is image.
   *
   * @return true, if is image
   */
  public boolean isImage() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_IMG)   ;
  }
 
  
  
  /**
   * Checks if is pass word.
   *
   * @return true, if is pass word
   */
  public boolean isPassWord() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_PWD)   ;
  }
 
  
  
  /**
   * Checks if is reset.
   *
   * @return true, if is reset
   */
  public boolean isReset() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_RESET)   ;
  }
  
  
  
  /**
   * Checks if is submit.
   *
   * @return true, if is submit
   */
  public boolean isSubmit() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_SUBMIT)   ;
  }
  
  
  
  /**
   * Checks if is text.
   *
   * @return true, if is text
   */
  public boolean isText() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_TEXT)   ;
  }
 
  
  
  /**
   * Checks if is radio.
   *
   * @return true, if is radio
   */
  public boolean isRadio() {
    return getAttrType().equalsIgnoreCase(VAL_TYPE_RADIO)   ;
  }
 
  
 
  /**
   * Checks if is check box.
   *
   * @return true, if is check box
   */
  public boolean isCheckBox() {
    // The checkbox subclass overrides this to return true whatever its type.
    return getAttrType().equalsIgnoreCase(VAL_TYPE_CHECKBOX)   ;
  }
 
 
  
  /**
   * Gets the attr type.
   *
   * @return the attr type
   */
  public String getAttrType() {
    return getAttributeValue(HTMTAG_ATTR_TYPE);
  }
  
  
  
  /**
   * Sets the attr type.
   *
   * @param aType the new attr type
   */
  public void setAttrType(final String aType) {
    // Uses the three-argument setAttribute with true, the same form the base href setter uses.
    setAttribute(HTMTAG_ATTR_TYPE, aType, true);
  }

  
  /**
   * New empty input.
   *
   * @param aType the a type
   * @return the c xtd tag html input
   */
  public static CXtdTagHtmlInput newEmptyInput(final String aType) {
    // Built without parsing, then typed; for example newEmptyInput(VAL_TYPE_HIDDEN) gives an input
    // whose type is "hidden".
    final CXtdTagHtmlInput wInput = new CXtdTagHtmlInput();
    wInput.setAttrType(aType);
    return wInput;
  }
  
}
