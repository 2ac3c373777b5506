package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.session.htmbuild.CXtdHtmBuildTagBase;
import xtend.session.htmbuild.CXtdHtmBuildTagBody;
import xtend.session.htmbuild.CXtdHtmBuildTagForm;
import xtend.session.htmbuild.CXtdHtmBuildTagHead;
import xtend.session.htmbuild.CXtdHtmBuildTagHtmlTag;
import xtend.session.htmbuild.CXtdHtmBuildTagMetaHttpEquiv;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdTagHtml;
import xtend.util.report.CXtdProcRptReportNull;
import xtend.util.report.IXtdProcRptReport;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlBase;
import xtend.util.taghtml.CXtdTagHtmlBody;
import xtend.util.taghtml.CXtdTagHtmlForm;
import xtend.util.taghtml.CXtdTagHtmlHead;
import xtend.util.taghtml.CXtdTagHtmlMeta;

/**
 * <p>
 * Title: $HTM Tag$
 * </p>
 * <p>
 * Description: $HTML Tag node with a parsed html tag object$
 * </p>
 * <p>
 * $Structure of a HMTL Tag node : <tag>|<tag></tag>$
 * </p>
 * 
 * @param <ClassProcess>
 */
public class CXtdRepHtmNodeTagHtmTag<ClassProcess extends CXtdHtmBuildNode> extends CXtdRepHtmNodeTagHtmAbstr<ClassProcess> {
	// Some Html Tag have specific parameters, we declare internal html tag objects that are
	// much more simple to parser than just an XML structure
	// This Tag object is based on xtend.util.taghtml.CXtdTagHtml and derivates that allows
	// us to declare Start and end node for a HTML_TAG Node (See xtend.util.id.CXtdIdTagHtml)
	private CXtdTagHtml pHtmlTag = null;

	/**
	 * Create a node with htmlSrc sequence
	 * 
	 * @param aTagId
	 *        the id of the Html tag
	 * @param aHtmlSrc
	 *        the html input string
	 * @param aReport
	 *        the report used for errors and warnings
	 */
	public CXtdRepHtmNodeTagHtmTag(
		final CXtdServerObject aCreator,
		final CXtdIdTagHtml aTagId,
		final String aHtmlSrc,
		final IXtdProcRptReport aReport)
	{
		// The super call must come first, because initTagHtml reads the id and source handed to
		// the base constructor.
		super(aCreator, aTagId, aHtmlSrc);
		// Init html tag structure regarding Id tag passed for node, we don't describe
		// interne data strutcure for each html tag
		initTagHtml(aReport);
	}

	/**
	 * Create a node with htmlSrc sequence, no report is passed, errors and warnings are not reported
	 * 
	 * @param aTagId
	 *        the id of the Html tag
	 * @param aHtmlSrc
	 *        the html input string
	 */
	public CXtdRepHtmNodeTagHtmTag(final CXtdServerObject aCreator, final CXtdIdTagHtml aTagId, final String aHtmlSrc) {
		// A null report is passed, so the unsupported-tag warning from initTagHtml is discarded.
		this(aCreator, aTagId, aHtmlSrc, CXtdProcRptReportNull.newInstance());
	}

	/**
	 * Copy constructor and cloning constructor
	 * 
	 * @param aNode
	 */
	@SuppressWarnings("unchecked")
	protected CXtdRepHtmNodeTagHtmTag(final CXtdRepHtmNodeTagHtmTag aNode) {
		super(aNode);
		// The source must hold a tag object, which only the five ids handled by initTagHtml
		// produce. The assertion checks this only when assertions are enabled.
		assert aNode.pHtmlTag != null : "Null Html tag - Node[" + aNode.xtdIdGetStr() + "]";
		// The copy gets its own clone of the tag object.
		pHtmlTag = aNode.pHtmlTag.clone();
	}

	/**
	 * Initialise html tag object structure
	 * 
	 * @param aReport
	 */
	protected void initTagHtml(final IXtdProcRptReport aReport) {
		// This runs during construction, before the fields of any subclass are initialised, so an
		// override must not rely on them.
		CXtdId wId = xtdIdGet();
		if (wId.equals(CXtdIdTagHtml.HTML_FORM_BEGIN)) {
			pHtmlTag = new CXtdTagHtmlForm(getHtmlSrc(), aReport);
		} else if (wId.equals(CXtdIdTagHtml.HTML_BODY_BEGIN)) {
			pHtmlTag = new CXtdTagHtmlBody(getHtmlSrc(), aReport);
		} else if (wId.equals(CXtdIdTagHtml.HTML_HEAD_BEGIN)) {
			pHtmlTag = new CXtdTagHtmlHead(getHtmlSrc(), aReport);
		} else if (wId.equals(CXtdIdTagHtml.HTML_BASE)) {
			pHtmlTag = new CXtdTagHtmlBase(getHtmlSrc(), aReport);
		} else if (wId.equals(CXtdIdTagHtml.HTML_META)) {
			pHtmlTag = new CXtdTagHtmlMeta(getHtmlSrc(), aReport);
		} else {
			// An unsupported id only adds a warning. pHtmlTag stays null, so isValid returns false
			// and getTagHtml returns null.
			aReport.rptWarnAdd(CXtdIdRsrc.msg_repo_htmltag_notsupported, wId, getHtmlSrc());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings({"rawtypes"})
	public CXtdRepHtmNodeTagHtmTag clone() {
		return new CXtdRepHtmNodeTagHtmTag<>(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CXtdHtmBuildTagHtmlTag newSessionNode(final CXtdSessObject aCreator, final CXtdRepPage aRefPage) {
		CXtdHtmBuildTagHtmlTag wNode = null;
		CXtdId wId = xtdIdGet();
		// The ids mirror initTagHtml. Any other id yields null here, without a further warning.
		if (wId.equals(CXtdIdTagHtml.HTML_FORM_BEGIN)) {
			wNode = new CXtdHtmBuildTagForm(aCreator, this);
		} else if (wId.equals(CXtdIdTagHtml.HTML_BODY_BEGIN)) {
			wNode = new CXtdHtmBuildTagBody(aCreator, this);
		} else if (wId.equals(CXtdIdTagHtml.HTML_HEAD_BEGIN)) {
			wNode = new CXtdHtmBuildTagHead(aCreator, this);
		} else if (wId.equals(CXtdIdTagHtml.HTML_BASE)) {
			wNode = new CXtdHtmBuildTagBase(aCreator, this);
		} else if (wId.equals(CXtdIdTagHtml.HTML_META)) {
			wNode = new CXtdHtmBuildTagMetaHttpEquiv(aCreator, this);
		}
		return wNode;
	}

	/**
	 * 
	 * @return the html tag object structure, null if the tag is not supported
	 */
	public CXtdTagHtml getTagHtml() {
		return pHtmlTag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid() {
		// The node is invalid when the base node is invalid, when the tag is unsupported, or when
		// the tag object rejects its HTML.
		return super.isValid() && pHtmlTag != null && pHtmlTag.isHtmlValid();
	}

	/**
	 * Create a html tag node for the parser
	 * 
	 * @param aCreator
	 * @param aTagId
	 * @param aHtmlSrc
	 * @param aReport
	 * @return the new node
	 */
	@SuppressWarnings({"rawtypes"})
	public static CXtdRepHtmNodeTagHtmTag parserNewInstance(
		final CXtdServerObject aCreator,
		final CXtdIdTagHtml aTagId,
		final String aHtmlSrc,
		final IXtdProcRptReport aReport)
	{
		return new CXtdRepHtmNodeTagHtmTag<>(aCreator, aTagId, aHtmlSrc, aReport);
	}
}
