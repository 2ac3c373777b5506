/*
 * Identifies the HTML tags the page parser handles, as a fixed set of shared constants. Each
 * constant carries its tag name and, for some tags, the closing tag text the parser should search
 * for. newInstance reads the name out of a start tag and returns the matching constant. When
 * nothing matches, it reports a warning to the handler and returns null. Because only the
 * constants are ever returned, the isXxx methods can compare by identity rather than by name.
 */
package xtend.server.rsrcxtend.page.parser;

import xtend.util.CXtdStringUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * HTML tags recognized by the page parser
 *
 */
public class CXtdParserTagHtmlId extends CXtdId<CXtdId> {

  /**
   * The class creates no other instances of itself, so each constant is the one object for its tag
   * name. Constants built with the one-argument constructor, such as img, get no closing tag.
   */
  private static final CXtdParserTagHtmlId HTMLTAG_IMG = new CXtdParserTagHtmlId ("img");
  
  private static final CXtdParserTagHtmlId HTMLTAG_ANCHOR = new CXtdParserTagHtmlId ("a");

  private static final CXtdParserTagHtmlId HTMLTAG_AREA = new CXtdParserTagHtmlId ("area");

  private static final CXtdParserTagHtmlId HTMLTAG_INPUT = new CXtdParserTagHtmlId ("input");

  /**
   * Passing true gives the tag a closing string, here "</select>", for the parser to look for
   * after the start tag.
   */
  private static final CXtdParserTagHtmlId HTMLTAG_SELECT = new CXtdParserTagHtmlId ("select", true);

  private static final CXtdParserTagHtmlId HTMLTAG_TXTAREA = new CXtdParserTagHtmlId ("textarea", true);

  private static final CXtdParserTagHtmlId HTMLTAG_LABEL = new CXtdParserTagHtmlId ("label", true);

  private static final CXtdParserTagHtmlId HTMLTAG_SCRIPT = new CXtdParserTagHtmlId ("script", true);

  private static final CXtdParserTagHtmlId HTMLTAG_IFRAME = new CXtdParserTagHtmlId ("iframe", true);
  
  private static final CXtdParserTagHtmlId HTMLTAG_OBJECT = new CXtdParserTagHtmlId ("object", true);

  private static final CXtdParserTagHtmlId HTMLTAG_SPAN = new CXtdParserTagHtmlId ("span", true);

  private static final CXtdParserTagHtmlId HTMLTAG_P = new CXtdParserTagHtmlId ("p", true);

  private static final CXtdParserTagHtmlId HTMLTAG_B = new CXtdParserTagHtmlId ("b", true);

  private static final CXtdParserTagHtmlId HTMLTAG_I = new CXtdParserTagHtmlId ("i", true);

  private static final CXtdParserTagHtmlId HTMLTAG_TT = new CXtdParserTagHtmlId ("tt", true);

  private static final CXtdParserTagHtmlId HTMLTAG_BIG = new CXtdParserTagHtmlId ("big", true);

  private static final CXtdParserTagHtmlId HTMLTAG_SMALL = new CXtdParserTagHtmlId ("small", true);

  private static final CXtdParserTagHtmlId HTMLTAG_DIV = new CXtdParserTagHtmlId ("div", true);

  /**
   * table and tr are built without a closing string, unlike td and th.
   */
  private static final CXtdParserTagHtmlId HTMLTAG_TAB = new CXtdParserTagHtmlId ("table");

  private static final CXtdParserTagHtmlId HTMLTAG_TR = new CXtdParserTagHtmlId ("tr");

  private static final CXtdParserTagHtmlId HTMLTAG_TD = new CXtdParserTagHtmlId ("td", true);

  private static final CXtdParserTagHtmlId HTMLTAG_TH = new CXtdParserTagHtmlId ("th", true);

  private static final CXtdParserTagHtmlId HTMLTAG_PRE = new CXtdParserTagHtmlId ("pre", true);

  private static final CXtdParserTagHtmlId HTMLTAG_LI = new CXtdParserTagHtmlId ("li", true);

  /**
   * Closing tag text such as "</td>", or null when the tag is not parsed up to its end; hasTagEnd
   * tests exactly this null.
   */
  private String pTagEnd = null;

  private CXtdParserTagHtmlId(String aCode) {
    this (aCode, false);
  }
  
  private CXtdParserTagHtmlId(String aCode, boolean aParseTagEnd) {
    super (aCode);
    // The closing string is built from the same code given to CXtdId, so "li" yields "</li>".
    pTagEnd = aParseTagEnd ? "</" + aCode + ">" : null;
    }
  
  public boolean hasTagEnd() {
    return  pTagEnd != null;
    }
  
  public String getTagEnd() {
    return  pTagEnd ;
    }
  
  /**
   * These checks use ==, which is true only for the shared constant returned by newInstance, not
   * for some other CXtdId with the same name.
   */
  public boolean isImg () {
    return this == HTMLTAG_IMG;
    } 
   
  public boolean isAnchor () {
    return this == HTMLTAG_ANCHOR;
    } 
   
  public boolean isArea () {
    return this == HTMLTAG_AREA;
    } 
   
  public boolean isInput () {
    return this == HTMLTAG_INPUT;
    }
   
  public boolean isSelect () {
    return this == HTMLTAG_SELECT;
    }
   
  public boolean isTextArea() {
    return this == HTMLTAG_TXTAREA;
    }

  public boolean isScript() {
    return this == HTMLTAG_SCRIPT;
    }
   
  public boolean isIFrame() {
    return this == HTMLTAG_IFRAME;
    }

  public boolean isSpan() {
    return this == HTMLTAG_SPAN;
    }

  public boolean isP() {
    return this == HTMLTAG_P;
    }

  public boolean isB() {
    return this == HTMLTAG_B;
    }

  public boolean isI() {
    return this == HTMLTAG_I;
    }

  public boolean isTT() {
    return this == HTMLTAG_TT;
    }

  public boolean isBig() {
    return this == HTMLTAG_BIG;
    }

  public boolean isSmall() {
    return this == HTMLTAG_SMALL;
    }

  public boolean isPre() {
    return this == HTMLTAG_PRE;
    }

  public boolean isDiv() {
    return this == HTMLTAG_DIV;
    }

  public boolean isTab() {
    return this == HTMLTAG_TAB;
    }

  public boolean isTr() {
    return this == HTMLTAG_TR;
    }

  public boolean isTd() {
    return this == HTMLTAG_TD;
    }

  public boolean isTh() {
    return this == HTMLTAG_TH;
    }

  public boolean isLi() {
    return this == HTMLTAG_LI;
    }

  public boolean isLabel() {
    return this == HTMLTAG_LABEL;
    }
 
  public boolean isObject() {
    return this == HTMLTAG_OBJECT;
    }
   
  /**
   * Maps the text of a start tag to one of the constants, or returns null after adding a warning
   * through the handler; callers must be ready for null.
   */
  public static  CXtdParserTagHtmlId newInstance (String aHtmlStartTag, IXtdHtmlParserHandler aHandler) {
    String wStr = CXtdStringUtils.strExtract (aHtmlStartTag, "<", ">");
    // The name is cut at the first space so attributes are dropped: "<td class=x>" gives "td
    // class=x" and then "td".
    int wPos = wStr.indexOf(' ');
    if (wPos != -1) wStr = wStr.substring (0, wPos);
    CXtdId wId = new CXtdId<> (wStr);
    // An invalid id skips every comparison and goes straight to the unknown-tag warning; valid ids
    // are compared with CXtdId.equals against each constant in turn.
    if (wId.isValid()) {
      // images
      if (wId.equals (HTMLTAG_IMG))
        return HTMLTAG_IMG;
      
      if (wId.equals (HTMLTAG_ANCHOR))
        return HTMLTAG_ANCHOR;
      
      if (wId.equals (HTMLTAG_AREA))
        return HTMLTAG_AREA;
      
      if (wId.equals (HTMLTAG_INPUT))
        return HTMLTAG_INPUT;
     
      if (wId.equals (HTMLTAG_SELECT))
        return HTMLTAG_SELECT;
     
      if (wId.equals (HTMLTAG_TXTAREA))
        return HTMLTAG_TXTAREA;
     
      if (wId.equals (HTMLTAG_SPAN))
        return HTMLTAG_SPAN;
     
      if (wId.equals (HTMLTAG_P))
        return HTMLTAG_P;
     
      if (wId.equals (HTMLTAG_B))
        return HTMLTAG_B;
     
      if (wId.equals (HTMLTAG_I))
        return HTMLTAG_I;

      if (wId.equals (HTMLTAG_TT))
        return HTMLTAG_TT;

      if (wId.equals (HTMLTAG_BIG))
        return HTMLTAG_BIG;

      if (wId.equals (HTMLTAG_SMALL))
        return HTMLTAG_SMALL;

      if (wId.equals (HTMLTAG_DIV))
        return HTMLTAG_DIV;

      // tab
      if (wId.equals (HTMLTAG_TAB))
        return HTMLTAG_TAB;

      if (wId.equals (HTMLTAG_TR))
        return HTMLTAG_TR;

      if (wId.equals (HTMLTAG_TD))
        return HTMLTAG_TD;

      if (wId.equals (HTMLTAG_TH))
        return HTMLTAG_TH;

      if (wId.equals (HTMLTAG_PRE))
        return HTMLTAG_PRE;
    
      if (wId.equals (HTMLTAG_SCRIPT))
        return HTMLTAG_SCRIPT;
    
      if (wId.equals (HTMLTAG_IFRAME))
        return HTMLTAG_IFRAME;
    
      if (wId.equals (HTMLTAG_LABEL))
        return HTMLTAG_LABEL;
    
      if (wId.equals (HTMLTAG_OBJECT))
        return HTMLTAG_OBJECT;
    
      if (wId.equals (HTMLTAG_LI))
        return HTMLTAG_LI;
    
      }
    // warning: tag not supported or unknown
    if (wId.isValid())
      aHandler.parseHdlAddWarning(CXtdIdRsrc.msg_page_parse_htmtag_notsupported, wId);
    else
      aHandler.parseHdlAddWarning(CXtdIdRsrc.msg_page_parse_htmtag_unknown, wId, aHtmlStartTag);
    // Reached for a valid name that matched no constant, reported as not supported with its id, or
    // for an invalid one, reported as unknown together with the raw start tag text.
    return null;
    }
    
  }
