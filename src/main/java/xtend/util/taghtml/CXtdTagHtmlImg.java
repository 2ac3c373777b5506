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
 * The Class CXtdTagHtmlImg.
 */
public class CXtdTagHtmlImg extends CXtdTagHtml {
  
  
  /** The Constant EMPTY_IMG, template for new empty images. */
  public static final CXtdTagHtmlImg EMPTY_IMG;
  
  
  static {
    // Parsed once when the class loads, with a null report, and shared by every caller of
    // newEmptyImg.
    EMPTY_IMG = new CXtdTagHtmlImg("<img>" , null);
   }
  
 
  /**
   * Instantiates a new c xtd tag html img.
   *
   * @param aHtml the a html
   * @param aReport the a report
   */
  public CXtdTagHtmlImg(final String aHtml, final IXtdProcRptReport aReport) {
    parse(aHtml, aReport);
  }
  
  
  /**
   * Instantiates a new c xtd tag html img.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlImg(final CXtdTagHtmlImg aTag) {
    super(aTag);
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#clone()
   */
  @Override
  public CXtdTagHtmlImg clone() {
    return new CXtdTagHtmlImg(this);
  }
  
  
  /**
   * Creates a new empty image tag, with the given source if any.
   *
   * @param aSrc the a src
   * @return the new c xtd tag html img
   */
  public static CXtdTagHtmlImg newEmptyImg(final CXtdServerUrl aSrc) {
    // Clones so the shared template is never changed; each caller gets its own image.
    final CXtdTagHtmlImg wImg = EMPTY_IMG.clone();
    if (aSrc != null) {
      // A null source leaves the image without a src attribute.
      wImg.setAttrSrcURL(aSrc);
    }
    return wImg;
  }
  
}
