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
 * The Class CXtdTagHtmlAnchor.
 */
public class CXtdTagHtmlAnchor extends CXtdTagHtml {

  /**
   * Instantiates a new c xtd tag html anchor.
   */
  public CXtdTagHtmlAnchor() {
    // Empty anchor with tag name "a" and a null second argument; unlike the embed tag, no closing
    // text is passed here.
    super("a", null);
  }


  /**
   * Instantiates a new c xtd tag html anchor.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlAnchor(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; name and attributes come only from
    // parsing aHtml, with problems sent to aReport.
    parse(aHtml, aReport);
  }


  /**
   * Instantiates a new c xtd tag html anchor.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlAnchor(final CXtdTagHtmlAnchor aTag) {
    super(aTag);
  }


  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlAnchor clone() {
    // Goes through the copy constructor, so the copy keeps the runtime type CXtdTagHtmlAnchor.
    return new CXtdTagHtmlAnchor(this);
  }

}
