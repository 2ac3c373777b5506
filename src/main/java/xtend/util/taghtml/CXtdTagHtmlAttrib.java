package xtend.util.taghtml;

import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import xtend.util.id.CXtdIdLowCase;

//#**************************************************************************************************
//#
//#  Extend Web Server
//#
//#  Implements Class(es) for web site production
//#
//#**************************************************************************************************


/**
 * The Class CXtdTagHtmlAttrib.
 */
public class CXtdTagHtmlAttrib extends CXtdIdLowCase implements Cloneable {
  
  /** The Constant ATTR_DEF_DELIM. */
  public static final Character ATTR_DEF_DELIM = new Character('"');

  /** The Constant ATTR_NOVALUE. */
  public static final String ATTR_NOVALUE = "";
  
 
  
  /** The p name. */
  private String pName;
  
  /** The p value. */
  private String pValue;
  
  /** The p delim. */
  private char pDelim;
  
  /** The p encode. */
  private boolean pEncode = false;

  
  /**
   * Instantiates a new c xtd tag html attrib.
   *
   * @param aName the a name
   * @param aValue the a value
   * @param aDelim the a delim
   */
  public CXtdTagHtmlAttrib(final CXtdIdLowCase aName, final String aValue, final Character aDelim) {
    super(aName);
    // The name is stored lower-cased; a null name gives an empty name, not null.
    pName  = (aName == null?"":aName.toLowerCase());
    // A null delimiter falls back to the double quote.
    pDelim = (aDelim == null?ATTR_DEF_DELIM:aDelim);
    // A null value becomes the empty string, so after this constructor pValue is never null.
    setValue(aValue);
  }

  
  /**
   * Instantiates a new c xtd tag html attrib.
   *
   * @param aName the a name
   * @param aValue the a value
   */
  public CXtdTagHtmlAttrib(final CXtdIdLowCase aName, final String aValue) {
    this(aName, aValue, ATTR_DEF_DELIM);
  }
  
  
  /**
   * Instantiates a new c xtd tag html attrib.
   *
   * @param aAttrib the a attrib
   */
  public CXtdTagHtmlAttrib(final CXtdTagHtmlAttrib aAttrib) {
    // With a null source, none of the fields are set: the name and value stay null and the
    // delimiter stays the zero character.
    super(aAttrib==null?null:aAttrib.getId());
    if (aAttrib != null) {
      pName  = aAttrib.pName;
      pDelim = aAttrib.pDelim;
      pEncode = aAttrib.pEncode;
      // Goes through setValue so the copied value gets the same null-to-empty rule.
      setValue(aAttrib.pValue);
    }
  }
  
 
  /**
   * Clone.
   *
   * @return the c xtd tag html attrib
   */
  @Override
  public CXtdTagHtmlAttrib clone() {
    return new CXtdTagHtmlAttrib(this);
  }
  
  
  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return pName;
  }
  
  
  /**
   * Gets the value.
   *
   * @return the value
   */
  public String getValue() {
    return pValue;
  }
  
  
  /**
   * Sets the value.
   *
   * @param aValue the new value
   */
  public void setValue(final String aValue) {
    pValue = (aValue == null?"":aValue); 
  }
  
  
  /**
   * Sets the encode.
   *
   * @param aYes the new encode
   */
  public void setEncode(final boolean aYes) {
    pEncode = aYes; 
  }
  
  
  /**
   * Encode.
   *
   * @return the string
   */
  public String encode() {
    // Encodes on every call and leaves pValue unchanged.
    return CXtdHTMLEncoder.encode(pValue);
  }
  
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    final StringBuilder wResult = new StringBuilder()
                                         .append(pName);
    if (pValue != null) {
      // Writes name="value" with the stored delimiter; for example name "href", value "a.html" and
      // delimiter '"' give href="a.html". With encoding on, the value goes through CXtdHTMLEncoder
      // first.
      wResult.append('=')
             .append(pDelim)
             .append(pEncode?encode():pValue)
             .append(pDelim);
    } else {
      // With no value, an empty pair of default quotes is written, e.g. alt="".
      wResult.append('=')
             .append(ATTR_DEF_DELIM)
             .append(ATTR_DEF_DELIM);
    }
    return wResult.toString();
  }
  
}
