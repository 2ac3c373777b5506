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
 * The Class CXtdTagHtmlBody.
 */
public class CXtdTagHtmlBody extends CXtdTagHtml {

  
  
  /**
   * Instantiates a new c xtd tag html body.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlBody(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; all tag data comes from parsing aHtml.
    parse(aHtml, aReport);
  }


  /**
   * Instantiates a new c xtd tag html body.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlBody(final CXtdTagHtmlBody aTag) {
    super(aTag);
  }


  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlBody clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlBody.
    return new CXtdTagHtmlBody(this);
  }


}
