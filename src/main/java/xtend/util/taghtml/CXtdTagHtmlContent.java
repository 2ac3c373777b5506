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
 * The Class CXtdTagHtmlContent.
 */
public abstract class CXtdTagHtmlContent extends CXtdTagHtml {
  
  
  /** The p content. */
  private String pContent       = null;


  /**
   * Instantiates a new c xtd tag html content.
   *
   * @param aHtml the a html
   * @param aReport the a report
   * @param aWithTagEnd the a with tag end
   */
  public CXtdTagHtmlContent(final String aHtml,
                            final IXtdProcRptReport aReport,
                            final boolean aWithTagEnd) {
    // The flag must reach the base before parse runs, because parsing happens right here in the
    // constructor.
    super(aWithTagEnd);
    parse(aHtml, aReport);
  }



  /**
   * Instantiates a new c xtd tag html content.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlContent(final CXtdTagHtmlContent aTag) {
    super(aTag);
    if (aTag != null) {
      // The content string is shared with the source; strings cannot change, so this is enough for
      // a copy.
      pContent  = aTag.pContent;
    }
  }
  
  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#parseChilds(java.lang.String, int, int, xtend.util.report.IXtdProcRptReport)
   */
  @Override
  protected boolean parseChilds(final String aChildHtml,
                                final int aFirstCharIdx,
                                final int aLength,
                                final IXtdProcRptReport aReport) {
    // The base parsing still runs first; the raw text is then also kept, and the method always
    // reports success.
    super.parseChilds(aChildHtml, aFirstCharIdx, aLength, aReport);
    // String.substring takes an end index, so aLength acts as the exclusive end: start 5 and 12
    // keep the 7 characters at indexes 5 to 11.
    pContent = aChildHtml.substring(aFirstCharIdx, aLength);
    return true;
  }
   
  
  /**
   * Childs to html.
   *
   * @param aHtml the a html
   */
  @Override
  protected void childsToHtml(final StringBuilder aHtml) {
    // Null or empty content writes nothing between the tags.
    if ((pContent != null) && (!pContent.isEmpty())) {
      aHtml.append(pContent);
    }
  }


  /**
   * Gets the content.
   *
   * @return the content
   */
  public String getContent() {
    // Callers never get null; unset content reads as "".
    return (pContent==null?"":pContent);
  }


  /**
   * Sets the content.
   *
   * @param aContent the a content
   */
  public void setContent(final String aContent) {
    // Null is accepted; getContent then returns "" and nothing is written as content.
    pContent = aContent;
  }

}
