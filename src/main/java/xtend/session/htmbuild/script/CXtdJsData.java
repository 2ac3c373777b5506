/*
 * Exposes one data block to scripts as named fields. Scripts can read fields raw as X3 strings or
 * formatted through the site's field parameters, write and remove them, and get a field or the
 * whole block as JSON. All reads go through getField(name, x3, format). It takes the raw path only
 * when X3 output is wanted with no custom format. Otherwise it builds a field computation from the
 * token name and the session's field parameter and renders its HTML. The caller supplies the site
 * context used for web resource URIs and parameters, and failures reach scripts as runtime errors.
 */
package xtend.session.htmbuild.script;

import org.json.JSONException;
import org.json.JSONStringer;
import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcxtend.page.parser.IXtdRepHtmParams;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessSiteCtx;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.htmbuild.CXtdHtmBuildNodeAdx;
import xtend.session.htmbuild.fld.CXtdHtmComputeFLD;
import xtend.session.htmbuild.fld.IXtdHtmComputeFLD;
import xtend.session.htmbuild.fld.IXtdHtmComputeFLDCreator;
import xtend.util.CXtdFormater;
import xtend.util.CXtdServerUrl;
import xtend.util.CXtdTokenName;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValWebRsrc;

public class CXtdJsData extends CXtdJsObject implements IXtdJsData, IXtdHtmComputeFLDCreator {

	private CXtdDataBlock pBlk;

	public CXtdJsData(final IXtdJsCaller aCreator, final CXtdDataBlock aBlk) {
		super(aCreator);
		pBlk = aBlk;
	}

	public CXtdJsData(final CXtdJsObject aCreator, final CXtdDataBlock aBlk) {
		this(aCreator.getCaller(), aBlk);
	}

	public CXtdDataBlock getDataBlock() {
		return pBlk;
	}

	/*
	 * (non-Javadoc)
	 * @see xtend.session.htmbuild.script.IXtdJsData#getField(java.lang.String, boolean)
	 */
	@Override
	public String getField(final String aName, final boolean aFormated) {
		// The flag is inverted. Formatted true means X3 false and goes through the formatter,
		// while false gives the raw X3 string.
		return getField(aName, !aFormated, null);
	}

	/*
	 * (non-Javadoc)
	 * @see xtend.session.htmbuild.script.IXtdJsData#getField(java.lang.String)
	 */
	@Override
	public String getField(final String aFieldName) {
		// The one-argument form gives the raw X3 value.
		return getField(aFieldName, true, null);
	}

	/*
	 * (non-Javadoc)
	 * @see xtend.session.htmbuild.script.IXtdJsData#getField(java.lang.String, java.lang.String)
	 */
	@Override
	public String getField(final String aFieldName, final String aForceFormat) {
		// An empty format counts as no format. Both branches take the formatted path, and only a
		// non-empty string reaches the formatter.
		if (aForceFormat != null && !aForceFormat.isEmpty()) {
			return getField(aFieldName, false, aForceFormat);
		}
		return getField(aFieldName, false, null);
	}

	/*
	 * (non-Javadoc)
	 * @see xtend.session.htmbuild.script.IXtdJsData#getMenuLabel(java.lang.String)
	 */
	@Override
	public String getMenuLabel(final String aFieldName) {
		// Reads, formatted, the description field whose name is derived from the given field name.
		return getField(CXtdIdField.getDESCRFieldName(aFieldName), false, null);
	}

	/*
	 * (non-Javadoc)
	 * @see xtend.session.htmbuild.script.IXtdJsData#setField(java.lang.String, java.lang.String)
	 */
	@Override
	public void setField(final String aFieldName, final String aValue) {
		// A null value is written as an empty string. Use removeField to drop the item.
		pBlk.setItemValue(new CXtdId(aFieldName), (aValue == null) ? "" : aValue.toString());
	}

	@Override
	public void removeField(final String aFieldName) {
		pBlk.removeItem(new CXtdId<>(aFieldName));
	}

	public String getField(
			final String aFieldName,
			final boolean aX3Fmt,
			final String aMyFormat) {
		// A wrapper around a null block, such as one built for a missing entity, reads every field
		// as null.
		if (pBlk == null) {
			return null;
		}
		// For example, getField(name) passes x3 true with no format and takes this branch.
		// getField(name, "fmt") passes x3 false and always takes the formatted branch.
		if (aX3Fmt && aMyFormat == null) {
			return getX3FieldValue(getCaller().jsCallGetSiteCtx(), pBlk
					.getItemValue(new CXtdId<>(aFieldName)));
		} else {
			return getFormattedFieldValue(this, aFieldName, aMyFormat);
		}
	}

	@Override
	public String getFieldJSON(final String aFieldName) {
		try {
			final CXtdId wId = new CXtdId<>(aFieldName);
			// Any failure, including one from a null block, is rethrown as a script runtime error
			// that names the class and the field.
			final CXtdItem wItm = pBlk.getItem(wId);
			return getFieldJSON(wItm, wId);
		} catch (final Throwable e) {
			throw new CXtdJsRuntimeError(this.getRsrc(
					CXtdIdRsrc.msg_build_json_excep,
					CXtdException.getMsgException(e),
					this.getClassName(),
					aFieldName));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see xtend.session.htmbuild.script.IXtdJsData#toJSON()
	 */
	@Override
	public String toJSON() {
		try {
			return pBlk.toJSON();
		} catch (final Throwable e) {
			throw new CXtdJsRuntimeError(this.getRsrc(
					CXtdIdRsrc.msg_build_json_excep,
					CXtdException.getMsgException(e),
					this.getClassName(),
					xtdIdGetStr()));
		}
	}

	@Override
	public CXtdSessSiteCtx getSiteCtx() {
		return getCaller().jsCallGetSiteCtx();
	}

	public CXtdItmVal getFieldValue(final CXtdTokenName aTkName) {
		return getFieldValue(aTkName, false);
	}

	@Override
	public CXtdItmVal getFieldValue(final CXtdTokenName aTkName, final boolean aJSON) {
		try {
			// A null block or token gives null. With aJSON set, the value is converted into its
			// JSON object form under the token id.
			if (pBlk == null || aTkName == null) {
				return null;
			}
			final CXtdId wId = aTkName.getTokenId(false);
			final CXtdItmVal wVal = pBlk.getItemValue(wId);
			if (!aJSON) {
				return wVal;
			} else {
				return CXtdItem.toJSONObjectVal(wId, wVal);
			}
		} catch (final Throwable e) {
			throw new CXtdJsRuntimeError(this.getRsrc(
					CXtdIdRsrc.msg_build_json_excep,
					CXtdException.getMsgException(e),
					this.getClassName(),
					aTkName.getFullName()));
		}
	}

	@Override
	public String getFieldDateValue(final CXtdTokenName aTkName, final boolean aJSON) {
		// aJSON is not used here. The raw item value and the token go to the node builder's date
		// rendering.
		return CXtdHtmBuildNodeAdx
				.getFieldDateValue(pBlk.getItemValue(aTkName.getTokenId(false)), aTkName);
	}

	public String getFieldDateValue(final CXtdTokenName aTkName) {
		return getFieldDateValue(aTkName, false);
	}

	/**
	 * A plain data block has no HTML parameters, source or page URLs. These members of the
	 * compute-field creator contract therefore return false or null.
	 */
	@Override
	public boolean hasHtmlParams() {
		return false;
	}

	@Override
	public IXtdRepHtmParams getHtmlParams() {
		return null;
	}

	@Override
	public String getHtmlSource() {
		return null;
	}

	@Override
	public boolean hasHtmlParamCrit() {
		return false;
	}

	@Override
	public CXtdServerUrl getPageUrl(final CXtdRepParamDLK aDLK, final String aAnchor) {
		return null;
	}

	@Override
	public CXtdServerUrl getPageUrl(final CXtdRepParamPAG aPAG, final String aAnchor) {
		return null;
	}

	@Override
	public String xtdIdGetStr() {
		// A null block has the empty string as its id.
		return (pBlk == null) ? "" : pBlk.xtdIdGetStr();
	}

	/**
	 * Web resource values become a URI through the session resource manager. Every other value
	 * gives its X3 string, and null gives null.
	 */
	public static String getX3FieldValue(final CXtdSessSiteCtx aCreator, final CXtdItmVal aVal) {
		if (aVal == null) {
			return null;
		} else if (aVal.getType().isWebRsrc()) {
			return aCreator.getSessRsrcManager().getWebRsrcURI((CXtdItmValWebRsrc) aVal);
		} else {
			return aVal.getValueX3Str();
		}
	}

	public static String getFormattedFieldValue(
			final IXtdHtmComputeFLDCreator aCreator,
			final String aFieldName,
			final String aMyFormat) {
		// Returns null when the name is not a valid token, when its id is invalid, or when the
		// session has no field parameter for that id.
		final CXtdTokenName wTkName = CXtdTokenName.newInstance(aFieldName);
		if (!wTkName.isValid()) {
			return null;
		}
		final CXtdId wId = wTkName.getTokenId(false);
		if (!wId.isValid()) {
			return null;
		}
		final CXtdRepParamToken wToken = aCreator
				.getSiteCtx()
				.getSessRsrcManager()
				.getParamFLD(wId);
		if (wToken != null) {
			// A format string is parsed into a formatter only when one is given. Otherwise no
			// formatter is passed to the computation.
			final IFormat wMyFmt = (aMyFormat == null) ? null : CXtdFormater.newFormat(aMyFormat);
			final IXtdHtmComputeFLD wCompute = CXtdHtmComputeFLD
					.newInstance(aCreator, wTkName, wToken, false, wMyFmt);
			// Gives the computed HTML, or null when no computation could be created.
			return (wCompute != null) ? wCompute.computeHtml(false, null) : null;
		}
		return null;

	}

	public static String getFieldJSON(final CXtdItem wItm, final CXtdId aFieldName)
			throws JSONException {
		final JSONStringer wSB = new JSONStringer();
		wSB.object();
		// The item writes its members into the single JSON object opened above.
		if (wItm != null) {
			wItm.toJSON(wSB);
		} else {
			CXtdItem.toJSONObject(aFieldName);
		}
		wSB.endObject();
		return wSB.toString();
	}

}
