/*
 * Renders the body start tag from its tag object and, when the report or tools are displayed,
 * follows it with an anchor named xtdtop. The method always reports success.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.taghtml.CXtdTagHtmlBody;

/**
 * Build session agent for body node.
 */
public class CXtdHtmBuildTagBody extends CXtdHtmBuildTagHtmlTag<CXtdTagHtmlBody> {

	/**
	 * Constructor
	 * @param aCreator sess object (owner)
	 * @param aNode body node
	 */
	public CXtdHtmBuildTagBody(CXtdSessObject aCreator, CXtdRepHtmNodeTagHtmTag aNode) {
		super(aCreator, aNode);
	}
	
	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		super.computeHtml(aBuf);
        // The anchor is sent after the body tag so that it becomes the first element under body.
        // The script written by the body end agent looks for it there.
        if (getCtxBase().isDisplayReportOrTools())
            aBuf.send("<a name='xtdtop'></a>");
		return true;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}
}
