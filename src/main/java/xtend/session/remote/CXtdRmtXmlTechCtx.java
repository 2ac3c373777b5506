/*
 * Builds the techctx element sent back to the client. It carries the session's decimal and
 * thousand separators, date order and date pivot, and the web application URL for both HTTP and
 * HTTPS. It also holds a cblst child listing checkboxes. That list takes the displayed page's
 * input checkboxes first, then any added through addCheckBox. The element is for output only: load
 * is not expected, so addCheckBox must be called before toXmlOut for its entries to appear.
 */
package xtend.session.remote;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.page.CXtdRepPageLoader;
import xtend.session.CXtdSessionBasic;
import xtend.util.http.CXtdHttpContext;
import xtend.util.id.CXtdId;
import xtend.util.intl.CXtdIntlSettings;
import xtend.util.list.CXtdList;

public class CXtdRmtXmlTechCtx extends CXtdRmtXmlUtil {

  //--------------------
  //------ TECH PROPERTIES ------
  //--------------------

  private CXtdList<CXtdRepPageLoader.CXtdCheckBoxInfo> pCBScripting = null;

  //--------------------
  //------ INSTANCE LIFE CYCLE ------
  //--------------------

  public CXtdRmtXmlTechCtx() {
    super(HTTP_TAG_TECH_CTX);
  }

  //--------------------
  //------ FROM CXtdRmtXmlUtil ------
  //--------------------

  @Override
  public void load(Element aElmt) {
    // With assertions enabled, a load fails here. Without them the element is never stored, so
    // isValid stays false.
    assert false : "Unexpected load";
  }

  /**
   * The scripting list is created on first use, so a context with no added checkboxes keeps it
   * null and exports only the page's own checkboxes.
   */
  public void addCheckBox(CXtdId aName, String unCheckedValue) {
    if(pCBScripting == null) {
      pCBScripting =new CXtdList<CXtdRepPageLoader.CXtdCheckBoxInfo>();
    }
    pCBScripting.add(new CXtdRepPageLoader.CXtdCheckBoxInfo(aName, unCheckedValue));
  }

  //------ XML Export ------

  @Override
  protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession) throws Exception {
    Element wRoot = super.toXmlOut(aParent, aSession);

    //------ TECH Info
    CXtdIntlSettings wIntl = aSession.getSiteCtx().getSessRegionalSettings();
    elmtAttrSet(wRoot, HTTP_ATTR_TECH_SEPDEC, wIntl.getDecimalSepStr());
    elmtAttrSet(wRoot, HTTP_ATTR_TECH_SEPTHO, wIntl.getThousandSepStr());
    elmtAttrSet(wRoot, HTTP_ATTR_TECH_DATEFORD, wIntl.getDateOrder());
    elmtAttrSet(wRoot, HTTP_ATTR_TECH_DATEPIV, wIntl.getDatePivot());

    //------ server HTTP/S
    CXtdHttpContext wHttpCtx = aSession.getSessHttpContext();
    elmtAttrSet(wRoot, HTTP_ATTR_TECH_HTTP, wHttpCtx.getWebAppURL(false));
    elmtAttrSet(wRoot, HTTP_ATTR_TECH_HTTPS, wHttpCtx.getWebAppURL(true));

    //------ CBLst Info
    Element wCBLst = elmtCreate(wRoot, HTTP_TAG_TECH_CBLST);
    // Page checkboxes come before scripted ones, and nothing removes duplicates, so a name present
    // in both lists produces two child elements.
    checkBoxesToXml(wCBLst, aSession.getSessDisplayPage().getRepPage().getInputCheckBoxList());
    if(pCBScripting != null) {
      checkBoxesToXml(wCBLst, pCBScripting.getList());
    }
    return wRoot;
  }

  private static void checkBoxesToXml(Element aRoot, Collection<CXtdRepPageLoader.CXtdCheckBoxInfo> aCBList) {
    if(aCBList != null && !aCBList.isEmpty()) {
      for(CXtdRepPageLoader.CXtdCheckBoxInfo xCBInfo:aCBList) {
        // Each checkbox becomes a child whose tag name is the checkbox id string itself, not a
        // generic tag with an id attribute. The unchecked attribute is added only when a value was
        // given.
        Element wCB = elmtCreate(aRoot, xCBInfo.xtdIdGetStr());
        String wUncheckedValue = xCBInfo.getUncheckedValue();
        if(wUncheckedValue != null) {
          elmtAttrSet(wCB, HTTP_ATTR_UNCHECKED, wUncheckedValue);
        }
      }
    }
  }

} //End class
