package xtend.server.rsrcxtend.page.parser;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.page.CXtdRepPage;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildAdxFLD;
import xtend.session.htmbuild.CXtdHtmBuildAdxScriptLibrary;
import xtend.session.htmbuild.CXtdHtmBuildNodeAdx;
import xtend.util.id.CXtdIdField;

/**
 * <p>
 * Title: CXtdRepHtmNodeFLD
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Extended HTML sequence corresponding to CXtdParserTokenInfo type FLD
 * </p>
 * <p>
 * Inheritance is CXtdRepHtmNodeAdxBlock
 * </p>
 */
public class CXtdRepHtmNodeFLD extends CXtdRepHtmNodeAdxBlock<CXtdHtmBuildAdxFLD, CXtdRepParamToken> {

	/**
	 * Create a FLD node
	 */
	public CXtdRepHtmNodeFLD(
		CXtdServerObject aCreator,
		CXtdRepParamToken aX3Param,
		CXtdParserTokenInfo aToken,
		String aHtmlSrc)
	{
		super(aCreator, aX3Param, aToken, aHtmlSrc);
	}

	/**
	 * Copy constructor and cloning constructor
	 * 
	 * @param aNode
	 */
	protected CXtdRepHtmNodeFLD(CXtdRepHtmNodeFLD aNode) {
		super(aNode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CXtdRepHtmNodeFLD clone() {
		return new CXtdRepHtmNodeFLD(this);
	}

	/**
	 * Create a process node linked to this FLD node
	 */
	@Override
	@SuppressWarnings("rawtypes")
	protected CXtdHtmBuildNodeAdx newSessionNode(final CXtdSessObject aCreator, final CXtdRepPage aRefPage) {
		// Check JavaScript library node [JScriptLibrary]
		if (CXtdIdField.FLD_LIBJS.equals(xtdIdGet())) {
			// The JavaScript library field gets the script library builder. The return type is the
			// raw CXtdHtmBuildNodeAdx so that both this builder and the FLD builder can be
			// returned.
			return new CXtdHtmBuildAdxScriptLibrary(aCreator, this);
		}
		// Every other field id, including unknown ones, gets the plain FLD builder, so this method
		// never returns null.
		return new CXtdHtmBuildAdxFLD(aCreator, this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		return super.descrToBuilder(aSB);
	}
}
