/*
 * Serves as a placeholder build node for parsed nodes with no processing of their own. It sends
 * the node's before-text and after-text and builds its children, because computeHtml returns true.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNode;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

public class CXtdHtmBuildNodeDummy extends CXtdHtmBuildNode<CXtdRepHtmNode> {

	public CXtdHtmBuildNodeDummy(CXtdSessObject aCreator, CXtdRepHtmNode aNode) {
		super(aCreator, aNode);
	}


	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		return true;
	}
	

}
