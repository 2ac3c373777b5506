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
 * The Class CXtdTagHtmlB.
 */
public class CXtdTagHtmlB extends CXtdTagHtmlContent {
 
  /**
   * Instantiates a new c xtd tag html b.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlB(final String aHtml, final IXtdProcRptReport aReport, final boolean aWithTagEnd) {
    // aWithTagEnd goes to the content base class, which then parses aHtml and keeps the inner text
    // verbatim.
    super(aHtml, aReport, aWithTagEnd);
  }

  
  /**
   * Instantiates a new c xtd tag html b.
   *     
   * @param aTag the a tag
   */
  public CXtdTagHtmlB(final CXtdTagHtmlB aTag) {
    // The inner content string is copied along with the tag data.
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlB clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlB.
    return new CXtdTagHtmlB(this);
  }

}
