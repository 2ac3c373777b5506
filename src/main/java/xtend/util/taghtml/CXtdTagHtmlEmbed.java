package xtend.util.taghtml;

import xtend.util.id.CXtdIdLowCase;

//#**************************************************************************************************
//#
//#  Extend Web Server
//#
//#  Implements Class(es) for web site production
//#
//#**************************************************************************************************


/**
 * The Class CXtdTagHtmlEmbed.
 */
public class CXtdTagHtmlEmbed extends CXtdTagHtml {
  
  /** The Constant EMBED_ATTR_PLUGINPAGE. */
  public static final CXtdIdLowCase EMBED_ATTR_PLUGINPAGE = new CXtdIdLowCase("pluginspage");
  
  /** The Constant EMBED_ATTR_TYPE. */
  public static final CXtdIdLowCase EMBED_ATTR_TYPE = new CXtdIdLowCase("type");
  
  
  /** The Constant EMBED_TYPE_FLASH. */
  public static final String EMBED_TYPE_FLASH = "application/x-shockwave-flash"; 
  
  
  
  /**
   * Instantiates a new c xtd tag html embed.
   */
  public CXtdTagHtmlEmbed() {
    // Unlike the anchor and input tags, this passes the closing text "</embed>" as the second
    // argument.
    super("embed", "</embed>");
  }
  
  /**
   * Instantiates a new c xtd tag html embed.
   *
   * @param aTag the a tag
   */
  public CXtdTagHtmlEmbed(final CXtdTagHtmlEmbed aTag) {
    super(aTag);
  }

  /**
   * Clone.
   *
   * @return the c xtd tag html embed
   */
  @Override
  public CXtdTagHtmlEmbed clone() {
    return new CXtdTagHtmlEmbed(this);
  }

  
  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtml#isPostFormField()
   */
  @Override
  public boolean isPostFormField() {
    // An embed is never counted as a posted form field.
    return false;
  }
  
  
  
  /**
   * Sets the attr pluginpage.
   *
   * @param aValue the new attr pluginpage
   */
  public void setAttrPluginpage(final String aValue) {
    // Sets the "pluginspage" attribute through the two-argument setAttribute.
    setAttribute(EMBED_ATTR_PLUGINPAGE, aValue);
  }
  
  
  /**
   * Sets the attr type.
   *
   * @param aValue the new attr type
   */
  public void setAttrType(final String aValue) {
    setAttribute(EMBED_ATTR_TYPE, aValue);
  }
  
  /**
   * Sets the type flash.
   */
  public void setTypeFlash() {
    // Sets the type to the fixed Flash MIME string, replacing any earlier type.
    setAttrType(EMBED_TYPE_FLASH);
  }
}
