/*
 * Binds the generic content-tag building of CXtdHtmBuildAdxTagContent to the th header cell tag
 * type, adding no behaviour of its own.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlTh;

public class CXtdHtmBuildAdxTagTh extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlTh> {

	public CXtdHtmBuildAdxTagTh(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

}
