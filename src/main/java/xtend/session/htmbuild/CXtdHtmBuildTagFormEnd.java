package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmNoTag;
import xtend.session.CXtdSessObject;

/**
 * Session Agent to display /form tag.
 */
public class CXtdHtmBuildTagFormEnd extends CXtdHtmBuildTagHtmlNoTag {

	/**
	 * Cnstructor
	 * @param aCreator sess object (owner)
	 * @param aNode end of form node
	 */
	public CXtdHtmBuildTagFormEnd(CXtdSessObject aCreator,  CXtdRepHtmNodeTagHtmNoTag aNode) {
		super(aCreator, aNode);
	}
	
	/**
	 * This adds nothing to the parent description. The closing form tag is sent as parsed by the
	 * parent.
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}
}
