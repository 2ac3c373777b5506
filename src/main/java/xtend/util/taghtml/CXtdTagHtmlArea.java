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
 * The Class CXtdTagHtmlArea.
 */
public class CXtdTagHtmlArea extends CXtdTagHtml {

  
  /**
   * Instantiates a new c xtd tag html area.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlArea(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; tag name and attributes come only from
    // parsing aHtml.
    parse(aHtml, aReport);
  }

  
  /**
   * Instantiates a new c xtd tag html area.
   *  
   * @param aTag the a tag
   */
  public CXtdTagHtmlArea(final CXtdTagHtmlArea aTag) {
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlArea clone() {
    // Copies through the copy constructor so the result stays a CXtdTagHtmlArea.
    return new CXtdTagHtmlArea(this);
  }
  
}
