/*
 * Binds the content-tag builder to CXtdTagHtmlB tags, which get an html-param attribute or else
 * computed FLD content.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlB;

public class CXtdHtmBuildAdxTagB extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlB> {
	public CXtdHtmBuildAdxTagB(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}
}
