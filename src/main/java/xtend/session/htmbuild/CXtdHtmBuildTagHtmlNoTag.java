package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmNoTag;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

/**
*
* Classe permettant d'afficher une balise sans objet tag (balise de fin par exemple)
* telle qu'elle est dans la source.
*/
public class CXtdHtmBuildTagHtmlNoTag extends CXtdHtmBuildNode<CXtdRepHtmNodeTagHtmNoTag> {

	/**
	 * Constructor
	 * @param aCreator session build agent
	 * @param aNode node in repository
	 */
	public CXtdHtmBuildTagHtmlNoTag(CXtdSessObject aCreator, CXtdRepHtmNodeTagHtmNoTag aNode) {
		super(aCreator, aNode);
	}

	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		// Closing tags and other nodes without a tag object are sent exactly as parsed. Subclasses
		// add output only through hooks such as buildHtmlBefore.
		aBuf.send(getHtmlSrc());
		return true;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}

}
