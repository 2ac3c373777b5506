package xtend.util.taghtml;

import xtend.util.report.IXtdProcRptReport;

public class CXtdTagHtmlScript extends CXtdTagHtmlContent {
  public CXtdTagHtmlScript(String aHtml,IXtdProcRptReport aReport, boolean aWithTagEnd) {
    super(aHtml,aReport,aWithTagEnd);
  }


  public CXtdTagHtmlScript(CXtdTagHtmlScript aTag) {
    super(aTag);
  }



  public CXtdTagHtmlScript clone() {
    return new CXtdTagHtmlScript(this);
  }

  public String getLanguage() {
    return getAttributeValue(HTMTAG_ATTR_LANGUAGE,true);
  }

  

  /**
    Sets the content part of this HTML element to the given content.<BR>
    A non-null content is trimmed.
    
    @see xtend.util.taghtml.CXtdTagHtmlContent#setContent(java.lang.String)
  */
  public void setContent(String aContent) {
    // Null is handed to the base unchanged.
    if (aContent!=null)
      aContent=aContent.trim();

    super.setContent(aContent);
  }

  /**
   * Returns the content as stored, which is already trimmed when it was set through setContent.
   */
  public String getSources() {
    return getContent();
  }
  
  public String getScriptPath() {
    return getAttributeValue(HTMTAG_ATTR_SRC).trim();
  }



}
