package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.taghtml.CXtdTagHtmlBase;

/**
 * Build session agent for base node.
 * <p><b>note</b>: the HRef tag attribute is filled by this class.
 */
public class CXtdHtmBuildTagBase extends CXtdHtmBuildTagHtmlTag<CXtdTagHtmlBase> {

	/**
	 * Constructor.
	 * @param aCreator sess object (owner)
	 * @param aNode node
	 */
	public CXtdHtmBuildTagBase(CXtdSessObject aCreator, CXtdRepHtmNodeTagHtmTag aNode) {
		super(aCreator, aNode);
	}
	
	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
	    //fill base ref with real URL
        getTagHtml().setAttrHRefUrl(getSessRsrcManager().getTagBaseHref());
		// The href has to be set on the tag before super.computeHtml serialises it, or the session
		// URL would not reach the output.
		return super.computeHtml(aBuf);
	}
}
