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
 * The Class CXtdTagHtmlMeta.
 */
public class CXtdTagHtmlMeta extends CXtdTagHtml {

  
  
  /**
   * Instantiates a new c xtd tag html meta.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlMeta(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; all tag data comes from parsing aHtml.
    parse(aHtml, aReport);
  }


  /**
   * Instantiates a new c xtd tag html meta.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlMeta(final CXtdTagHtmlMeta aTag) {
    super(aTag);
  }


  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlMeta clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlMeta.
    return new CXtdTagHtmlMeta(this);
  }


}
