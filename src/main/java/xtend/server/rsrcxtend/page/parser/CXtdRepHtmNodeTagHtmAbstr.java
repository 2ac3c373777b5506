package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.util.id.CXtdIdTagHtml;

/**
 * <p>
 * Title: $HTM Tag$
 * </p>
 * <p>
 * Description: $HTML Tag node, (Abstract class)$
 * </p>
 * <p>
 * $Structure of a HMTL Tag node : <tag>|<tag></tag>$
 * </p>
 * 
 * @param <ClassProcess>
 */
public abstract class CXtdRepHtmNodeTagHtmAbstr<ClassProcess extends CXtdHtmBuildNode> extends CXtdRepHtmNode<ClassProcess> {

	/**
	 * Create a node with htmlSrc sequence
	 * 
	 * @param aHtmlSrc
	 */
	public CXtdRepHtmNodeTagHtmAbstr(final CXtdServerObject aCreator, final CXtdIdTagHtml aTagId, final String aHtmlSrc) {
		super(aCreator, aTagId, aHtmlSrc);
	}

	/**
	 * Copy and cloning
	 * 
	 * @param aNode
	 */
	protected CXtdRepHtmNodeTagHtmAbstr(final CXtdRepHtmNodeTagHtmAbstr aNode) {
		super(aNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNodeTagHtml() {
		return true;
	}

	/**
	 * Tell if the HTML_ token tag can have {\@code xtdChilds} {\@code RepHtmNodes}. A HTML tag node can have childs only with
	 * Begin/End definition, {@code {@code <TABLE><TD></TD></TABLE>}}, Some Tags are just define with a Begin definition
	 * 
	 * @return Return true if this HTml tag {\@code xtdChilds} {\@code RepHtmNodes}
	 */
	@Override
	public boolean acceptChilds() {
		// The cast holds because the constructor only takes a CXtdIdTagHtml. The tag id decides
		// whether children are accepted, which is how begin/end tags differ from begin-only tags.
		return ((CXtdIdTagHtml) xtdIdGet()).acceptChildsAdx();
	}
}
