package xtend.util.taghtml;

import xtend.util.CXtdServerUrl;
import xtend.util.report.IXtdProcRptReport;

//#**************************************************************************************************
//#
//#  Extend Web Server
//#
//#  Implements Class(es) for web site production
//#
//#**************************************************************************************************


/**
 * The Class CXtdTagHtmlForm.
 */
public class CXtdTagHtmlForm extends CXtdTagHtml {
  
 
  /**
   * Instantiates a new c xtd tag html form.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlForm(final String aHtml, final IXtdProcRptReport aReport) {
    // Uses the implicit no-argument superclass constructor; all tag data comes from parsing aHtml.
    parse(aHtml, aReport);
  }
  
  
  /**
   * Instantiates a new c xtd tag html form.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlForm(final CXtdTagHtmlForm aTag) {
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlForm clone() {
    // Copy constructor keeps the runtime type CXtdTagHtmlForm.
    return new CXtdTagHtmlForm(this);
  }
  
  
  /**
   * Sets the action url.
   *
   * @param aUrl the new action url
   */
  public void setActionURL(final CXtdServerUrl aUrl) {
    // A null URL sets the action to an empty string, so the attribute stays present; this uses the
    // two-argument setAttribute, unlike the base href setter.
    super.setAttribute(HTMTAG_ATTR_ACTION, (aUrl == null?"":aUrl.toString()));
  }

}
