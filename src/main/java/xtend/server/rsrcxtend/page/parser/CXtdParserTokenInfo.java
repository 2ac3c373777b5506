/*
 * Splits a token's full name into a token name and an optional parameter string. The part before
 * ':' is lowercased and made into a CXtdTokenName. The part after it becomes a CXtdRepHtmParams,
 * or an empty params object when there is no colon or nothing follows it. EMPTY_TOKEN_INFO is the
 * instance built from an empty name.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.util.CXtdStringUtils;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdId;

/**
 * Token and its parameters data
 *
 */
public class CXtdParserTokenInfo {

  public static final CXtdParserTokenInfo EMPTY_TOKEN_INFO = new CXtdParserTokenInfo ("");
  
  private CXtdTokenName               pTokenName = null;
  private IXtdRepHtmParams            pTokenParams = null;
  
  public CXtdParserTokenInfo (String aFullName) {
    init (aFullName);
    }
  
  public void init (String aFullName) {
    // Null is treated as an empty name, and the name is trimmed before the colon is searched for.
    aFullName = aFullName == null? aFullName = "" : aFullName.trim();
    int wPosParam = CXtdStringUtils.strFind(aFullName, ":", 1); 
    if (wPosParam >= 0) {
      // Only the name is lowercased; the parameter part keeps its case, so "Tok:A=1" gives name
      // "tok" and parameters "A=1".
      String wName = CXtdStringUtils.strExtract(aFullName.toLowerCase(), 0, wPosParam);
      pTokenName = CXtdTokenName.newInstance (wName);
      String wParamQS = CXtdStringUtils.strExtract(aFullName, wPosParam + 1);
      pTokenParams = wParamQS.isEmpty()? CXtdRepHtmParamsEmpty.newIntance() : new CXtdRepHtmParams (wParamQS);
      }
    else {
      pTokenName = CXtdTokenName.newInstance (aFullName.toLowerCase());
      pTokenParams = CXtdRepHtmParamsEmpty.newIntance();
      }
    }

  public boolean isValid() {
    return pTokenName != null && pTokenName.isValid();
    }
  
  public IXtdRepHtmParams getHtmlParams() {
    return pTokenParams;
    }

  public CXtdTokenName getTokenName () {
    return pTokenName;
    }
  
  public String getFullName() {
    return pTokenName.getFullName();
    }

  /**
   * Returns null when the token name is invalid, and getRepTokenIdStr passes that on as a null
   * string.
   */
  public CXtdId getRepTokenId() {
    return isValid()? getTokenName ().getTokenId(true) : null;
    }
  
  public String getRepTokenIdStr() {
    CXtdId wId = getRepTokenId();
    return wId == null? null : wId.xtdIdGetStr();
    }
  
  public String descrToString() {
    return "FullName[" + pTokenName.getFullName() + "] - Params[" + pTokenParams.toQueryString() + "]"; 
    }
  }
