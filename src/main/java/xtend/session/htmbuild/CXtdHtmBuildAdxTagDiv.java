/*
 * Binds the content-tag builder to div tags: formatTag sets an html-param attribute, or otherwise
 * fills the content from the FLD computer.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlDiv;

public class CXtdHtmBuildAdxTagDiv extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlDiv> {

	public CXtdHtmBuildAdxTagDiv(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

}
