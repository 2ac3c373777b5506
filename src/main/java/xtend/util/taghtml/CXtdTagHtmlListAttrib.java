package xtend.util.taghtml;

import java.util.Collection;

import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.list.CXtdMapValId;

//#**************************************************************************************************
//#
//#  Extend Web Server
//#
//#  Implements Class(es) for web site production
//#
//#**************************************************************************************************


/**
 * The Class CXtdTagHtmlListAttrib.
 */
public class CXtdTagHtmlListAttrib implements Cloneable {

  
  /** The p list. */
  private  CXtdMapValId<CXtdTagHtmlAttrib> pList = new CXtdMapValId<CXtdTagHtmlAttrib>();
  
  
  /**
   * Instantiates a new c xtd tag html list attrib.
   */
  public CXtdTagHtmlListAttrib() {
    // Starts with an empty attribute map.
    super();
  }

  
  /**
   * Instantiates a new c xtd tag html list attrib.
   *
   * @param aList the a list
   */
  public CXtdTagHtmlListAttrib(final CXtdTagHtmlListAttrib aList) {
    // A null source list throws NullPointerException here.
    for (final CXtdTagHtmlAttrib xAttrib:aList.getAttributes()) {
      // Each attribute is cloned, so changing an attribute in the copy never reaches the source
      // list.
      pList.put(xAttrib.clone());
    }
  }

  
  /**
   * Clone.
   *
   * @return the c xtd tag html list attrib
   */
  @Override
  public CXtdTagHtmlListAttrib clone() {
    // A deep copy made through the copy constructor.
    return new CXtdTagHtmlListAttrib(this);
  }

  
  /**
   * Put.
   *
   * @param aName the a name
   * @param aValue the a value
   * @param aDelim the a delim
   * @return the c xtd tag html attrib
   */
  protected CXtdTagHtmlAttrib put(final CXtdIdLowCase aName,
                                  final String aValue, final Character aDelim) {
    // Both a missing delimiter and VAL_NODELIM become null, which the attribute turns into the
    // default double quote, so an unquoted attribute is written back quoted.
    final CXtdTagHtmlAttrib wAttr = new CXtdTagHtmlAttrib(aName,
                                                          aValue,
                                                   (aDelim == null || aDelim == CXtdTagHtml.VAL_NODELIM
                                                                          ?null:aDelim ));
    pList.put(wAttr);
    return wAttr;
  } 
  
  
  /**
   * Put no value.
   *
   * @param aName the a name
   * @return the c xtd tag html attrib no val
   */
  protected CXtdTagHtmlAttribNoVal putNoValue(final CXtdIdLowCase aName) {
    CXtdTagHtmlAttribNoVal wAttr = null;
    // A null or invalid name adds nothing and returns null, so callers must expect null.
    if (aName != null && aName.isValid()) {
      wAttr = new CXtdTagHtmlAttribNoVal(aName);
      pList.put(wAttr);
    }
    return wAttr;
  }
  
  
  
  /**
   * Gets the attributes.
   *
   * @return the attributes
   */
  public Collection<CXtdTagHtmlAttrib>  getAttributes() {
    // Holds both valued and no-value attributes; the no-value ones print as a bare name.
    return pList.values();
  }
  
  
  /**
   * Gets the.
   *
   * @param aName the a name
   * @return the c xtd tag html attrib
   */
  public CXtdTagHtmlAttrib get(final CXtdIdLowCase aName) {
    // Looked up by the lower-case id, so the name's case in the source does not matter.
    return pList.get(aName);
  }
  

  /**
   * Checks for attribute.
   *
   * @param aName the a name
   * @return true, if successful
   */
  public boolean hasAttribute(final CXtdIdLowCase aName) {
    return pList.containsKey(aName);
  }
  
  /**
   * Removes the.
   *
   * @param aName the a name
   * @return the c xtd tag html attrib
   */
  public CXtdTagHtmlAttrib remove(final CXtdIdLowCase aName ) {
    // The cast picks the remove overload that takes an id.
    return pList.remove((CXtdIdAbstract)aName);
  }
  
  
  /**
   * Removes the all.
   */
  public void removeAll() {
    // Empties the list in place; earlier clones keep their own attributes.
    pList.clear();
  }
 
}
