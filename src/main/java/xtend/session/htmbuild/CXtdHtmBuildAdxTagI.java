/*
 * Binds the content-tag builder to CXtdTagHtmlI tags and keeps the inherited attribute and FLD
 * content formatting unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlI;

public class CXtdHtmBuildAdxTagI extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlI> {

	public CXtdHtmBuildAdxTagI(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

}
