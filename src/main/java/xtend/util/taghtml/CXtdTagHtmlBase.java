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
 * The Class CXtdTagHtmlBase.
 */
public class CXtdTagHtmlBase extends CXtdTagHtml {

  
  
  /**
   * Instantiates a new c xtd tag html base.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlBase(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; all tag data comes from parsing aHtml.
    parse(aHtml, aReport);
  }
  
  
  /**
   * Instantiates a new c xtd tag html base.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlBase(final CXtdTagHtmlBase aTag) {
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlBase clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlBase.
    return new CXtdTagHtmlBase(this);
  }

  
  /**
   * Sets the attr h ref url.
   *
   * @param aUrl the new attr h ref url
   */
  public void setAttrHRefUrl(final String aUrl) {
    // A null URL is passed on as null; this uses the three-argument setAttribute with true, the
    // same form the input tag uses for its type.
    setAttribute(HTMTAG_ATTR_HREF, (aUrl == null?null:aUrl.toString()), true);
  }

}
