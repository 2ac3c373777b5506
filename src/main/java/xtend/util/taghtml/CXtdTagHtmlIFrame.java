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
 * The Class CXtdTagHtmlIFrame.
 */
public class CXtdTagHtmlIFrame extends CXtdTagHtmlContent {
 
  
  /**
   * Instantiates a new c xtd tag html iframe.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlIFrame(final String aHtml, 
                           final IXtdProcRptReport aReport,
                           final boolean aWithTagEnd) {
    // aWithTagEnd goes to the content base class, which parses aHtml and keeps the text between
    // the tags verbatim.
    super(aHtml, aReport, aWithTagEnd);
  }
  
  
  /**
   * Instantiates a new c xtd tag html iframe.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlIFrame(final CXtdTagHtmlIFrame aTag) {
    super(aTag);
  } 
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlIFrame clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlIFrame.
    return new CXtdTagHtmlIFrame(this);
  }

}
