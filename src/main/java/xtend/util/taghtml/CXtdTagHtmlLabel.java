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
 * The Class CXtdTagHtmlLabel.
 */
public class CXtdTagHtmlLabel extends CXtdTagHtmlContent {
  
  
  /** The Constant HTMTAG_ATTR_FOR. */
  public static final CXtdIdLowCase HTMTAG_ATTR_FOR    = new CXtdIdLowCase("for");
  
  
  /**
   * Instantiates a new c xtd tag html label.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlLabel(final String aHtml, 
                          final IXtdProcRptReport aReport,
                          final boolean aWithTagEnd) {
    // aWithTagEnd goes to the content base class, which parses aHtml and keeps the label text
    // verbatim.
    super(aHtml, aReport, aWithTagEnd);
  }
  
  
  
  /**
   * Instantiates a new c xtd tag html label.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlLabel(final CXtdTagHtmlLabel aTag) {
    super(aTag);
  }
  
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlLabel clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlLabel.
    return new CXtdTagHtmlLabel(this);
  }
  
  /**
   * Gets the attr for.
   *
   * @return the string
   */
  public String getAttrFor() {
    // Reads the "for" attribute by its lower-case id.
    return getAttributeValue(HTMTAG_ATTR_FOR);
  }

  /**
   * Sets the attr for.
   * @param aAttr the new attr for
   */
  public void setAttrFor(final String aAttr) {
    // Sets "for" through the two-argument setAttribute.
    setAttribute(HTMTAG_ATTR_FOR, aAttr);
  }
  
}
