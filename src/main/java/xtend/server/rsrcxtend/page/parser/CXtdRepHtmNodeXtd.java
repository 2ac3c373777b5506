package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildNode;
import xtend.session.htmbuild.CXtdHtmBuildXtdJavaScript;
import xtend.session.htmbuild.CXtdHtmBuildXtdRemoteCtx;
import xtend.session.htmbuild.CXtdHtmBuildXtdReport;
import xtend.session.htmbuild.CXtdHtmBuildXtdTools;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * <p>
 * Title: CXtdRepHtmNodeXtd
 * </p>
 * <p>
 * Description: Html node in used xtend protocol, comes as following {@code {@code <xtd:tag>}} with tag in several defined values
 * ("XTDRPT","XTDJS",....)
 * </p>
 * <p>
 * This type of node can have several nature using Java Objects dedicated for each tag name encoutered.<br>
 * <br>
 * The tag name is the node id, newSessionNode(...) uses it to return a new object of
 * type ClassProcess, this object may drives several specific elements (Javascript, And other xtd .....)
 * </p>
 * <p>
 * Could be the following list :<br>
 * <br>
 * Javascript parameter,<br>
 * Cntroller context access throw request parameter
 * </p>
 * 
 * @param <ClassProcess>
 */
public class CXtdRepHtmNodeXtd<ClassProcess extends CXtdHtmBuildNode> extends CXtdRepHtmNode<ClassProcess> {
	/*DOC:EHTM
	<CXtdHtmNodeXtd> The following node tags are supported :<br>
	<XtdNodeE>The report node {@code {@code <xtd:xtd:XTDRPT>}} with it sub XHTML report elments: {@code {@code <xtd:xtd:XTDRPT_XXX }}
	"success","info","warning","error",...)</XtdNodeE><br>
	<XtdNodeE>The JScript node {@code {@code <xtd:xtd:XTDJS>}} witch receive Javascript internal code<br>
	The Javascript node is case sensitive (Do not use upper case));</XtdNodeE><br>
	<XtdNodeE>The hidden controller param node {@code {@code <xtd:xtd:XTDHIDDEN>}}</XtdNodeE> <br>
	<XtdNodeE>The trace node {@code {@code <xtd:xtd:XTDTRACE>}}, in addition to the PagePropertyT.PGTRACE that shows trace for
	all session page, this node allows trace in any part of the session code;</XtdNodeE><br>
	EHTM*/
	/** XTDTRACE node Id of node */
	public static final CXtdId XTD_NODE_TRACE = new CXtdId<>("XTDTRACE");
	/** XTDRPT node Id of node */
	public static final CXtdId XTD_NODE_REPORT = new CXtdId<>("XTDRPT");
	/** XTDJS node Id of node */
	public static final CXtdId XTD_NODE_JS = new CXtdId<>("XTDJS");
	/** XTDHIDDEN node Id of node */
	public static final CXtdId XTD_NODE_HIDDEN = new CXtdId<>("XTDHIDDEN");

	/**
	 * Private, so nodes are only created through parserNewInstance or clone, always with an empty
	 * HTML source.
	 */
	private CXtdRepHtmNodeXtd(final CXtdServerObject aCreator, final CXtdId aId) {
		super(aCreator, aId, "");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CXtdRepHtmNodeXtd clone() {
		// The clone is rebuilt through the private constructor, with this node as creator and the
		// same id. No other state is carried over.
		return new CXtdRepHtmNodeXtd<>(this, xtdIdGet());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CXtdHtmBuildNode newSessionNode(final CXtdSessObject aCreator, final CXtdRepPage aRefPage) {
		// DECLARATION OF HTMBUID NODE THAT WILL USED TO BUILD THIS TYPE OF NODE IN
		// SESSION SPACE
		CXtdHtmBuildNode wResult = null;
		// List of identified Tags (IF YOU ADD OR REMOVE TAG, DO NOT FORGET TO UPDATE
		// THE LINKED DOC:EHTM
		if (xtdIdGet().equals(XTD_NODE_JS)) {
			return new CXtdHtmBuildXtdJavaScript(aCreator, this);
		}
		if (xtdIdGet().equals(XTD_NODE_REPORT)) {
			return new CXtdHtmBuildXtdReport(aCreator, this);
		}
		if (xtdIdGet().equals(XTD_NODE_HIDDEN)) {
			return new CXtdHtmBuildXtdRemoteCtx(aCreator, this);
		}
		if (xtdIdGet().equals(XTD_NODE_TRACE)) {
			return new CXtdHtmBuildXtdTools(aCreator, this);
		}
		// Unknown node: add a warning and return null
		newSessNodeAddWarning(aCreator, CXtdIdRsrc.msg_repo_nodextend_unknown, xtdIdGet());
		// wResult is never assigned, so an unknown id always yields null once the warning has been
		// added through the session creator.
		return wResult;
	}

	/**
	 * Xtend tag node cannot have childs
	 */
	@Override
	public boolean acceptChilds() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		return super.descrToBuilder(aSB);
	}

	public static CXtdRepHtmNodeXtd parserNewInstance(final CXtdServerObject aCreator, final CXtdId aNodeId) {
		// Any id is accepted here. An id outside the four constants is only reported when a
		// session node is built from it.
		return new CXtdRepHtmNodeXtd<>(aCreator, aNodeId);
	}
}
