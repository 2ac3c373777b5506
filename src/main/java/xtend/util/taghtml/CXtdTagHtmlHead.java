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
 * The Class CXtdTagHtmlHead.
 */
public class CXtdTagHtmlHead extends CXtdTagHtml {

  
  
  /**
   * Instantiates a new c xtd tag html head.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlHead(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; all tag data comes from parsing aHtml.
    parse(aHtml, aReport);
  }


  /**
   * Instantiates a new c xtd tag html head.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlHead(final CXtdTagHtmlHead aTag) {
    super(aTag);
  }


  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlHead clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlHead.
    return new CXtdTagHtmlHead(this);
  }


}
