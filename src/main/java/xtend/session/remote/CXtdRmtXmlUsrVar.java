/*
 * Holds one usrvar entry read from incoming XML. load stores the element through the parent and
 * then takes the element's text as the variable's value; destroy clears both.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;

public class CXtdRmtXmlUsrVar extends CXtdRmtXmlAbstractObj<CXtdId> {

  //--------------
  //------ TECH PROPERTIES ------
  //--------------

  private String pValue = null;

  //--------------
  //------ INSTANCE LIFE CYCLE ------
  //--------------

  public CXtdRmtXmlUsrVar(CXtdId aId) {
    super(HTTP_TAG_USRVAR, aId);
  }

  @Override
  public void destroy() {
    super.destroy();
    pValue = null;
  }

  @Override
  public void load(Element aElmt) {
    super.load(aElmt);
    // Must follow super.load, because elmtText reads from the element that call stores.
    pValue = elmtText();
  }

  //--------------
  //------ FROM CXtdRmtXmlUtil ------
  //--------------

  @Override
  public boolean isValid() {
    return super.isValid();
  }

  //--------------
  //------ PROPERTY ACCESSORS ------
  //--------------

  public String getValue() {
    return pValue;
  }

} //End class
