package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeHtml;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.taghtml.CXtdTagHtml;

/**
*
* Classe permettant d'afficher un neoud HTML brut (texte par exemple)
* tel qu'il est dans la source.
*/
public class CXtdHtmBuildNodeHtml<ClassHtmlTag extends CXtdTagHtml> extends CXtdHtmBuildNode<CXtdRepHtmNodeHtml> {

	/**
	 * Constructor
	 * @param aCreator session build agent
	 * @param aNode node in repository
	 */
	public CXtdHtmBuildNodeHtml(CXtdSessObject aCreator, CXtdRepHtmNodeHtml aNode) {
		super(aCreator, aNode);
	}

	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		// The node's source HTML is sent verbatim, with no rewriting. The ClassHtmlTag type
		// parameter is not used by this class.
		aBuf.send(getHtmlSrc());
		return true;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}

}
