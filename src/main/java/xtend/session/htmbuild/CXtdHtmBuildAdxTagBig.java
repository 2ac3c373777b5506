/*
 * Binds the content-tag builder to CXtdTagHtmlBig tags, which get an html-param attribute or else
 * computed FLD content.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlBig;

public class CXtdHtmBuildAdxTagBig extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlBig> {
	public CXtdHtmBuildAdxTagBig(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}
}
