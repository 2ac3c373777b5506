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
 * The Class CXtdTagHtmlLi.
 */
public class CXtdTagHtmlLi extends CXtdTagHtmlContent {
 
  /**
   * Instantiates a new c xtd tag html li.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlLi(final String aHtml, final IXtdProcRptReport aReport, final boolean aWithTagEnd) {
    // aWithTagEnd goes to the content base class, which then parses aHtml and keeps the inner text
    // verbatim.
    super(aHtml, aReport, aWithTagEnd);
  }

  
  /**
   * Instantiates a new c xtd tag html li.
   *    
   * @param aTag the a tag
   */
  public CXtdTagHtmlLi(final CXtdTagHtmlLi aTag) {
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlLi clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlLi.
    return new CXtdTagHtmlLi(this);
  }

}
