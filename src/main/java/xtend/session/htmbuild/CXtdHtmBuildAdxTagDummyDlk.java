/*
 * Stands in for an html node whose DLK token must produce no HTML output; its constructor still
 * runs all the parent parameter reading.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.taghtml.CXtdTagHtml;

/**<p>Dummy html Tag to hide the dlk token computing.</p>
 */
public class CXtdHtmBuildAdxTagDummyDlk extends CXtdHtmBuildAdxTag<CXtdTagHtml> {

	public CXtdHtmBuildAdxTagDummyDlk(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

	@Override
	protected boolean formatTag(CXtdTagHtml aTag) {
		assert(false) : "Method not allowed";
		return false;
	}

    /**
     * Replaces the inherited computeHtml, so no tag clone, auto-id or remoteCtxAddDlk step runs;
     * with assertions off it writes nothing and returns false.
     */
    @Override
    protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
        assert(false) : "Method not allowed";
        return false;
    }
}
