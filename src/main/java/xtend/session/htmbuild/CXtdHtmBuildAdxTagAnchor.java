/*
 * Binds the href-formatting builder to anchor tags, which get their href from an FLD, DLK or PAG
 * token.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlAnchor;

public class CXtdHtmBuildAdxTagAnchor extends CXtdHtmBuildAdxTagHref<CXtdTagHtmlAnchor> {
	
	public CXtdHtmBuildAdxTagAnchor(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

}
