/*
 * Joins a start tag that holds an embedded token with the tag kind found by CXtdParserTagHtmlId
 * and the token parsed by CXtdParserTokenInfo. newInstance resolves the kind first, which may be
 * null, and init then reads the token name out of the tag text. getTagEnd decides whether a
 * closing tag should be searched for, and setTagHtmlEnd later replaces the stored HTML and records
 * that the end was found.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.util.CXtdStringUtils;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdTokenSPE;

public class CXtdParserTokenAttrib {

  /**
   * Holds the raw start tag at first and is replaced by setTagHtmlEnd; after that, the "/>" test
   * in getTagEnd runs on the new text.
   */
  private String                pHtmlTag      = null;
  private CXtdParserTokenInfo   pTokenInfo    = null;
  /**
   * Null when the tag name was not recognised; isValid guards its use in getTagEnd.
   */
  private CXtdParserTagHtmlId   pTagId        = null;
  private boolean               pHasTagEnd    = false;

  
  private CXtdParserTokenAttrib (CXtdParserTagHtmlId aTagId, String aHtmlStartTag) {
    init (aTagId, aHtmlStartTag);
    }

  public void init (CXtdParserTagHtmlId aTagId, String aHtmlStartTag) {
    pTagId = aTagId;
    pHtmlTag = aHtmlStartTag;
    // The first character after ADX_BEGIN, once trimmed, is taken as the delimiter that encloses
    // the token name.
    String wNameDel = CXtdStringUtils.strExtract(CXtdStringUtils.strExtract(pHtmlTag, CXtdRepHtmParser.ADX_BEGIN, ">").trim(), 0, 1);
    // The name is the text between ADX_BEGIN plus that delimiter and the next occurrence of the
    // delimiter.
    String wTokenFullName = CXtdStringUtils.strExtract(pHtmlTag, CXtdRepHtmParser.ADX_BEGIN + wNameDel, wNameDel);
    pTokenInfo = new CXtdParserTokenInfo(wTokenFullName);
    }
 
  public boolean isValid() {
    return pTagId != null && pTagId.isValid(); 
    }
 
  public CXtdParserTokenInfo getTokenInfo() {
    return pTokenInfo;
    }

  public IXtdRepHtmParams getHtmlParams() {
    return pTokenInfo.getHtmlParams();
    }

  public boolean hasHtmlParams() {
    return !pTokenInfo.getHtmlParams().hasNoParams();
    }

  public CXtdTokenName getTokenName() {
    return pTokenInfo.getTokenName();
    }
   
  public String getFullName() {
    return pTokenInfo.getFullName();
    }
   
  public CXtdParserTagHtmlId getTagId() {
    return pTagId;
    }
   
  public String getTagEnd () {
    // No closing tag is expected for an invalid or self-closing tag, a kind without one, a token
    // with an attribute parameter, or the SPE_LINE_STYLE and SPE_AUTOID tokens.
    if (isValid () && ! CXtdStringUtils.endsWith (pHtmlTag, "/>")) {
      if (! pTagId.hasTagEnd()) return null;
      if (this.getHtmlParams().getParamAttrib () != null) return null;
      CXtdId wId = getTokenName().getTokenId(false);
      if (CXtdIdTokenSPE.SPE_LINE_STYLE.equals (wId)) return null;
      if (CXtdIdTokenSPE.SPE_AUTOID.equals (wId)) return null;
      return pTagId.getTagEnd();
      }
    return null;
    }
    
  public String getTagHtml () {
    return pHtmlTag;
    }
   
  public void setTagHtmlEnd (String aHtml) {
    pHtmlTag = aHtml;
    pHasTagEnd = true;
    }
  
  public boolean hasTagHtmlEnd () {
    // A token with an attribute parameter never counts as having an end, even after setTagHtmlEnd
    // has been called.
    if (hasHtmlParams ())
      if (getHtmlParams().getParamAttrib() != null)
        return false;
    return pHasTagEnd;
    }
   
  public String descrToString() {
    return "TagId[" + (pTagId == null? "" : pTagId.getStrId()) + "] - " +  (pTokenInfo == null? "" : pTokenInfo.descrToString());
    }
     
  /**
   * May build an instance with a null tag id, which isValid then reports as false.
   */
  public static CXtdParserTokenAttrib newInstance (String aHtmlStartTag, IXtdHtmlParserHandler aHandler) {
    return  new CXtdParserTokenAttrib (CXtdParserTagHtmlId.newInstance(aHtmlStartTag, aHandler), aHtmlStartTag);
    }
  }
