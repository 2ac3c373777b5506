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
 * The Class CXtdTagHtmlBig.
 */
public class CXtdTagHtmlBig extends CXtdTagHtmlContent {

  /**
   * Instantiates a new c xtd tag html big.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlBig(final String aHtml, final IXtdProcRptReport aReport, final boolean aWithTagEnd) {
    // aWithTagEnd goes to the content base class, which then parses aHtml and keeps the inner text
    // verbatim.
    super(aHtml, aReport, aWithTagEnd);
  } 
  
  
  /**
   * Instantiates a new c xtd tag html big.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlBig(final CXtdTagHtmlBig aTag) {
    // The inner content string is copied along with the tag data.
    super(aTag);
  }
  
  

  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlBig clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlBig.
    return new CXtdTagHtmlBig(this);
  }

}
