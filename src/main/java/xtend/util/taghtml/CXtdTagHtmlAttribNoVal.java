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
 * The Class CXtdTagHtmlAttribNoVal.
 */
public class CXtdTagHtmlAttribNoVal extends CXtdTagHtmlAttrib {
 
  /**
   * Instantiates a new c xtd tag html attrib no val.
   *
   * @param aName the a name
   */
  public CXtdTagHtmlAttribNoVal(final CXtdIdLowCase aName) {
    // Null value and delimiter take the defaults of the base constructor, but toString prints
    // neither.
    super(aName, null, null);
  }
  
  
  /**
   * Instantiates a new c xtd tag html attrib no val.
   *
   * @param aAttrib the a attrib
   */
  public CXtdTagHtmlAttribNoVal(final CXtdTagHtmlAttribNoVal aAttrib) {
    // The copy keeps the name, delimiter and encode flag of the source.
    super(aAttrib);
  }


  /**
   * Clone.
   *
   * @return the c xtd tag html attrib no val
   */
  @Override
  public CXtdTagHtmlAttribNoVal clone() {
    return new CXtdTagHtmlAttribNoVal(this);
  }


  /* (non-Javadoc)
   * @see xtend.util.taghtml.CXtdTagHtmlAttrib#toString()
   */
  @Override
  public String toString() {
    // Prints only the name, e.g. "checked", never name="value".
    return new StringBuilder().append(getName())
                              .toString();
  }
  
}
