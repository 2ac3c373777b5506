/*
 * Turns a DLK repository parameter into an outgoing dlk XML element. The constructor takes the DLK
 * id and keeps its saved-context parameters and its web parameters, but only when the DLK reports
 * having them. toXmlOut first lets the parent create the dlk element. It then adds one param child
 * for each context parameter and one webparam child for each web parameter. destroy drops both
 * collections.
 */
package xtend.session.remote;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.reposit.param.CXtdParamAbstractValue;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.session.CXtdSessionBasic;

public class CXtdRmtXmlDlkOut extends CXtdRmtXmlAbstractObj {

  //--------------
  //------ INSTANCE TECH PROPERTIES ------
  //--------------

  private Collection<CXtdParamAbstractValue> pCtxParams = null;
  private  Collection<CXtdParamAbstractValue> pWebParams = null;

  public CXtdRmtXmlDlkOut(CXtdRepParamDLK aDlk) {
    super(aDlk.xtdIdGet());
    // A field is left null when the DLK reports no parameters of that kind, and toXmlOut then
    // writes no children for it.
    if(aDlk.hasSaveCtxParams()) {
      pCtxParams = aDlk.getSaveCtxParams();
    }
    if(aDlk.hasWebParams()) {
      pWebParams = aDlk.getWebParams();
    }
  }

  @Override
  public void destroy() {
    pCtxParams = null;
    pWebParams = null;
  }

  //--------------
  //------ FROM AbstractObject ------
  //--------------

  /*
  <dlk id="DLKCUS" >
    <param id="CUS0" fld="S0"  blk="BLOC" />
    <webparam id="XTS0" typ="1" mandat="true" />
  </dlk>
   */
  @Override
  protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession) throws Exception {
    Element wRoot = super.toXmlOut(aParent, aSession);

    //------ XML
    if(pCtxParams != null && !pCtxParams.isEmpty()) {
      for(CXtdParamAbstractValue xParVal:pCtxParams) {
        Element wElmt = elmtCreate(wRoot, HTTP_TAG_PARAM);
        elmtAttrSet(wElmt, HTTP_ATTR_ID, xParVal.paramValName());
        elmtAttrSet(wElmt, HTTP_ATTR_FLD, xParVal.paramValXtdFieldId());
        elmtAttrSet(wElmt, HTTP_ATTR_BLK, xParVal.paramValXtdBlocId());
      }
    }
    if(pWebParams != null && !pWebParams.isEmpty()) {
      for(CXtdParamAbstractValue xParVal:pWebParams) {
        Element wElmt = elmtCreate(wRoot, HTTP_TAG_WEBPARAM);
        elmtAttrSet(wElmt, HTTP_ATTR_ID, xParVal.paramValWebFieldId());
        CXtdRepParamFLD wFLD = xParVal.paramValFLD();
        // A web parameter with no field definition is typed as TEXT.
        int wType = (wFLD != null)?wFLD.getType().ordinal():EXtdFieldType.TEXT.ordinal();
        // The type is written one-based: a field type with ordinal 0 becomes typ="1", and ordinal
        // 2 becomes typ="3".
        elmtAttrSet(wElmt, HTTP_ATTR_TYPE, wType+1);
        // The mandat attribute is written only when the parameter is mandatory, so an optional
        // parameter has no attribute at all rather than mandat="false".
        if(xParVal.paramValIsWebMandatory()) {
          elmtAttrSet(wElmt, HTTP_ATTR_MANDATORY, true);
        }
      }
    }
    return wRoot;
  }
} //End class
