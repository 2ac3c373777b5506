/*
 * Build node for SPE tokens. It narrows the parameter token to CXtdRepParamSPE and reports no HTML
 * parameter criteria, leaving the rest of the building to its parent class.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdx;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamSPE;
import xtend.session.CXtdSessObject;

public class CXtdHtmBuildAdxSPE extends CXtdHtmBuildNodeAdx {
	public CXtdHtmBuildAdxSPE(CXtdSessObject aCreator, CXtdRepHtmNodeAdx aNode) {
		super(aCreator, aNode);
	}

  @Override
  public CXtdRepParamSPE getParamToken() {return (CXtdRepParamSPE) super.getParamToken();}


  @Override
  public boolean hasHtmlParamCrit() {return false;}


  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    return wSB;
  }

}//Class CXtdHtmBuildAdxSPE /////////////////////////////////////////////////////
