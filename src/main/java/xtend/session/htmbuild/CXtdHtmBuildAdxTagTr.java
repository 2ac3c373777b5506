/*
 * Formats a tr row tag from the node's HTML attributes. When that fails, it warns that a RSRC_FLD
 * or RSRC_SPE token was expected and returns false.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.taghtml.CXtdTagHtmlTr;

public class CXtdHtmBuildAdxTagTr extends CXtdHtmBuildAdxTag<CXtdTagHtmlTr> {

	public CXtdHtmBuildAdxTagTr(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

	@Override
	protected boolean formatTag(CXtdTagHtmlTr aTag) {
		
		if (!formatHtmlAttrib(aTag)){
			warnTokenExpected(aTag,	CXtdIdXmlRsrc.RSRC_FLD,CXtdIdXmlRsrc.RSRC_SPE);
			return false;
		}
		return true;
	}

}
