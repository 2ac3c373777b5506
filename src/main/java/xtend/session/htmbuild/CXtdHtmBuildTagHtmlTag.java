package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.taghtml.CXtdTagHtml;

/**
*
* Classe permettant d'afficher une balise HTML à partir de l'objet tag
* associé au noeud.
*/
public abstract class CXtdHtmBuildTagHtmlTag<ClassHtmlTag extends CXtdTagHtml> extends CXtdHtmBuildNode<CXtdRepHtmNodeTagHtmTag> {

	/**
	 * Constructor
	 * @param aCreator session build agent
	 * @param aNode node in repository
	 */
	public CXtdHtmBuildTagHtmlTag(CXtdSessObject aCreator, CXtdRepHtmNodeTagHtmTag aNode) {
		super(aCreator, aNode);
	}

	/**
	 * @return the tag associated to node displayed
	 */
	@SuppressWarnings("unchecked")
	public ClassHtmlTag getTagHtml() {
		// This is an unchecked cast. The subclass's type argument must match the tag class stored
		// on the node, or a ClassCastException occurs where the result is used.
		return (ClassHtmlTag) ((CXtdRepHtmNodeTagHtmTag)getRepNode()).getTagHtml();
	}
	
	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		// Output comes from the tag object, so attribute changes made by a subclass before calling
		// this method appear in the HTML.
		aBuf.send(getTagHtml().toHtml());
		return true;
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}
}
