/*
 * Binds the href-formatting builder to area tags, which get their href from an FLD, DLK or PAG
 * token.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlArea;

public class CXtdHtmBuildAdxTagArea extends CXtdHtmBuildAdxTagHref<CXtdTagHtmlArea> {
	public CXtdHtmBuildAdxTagArea(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

}
