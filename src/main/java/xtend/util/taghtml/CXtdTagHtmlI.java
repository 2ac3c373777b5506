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
 * The Class CXtdTagHtmlI.
 */
public class CXtdTagHtmlI extends CXtdTagHtmlContent {
 
  /**
   * Instantiates a new c xtd tag html i.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlI(final String aHtml, final IXtdProcRptReport aReport, final boolean aWithTagEnd) {
    // aWithTagEnd goes to the content base class, which then parses aHtml and keeps the inner text
    // verbatim.
    super(aHtml, aReport, aWithTagEnd);
  }

  
  /**
   * Instantiates a new c xtd tag html i.
   *    
   * @param aTag the a tag
   */
  public CXtdTagHtmlI(final CXtdTagHtmlI aTag) {
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlI clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlI.
    return new CXtdTagHtmlI(this);
  }

}
