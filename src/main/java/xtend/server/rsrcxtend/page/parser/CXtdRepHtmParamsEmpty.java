/*
 * Null-object version of the parameter interface, used where a token has no parameter text. It
 * holds no state: hasNoParams is true, every flag is false, the rank and level are -1 and every
 * object getter returns null. All callers share one instance through newIntance.
 */
package xtend.server.rsrcxtend.page.parser;

import com.ixvodex.x3.formater.IFormat;

import xtend.session.data.block.CXtdDataBlock;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdLowCase;

public class CXtdRepHtmParamsEmpty implements IXtdRepHtmParams {

	/**
	 * Created once when the class loads; since it holds no state, every caller can use the same
	 * object.
	 */
	private static CXtdRepHtmParamsEmpty sHtmParamsEmpty = new CXtdRepHtmParamsEmpty();

	private CXtdRepHtmParamsEmpty() {
	}

	@Override
	public boolean hasNoParams() {
		// Differs from a CXtdRepHtmParams built from empty text, which reports false here.
		return true;
	}

	@Override
	public String toQueryString() {
		return null;
	}

	@Override
	public boolean hasParamCrit() {
		return false;
	}

	@Override
	public boolean hasParamNot() {
		return false;
	}

	@Override
	public CXtdTokenName getParamOnChangeDlk() {
		return null;
	}

	@Override
	public IFormat getParamFormat() {
		return null;
	}

	@Override
	public boolean isX3Format() {
		return false;
	}

	@Override
	public boolean isNoTips() {
		return false;
	}

	@Override
	public String getUrlParam() {
		return null;
	}

	@Override
	public int getParamInitRcRank() {
		return -1;
	}

	@Override
	public CXtdIdLowCase getParamAttrib() {
		return null;
	}

	@Override
	public boolean hasAutoId() {
		return false;
	}

	@Override
	public String getIfNotEmpty() {
		return null;
	}

	@Override
	public String getIfEmpty() {
		return null;
	}

	@Override
	public CXtdTokenName getFLDFill() {
		return null;
	}

	@Override
	public int getLevel() {
		return -1;
	}

	@Override
	public String getSeparator() {
		return null;
	}

	@Override
	public boolean isJSON() {
		return false;
	}

	@Override
	public CXtdDataBlock.CXtdJSONParam getJSONParam() {
		return null;
	}

	@Override
	public boolean forceActAcceptReload() {
		return false;
	}

	@Override
	public boolean blkDefaultSel() {
		return false;
	}

	@Override
	public CXtdIdBlock forceSelBlock() {
		return null;
	}

	@Override
	public boolean flashCacheXml() {
		return false;
	}

	@Override
	public String getCBUnCheckedValue() {
		return null;
	}

	@Override
	public CXtdRepHtmParams.EXtdCaptionEncode getCaptionEncode() {
		return null;
	}

	@Override
	public String getCaptionCode() {
		return null;
	}

	/**
	 * Despite its name, returns the shared instance and creates nothing.
	 */
	public static CXtdRepHtmParamsEmpty newIntance() {
		return sHtmParamsEmpty;
	}

}
