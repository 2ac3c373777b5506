package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLCCtx;

/**
 * <p>
 * Title: CXtdRepHtmNodeBLC
 * </p>
 * <p>
 * Description: BLC block node
 * </p>
 * <p>
 * Keeps the main/background state of the block and counts the stamps created for it
 * </p>
 * <p>
 * Inheritance is CXtdRepHtmNodeAdxBlock
 * </p>
 */
public class CXtdRepHtmNodeBLC extends CXtdRepHtmNodeAdxBlock<CXtdHtmBuildAdxBLC, CXtdRepParamBLC> {
	/**
	 * Fixed at construction from the page alias; copies take it from the source node. No method
	 * changes it afterwards.
	 */
	private boolean pIsMain = false;
	private boolean pIsBackground = false;
	/**
	 * addStampChild keeps this between 0 and the param's maximum stamp count, provided that
	 * maximum is not negative.
	 */
	private int pNbStampsChilds = 0;

	/**
	 * 
	 * @param aCreator
	 * @param aX3Param
	 * @param aToken
	 * @param aHtmlSrc
	 * @param aAlias
	 */
	public CXtdRepHtmNodeBLC(
		CXtdServerObject aCreator,
		CXtdRepParamBLC aX3Param,
		CXtdParserTokenInfo aToken,
		String aHtmlSrc,
		CXtdRepParamPAG aAlias)
	{
		super(aCreator, aX3Param, aToken, aHtmlSrc);
		// aAlias is dereferenced here, so it must not be null. Both flags are looked up by the
		// param's block id.
		pIsMain = aAlias.isMainBlk(aX3Param.xtdIdGet());
		pIsBackground = aAlias.isBackgroundBlk(aX3Param.xtdIdGet());
	}

	/**
	 * Copy Constructor and cloning constructor
	 * 
	 * @param aNode
	 */
	protected CXtdRepHtmNodeBLC(final CXtdRepHtmNodeBLC aNode) {
		super(aNode);
		// An invalid source leaves both flags false and the stamp count at zero.
		if (aNode != null && aNode.isValid()) {
			pIsMain = aNode.pIsMain;
			pIsBackground = aNode.pIsBackground;
			pNbStampsChilds = aNode.pNbStampsChilds;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CXtdRepHtmNodeBLC clone() {
		return new CXtdRepHtmNodeBLC(this);
	}

	/**
	 * This method can be called by repository parser to inform node that a child (several stamps of BLC leading repeat to n stamps)
	 * 
	 * @return true if there is less than max stamps otherwise false
	 */
	public boolean addStampChild() {
		// The count is incremented first and then clamped. With a maximum of 3, calls one to three
		// return true, and the fourth returns false with the count left at 3. With a maximum of 0,
		// the first call already returns false.
		pNbStampsChilds++;
		if (pNbStampsChilds > getParam().getNbMaxStamps()) {
			// We limit output to max stamps param
			pNbStampsChilds = getParam().getNbMaxStamps();
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @return true if BLC param allows multiple stamp
	 */
	public boolean isMulti() {
		return getParam().isMulti();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected CXtdHtmBuildAdxBLC newSessionNode(CXtdSessObject aCreator, CXtdRepPage aRefPage) {
		CXtdHtmBuildAdxBLC wResult = null;
		CXtdRepParamToken wParam = getParam();
		// Without a param no builder is made and null is returned. This check also guards
		// isNodeBLCCtx, which dereferences the param.
		if (wParam != null) {
			// A contextual selection gets the context-aware builder.
			if (isNodeBLCCtx()) {
				wResult = new CXtdHtmBuildAdxBLCCtx(aCreator, this);
			} else {
				wResult = new CXtdHtmBuildAdxBLC(aCreator, this);
			}
		}
		return wResult;
	}

	public boolean isMain() {
		return pIsMain;
	}

	public boolean isBackground() {
		return pIsBackground;
	}

	public boolean hasStampsChilds() {
		return pNbStampsChilds > 0;
	}

	public int getNbStampsChilds() {
		return pNbStampsChilds;
	}

	/**
	 * 
	 * @return true if the BLC param selection is contextual
	 */
	public boolean isNodeBLCCtx() {
		return getParam().selIsContextual();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		return super.descrToBuilder(aSB);
	}
}
