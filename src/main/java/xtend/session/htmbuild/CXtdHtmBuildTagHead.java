package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlHead;

/**
 * Session Agent to display &lt;head&gt; tag.
 */
public class CXtdHtmBuildTagHead extends CXtdHtmBuildTagHtmlTag<CXtdTagHtmlHead> {

	/**
	 * Constructor
	 * @param aCreator sess object (owner)
	 * @param aNode head node
	 */
	public CXtdHtmBuildTagHead(CXtdSessObject aCreator,  CXtdRepHtmNodeTagHtmTag aNode) {
		super(aCreator, aNode);
	}
	
	/**
	 * Nothing is added here. The head tag is rendered by the parent from its tag object.
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}
}
