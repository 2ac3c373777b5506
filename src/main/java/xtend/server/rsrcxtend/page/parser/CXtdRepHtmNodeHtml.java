package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildNodeHtml;
import xtend.util.id.CXtdId;
import xtend.util.report.IXtdProcRptReport;

/**
 * <p>
 * Title: CXtdRepHtmNodeHtml
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Extended HTML sequence corresponding to CXtdParserTokenInfo type HTML
 * </p>
 * <p>
 * Inheritance is CXtdRepHtmNode
 * </p>
 */
public class CXtdRepHtmNodeHtml extends CXtdRepHtmNode<CXtdHtmBuildNodeHtml> {

	/**
	 * Contructor of node
	 * 
	 * @param aCreator
	 * @param aHtmlSrc
	 * @param aReport
	 */
	public CXtdRepHtmNodeHtml(final CXtdServerObject aCreator, final String aHtmlSrc, final IXtdProcRptReport aReport) {
		// The report is ignored, and the id is always HTML_NODE_STD whatever the caller parsed.
		super(aCreator, CXtdRepHtmParser.HTML_NODE_STD, aHtmlSrc);
	}

	/**
	 * Contructor of node, the tag id is not used
	 * 
	 * @param aCreator
	 * @param aTagId
	 * @param aHtmlSrc
	 */
	public CXtdRepHtmNodeHtml(final CXtdServerObject aCreator, final CXtdId aTagId, final String aHtmlSrc) {
		// The tag id is dropped and no report is passed, so every plain HTML node shares the same
		// id.
		this(aCreator, aHtmlSrc, null);
	}

	/**
	 * Copy constructor and cloning constructor
	 * 
	 * @param aNode
	 */
	protected CXtdRepHtmNodeHtml(final CXtdRepHtmNodeHtml aNode) {
		super(aNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CXtdRepHtmNodeHtml clone() {
		return new CXtdRepHtmNodeHtml(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CXtdHtmBuildNodeHtml newSessionNode(final CXtdSessObject aCreator, final CXtdRepPage aRefPage) {
		// Always the generic HTML builder; no selection by id happens here.
		return new CXtdHtmBuildNodeHtml<>(aCreator, this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid() {
		return super.isValid();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNodeTagHtml() {
		// Always true, even though this class does not extend the HTML tag node classes.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean acceptChilds() {
		// No XXX Tag can have inter-related html structure like <TABLE><TD></TD></TABLE> => Forbidden
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		return super.descrToBuilder(aSB);
	}

	/**
	 * Create a html node for the parser
	 * 
	 * @return the new html node
	 * @param aCreator
	 * @param aHtmlSrc
	 *        java.lang.String
	 * @param aReport
	 */
	public static CXtdRepHtmNodeHtml parserNewInstance(
		final CXtdServerObject aCreator,
		final String aHtmlSrc,
		final IXtdProcRptReport aReport)
	{
		return new CXtdRepHtmNodeHtml(aCreator, aHtmlSrc, aReport);
	}
}
