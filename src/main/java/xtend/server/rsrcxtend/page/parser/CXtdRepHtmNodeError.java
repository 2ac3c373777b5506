package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildNodeError;
import xtend.util.id.CXtdId;

/**
 * Parser node that records an error number, its line and character position, and a message. It has
 * no HTML source and never accepts children.
 */
public class CXtdRepHtmNodeError extends CXtdRepHtmNode<CXtdHtmBuildNodeError> {
	/**
	 * Id of error nodes
	 */
	private static final CXtdId ERROR_NODE = new CXtdId<>("ERROR");

	private int pErrNum;
	private int pLinePos;
	private int pCharPos;
	private String pMessage;

	/**
	 * Create an error node
	 * 
	 * @param aCreator
	 * @param aErrNum
	 * @param aLinePos
	 * @param aCharPos
	 * @param aMessage
	 */
	public CXtdRepHtmNodeError(
		final CXtdServerObject aCreator,
		final int aErrNum,
		final int aLinePos,
		final int aCharPos,
		final String aMessage)
	{
		// Error nodes carry no HTML source, hence the empty string.
		super(aCreator, ERROR_NODE, "");
		pErrNum = aErrNum;
		pLinePos = aLinePos;
		pCharPos = aCharPos;
		pMessage = aMessage;
	}

	/**
	 * Copy constructor and cloning constructor
	 * 
	 * @param aNode
	 */
	protected CXtdRepHtmNodeError(final CXtdRepHtmNodeError aNode) {
		super(aNode);
		// aNode is dereferenced without a check, so it must not be null.
		pErrNum = aNode.pErrNum;
		pLinePos = aNode.pLinePos;
		pCharPos = aNode.pCharPos;
		pMessage = aNode.pMessage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CXtdRepHtmNodeError clone() {
		return new CXtdRepHtmNodeError(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CXtdHtmBuildNodeError newSessionNode(final CXtdSessObject aCreator, final CXtdRepPage aRefPage) {
		return new CXtdHtmBuildNodeError(aCreator, this);
	}

	/**
	 * Error node cannot have childs by definition
	 */
	@Override
	public boolean acceptChilds() {
		return false;
	}

	public int getErrNum() {
		return pErrNum;
	}

	public int getLinePos() {
		return pLinePos;
	}

	public int getCharPos() {
		return pCharPos;
	}

	public String getMessage() {
		return pMessage;
	}

	/**
	 * @see xtend.server.rsrcxtend.page.parser.CXtdRepHtmNode#descrToBuilder(java.lang.StringBuilder)
	 */
	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB) {
		return super.descrToBuilder(aSB);
	}

	/**
	 * Create an error node for the parser
	 * 
	 * @return the new error node
	 * @param aCreator
	 *        xtend.server.CXtdServerObject
	 * @param aErrNum
	 *        int
	 * @param aLinePos
	 *        int
	 * @param aCharPos
	 *        int
	 * @param aMessage
	 *        java.lang.String
	 */
	public static CXtdRepHtmNodeError parserNewInstance(
		final CXtdServerObject aCreator,
		final int aErrNum,
		final int aLinePos,
		final int aCharPos,
		final String aMessage)
	{
		// Factory used by the parser; it is the same as calling the public constructor.
		return new CXtdRepHtmNodeError(aCreator, aErrNum, aLinePos, aCharPos, aMessage);
	}
}
