package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildTagBodyEnd;
import xtend.session.htmbuild.CXtdHtmBuildTagFormEnd;
import xtend.session.htmbuild.CXtdHtmBuildTagHeadEnd;
import xtend.session.htmbuild.CXtdHtmBuildTagHtmlNoTag;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdTagHtml;

/**
 * HTML tag node without a parsed tag object. The end tags of form, body and head get their own
 * builders.
 */
public class CXtdRepHtmNodeTagHtmNoTag extends CXtdRepHtmNodeTagHtmAbstr<CXtdHtmBuildTagHtmlNoTag> {

	/**
	 * Declare a new node with no HTML childs
	 * 
	 * @param aTagId
	 * @param aHtmlSrc
	 */
	public CXtdRepHtmNodeTagHtmNoTag(final CXtdServerObject aCreator, final CXtdIdTagHtml aTagId, final String aHtmlSrc) {
		super(aCreator, aTagId, aHtmlSrc);
	}

	/**
	 * Copy constructor and cloning constructor
	 * 
	 * @param aNode
	 */
	protected CXtdRepHtmNodeTagHtmNoTag(final CXtdRepHtmNodeTagHtmNoTag aNode) {
		super(aNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CXtdRepHtmNodeTagHtmNoTag clone() {
		return new CXtdRepHtmNodeTagHtmNoTag(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CXtdHtmBuildTagHtmlNoTag newSessionNode(final CXtdSessObject aCreator, final CXtdRepPage aRefPage) {
		CXtdHtmBuildTagHtmlNoTag wNode = null;
		CXtdId wId = xtdIdGet();
		// Ids are compared with equals in this order. Any id not listed falls back to the generic
		// no-tag builder, so the result is never null.
		if (wId.equals(CXtdIdTagHtml.HTML_FORM_END)) {
			wNode = new CXtdHtmBuildTagFormEnd(aCreator, this);
		} else if (wId.equals(CXtdIdTagHtml.HTML_BODY_END)) {
			wNode = new CXtdHtmBuildTagBodyEnd(aCreator, this);
		} else if (wId.equals(CXtdIdTagHtml.HTML_HEAD_END)) {
			wNode = new CXtdHtmBuildTagHeadEnd(aCreator, this);
		} else {
			wNode = new CXtdHtmBuildTagHtmlNoTag(aCreator, this);
		}
		return wNode;
	}

	/**
	 * Create a html tag node without childs for the parser
	 * 
	 * @return the new node
	 * @param aCreator
	 * @param aTagId
	 * @param aHtmlSrc
	 *        java.lang.String
	 */
	public static CXtdRepHtmNodeTagHtmNoTag parserNewInstance(
		final CXtdServerObject aCreator,
		final CXtdIdTagHtml aTagId,
		final String aHtmlSrc)
	{
		return new CXtdRepHtmNodeTagHtmNoTag(aCreator, aTagId, aHtmlSrc);
	}
}
