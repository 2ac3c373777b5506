/*
 * Turns the parameter text attached to a page template token into typed settings that the renderer
 * then reads. The constructor keeps the raw text, HTML-decodes it and builds a CXQsMap from it. It
 * walks every entry and matches each key against the x-prefixed constants, setting one field per
 * match and counting keys that match none. Keys absent from the text leave their field at its
 * declared default. After construction the object is only read: each getter returns one field as
 * it is.
 */
package xtend.server.rsrcxtend.page.parser;

import com.ixvodex.util.CXQsMap;
import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.encoder.CXtdHTMLDecoder;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;
import com.ixvodex.x3.formater.IFormat;

import java.util.Map;

import xtend.server.common.CXtdObjectUtils;
import xtend.session.data.block.CXtdDataBlock;
import xtend.util.CXtdFormater;
import xtend.util.CXtdStringUtils;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.list.CXtdMapValId;

public class CXtdRepHtmParams extends CXtdObjectUtils implements
		IXtdRepHtmParams {
	public static final String HTML_PARAM_NOT = "xnot";
	public static final String HTML_PARAM_CRIT = "xcrit";
	public static final String HTML_PARAM_RC = "xrc";
	public static final String HTML_PARAM_ONCHANGE = "xonchange";
	public static final String HTML_PARAM_FORMAT = "xformat";
	public static final String HTML_PARAM_X3FORMAT = "x3format";
	// Token FLD , ne pas afficher l'icone d'aide au fld
	public static final String HTML_PARAM_NOTIPS = "xnotips";
	// Parametre dans lurl lors d'une action
	public static final String HTML_PARAM_PARAMS_URL = "xparams";
	// Token ,positionne les attributs dans le HTML
	public static final String HTML_PARAM_ATTR = "xattr";
	// Token IF , Argument du token inserrer si le block est non vide
	public static final String HTML_PARAM_NOTEMPTY = "xnotempty";
	// Token IF , Argument du token inserrer si le block est vide
	public static final String HTML_PARAM_EMPTY = "xempty";
	// Token BLK_LIST des interlocuteurs
	public static final String HTML_PARAM_LEVEL = "xlevel";
	// Token BLK_LIST des interlocuteurs
	public static final String HTML_PARAM_SEP = "xsep";
	// Token FLD le token est reprit dans la valeur
	public static final String HTML_PARAM_FILL = "xfill";

	public static final String HTML_PARAM_AUTOID = "xautoid";

	// Token BLK_TABLE le contenu est convertit en Json
	public static final String HTML_PARAM_JSON = "xjson";
	public static final String HTML_PARAM_JSON_INCLUDE = "xinclude";
	public static final String HTML_PARAM_JSON_EXCLUDE = "xexclude";

	// Token IF , accept le rechargement si le stack contient un rechargement
	// partiel
	public static final String HTML_PARAM_ACCEPT_RELOAD = "xacceptreload";
	/**
	 * Passed as the separator set to CXtdMapValId.newMapId when splitting the xinclude and
	 * xexclude field lists.
	 */
	public static final String HTML_PARAM_JSON_FIELD_SEPS = ",;";

	// Token BLK_TABLE Reccord par d√©faut
	public static final String HTML_PARAM_SELECTED = "xselect";
	public static final String HTML_PARAM_DLK_BLC = "xblock";
	// Token BLK_TF cache le xml dans le flash
	public static final String HTML_PARAM_FLASH_CACHE = "xcache";
	// Token CHECK_BOX , Valeur √† inserer si la case est d√©cocher
	public static final String HTML_PARAM_UNCHECKED = "xunchecked";
	// Token HTML Valeur affich√©e dans la caption
	public static final String HTML_PARAM_CAPTION = "xcaption";
	// Token HTML Valeur affich√©e dans la caption(js, html)
	public static final String HTML_PARAM_CAPTION_ENCODE = "xencode";

	// Pour Ancienne norme 3E
	public static final String HTML_PARAM_OLD_INIT = "xinit";
	public static final String HTML_PARAM_OLD_SHOW = "xshow";
	public static final String HTML_PARAM_OLD_ANCHOR = "xanchor";

	/**
	 * True only when a non-empty text was given and none of its keys matched a known parameter;
	 * the no-arg constructor and an empty text leave it false.
	 */
	private boolean pHasNoParams = false;
	private boolean pNot = false;
	private boolean pCrit = false;

	private CXtdTokenName pOnChange = null;
	private String pParamUrl = null;
	private IFormat pFormat = null;
	private boolean pIsX3Format = false;
	/**
	 * Stays -1 unless xrc, an xrc-prefixed key or xinit is given; those paths pass 0 as the
	 * str2Int fallback, so an unreadable rank gives 0, not -1.
	 */
	private int pRc = -1;
	private boolean pNoTips = false;
	private CXtdIdLowCase pAttr = null;

	/**
	 * Raw text as received, before HTML decoding; this is what toQueryString returns.
	 */
	private String pQS = null;
	private String pIfNotEmpty = null;
	private String pIfEmpty = null;
	private int pLevel = -1;

	private String pSeparator = null;

	private CXtdTokenName pFill = null;

	private boolean pAutoId = false;
	private boolean pJSON = false;
	private CXtdDataBlock.CXtdJSONParam pJSONParam = null;

	private boolean pForceAcceptReload = false;
	private boolean pBlkDefaultSel = false;
	private CXtdIdBlock pDlkSelBlkId = null;
	private boolean pFlashCacheXml = false;
	private String pCBUnCheckedValue = null;

	private String pCaptionCode = null;
	private EXtdCaptionEncode pCaptionEncode = null;

	public CXtdRepHtmParams() {
	}

	/**
	 * A null or empty text skips all parsing, so every field keeps its default.
	 */
	public CXtdRepHtmParams(String aQS) {
		if (aQS != null && !aQS.isEmpty()) {
			pQS = aQS;
			// pQS is saved before this step, so toQueryString gives back the text as written while
			// key matching works on the decoded form.
			aQS = CXtdHTMLDecoder.decode(aQS);
			CXQsMap wMap = CXQsMap.newQsKeyLowCase(aQS);
			// Compared with the map size at the end to decide pHasNoParams.
			int wNbParamNotFound = 0;
			for (Map.Entry<String, String> xEntry : wMap.getEntries()) {
				String wKey = xEntry.getKey();
				String wValue = xEntry.getValue();
				String wValueLowCase = xEntry.getValue().toLowerCase();
				// Keys are tested in this order, and the xrc and xparams tests match by prefix
				// rather than equality. Some fields can be written by more than one key: xnot and
				// xshow, xrc and xinit, xparams and xanchor. In that case the key met later in the
				// map's iteration wins.
				if (wKey.equals(HTML_PARAM_CRIT)) {
					pCrit = true;
				} else if (wKey.equals(HTML_PARAM_NOT)) {
					pNot = true;
				} else if (wKey.equals(HTML_PARAM_ONCHANGE)) {
					pOnChange = CXtdTokenName.newInstance(wValueLowCase);
					if (!pOnChange.isValid()) {
						pOnChange = null;
					}
				} else if (CXtdStringUtils.startsWith(wKey, HTML_PARAM_RC, true)) {
					if (!HTML_PARAM_RC.equals(wKey)) {
						// The rank is the text to the right of xrc in the key, so a key such as
						// xrc3 carries its rank in its own name. The bare key xrc reads the rank
						// from its value instead.
						pRc = str2Int(CXStringUtils.strRight(wKey, HTML_PARAM_RC), 0);
					} else {
						pRc = str2Int(wValue, 0);
					}
				} else if (wKey.equals(HTML_PARAM_FORMAT)) {
					String wFormat = wValue;
					// An empty or missing xformat value leaves pFormat null instead of building a
					// formatter.
					if (wFormat != null && wFormat.length() != 0) {
						pFormat = CXtdFormater.newFormat(wFormat);
					}
				} else if (wKey.equals(HTML_PARAM_X3FORMAT)) {
					pIsX3Format = true;
				} else if (CXtdStringUtils.startsWith(wKey, HTML_PARAM_PARAMS_URL, true)) {
					pParamUrl = wValue;
					// An empty value is stored as null, so getUrlParam is either null or
					// non-empty.
					if (pParamUrl == null || pParamUrl.length() == 0) {
						pParamUrl = null;
					} else {
						// Tildes stand for ampersands, so "a=1~b=2" becomes "a=1&b=2". A raw &
						// inside the value would have split the outer text into separate keys.
						pParamUrl = pParamUrl.replace('~', '&');
					}
				} else if (wKey.equals(HTML_PARAM_ATTR)) {
					// An invalid attribute id is dropped to null rather than kept.
					pAttr = new CXtdIdLowCase(wValueLowCase);
					if (!pAttr.isValid()) {
						pAttr = null;
					}
				} else if (wKey.equals(HTML_PARAM_NOTEMPTY)) {
					// Null or empty values are kept as they are, so getIfNotEmpty may return null
					// or an empty string. Any other value is HTML-encoded.
					pIfNotEmpty = (wValue == null || wValue.isEmpty() ? wValue
							: CXtdHTMLEncoder.encode(wValue));
				} else if (wKey.equals(HTML_PARAM_EMPTY)) {
					// Unlike xnotempty, a missing value becomes "", so once xempty appears
					// getIfEmpty is never null.
					pIfEmpty = (wValue == null ? "" : CXtdHTMLEncoder
							.encode(wValue));
				} else if (wKey.equals(HTML_PARAM_AUTOID)) {
					pAutoId = true;
				} else if (wKey.equals(HTML_PARAM_JSON)) {
					pJSON = true;
				} else if (wKey.equals(HTML_PARAM_JSON_INCLUDE)) {
					// The JSON options object is created on first use, so xinclude and xexclude
					// fill the same object in either order.
					if (pJSONParam == null) {
						pJSONParam = new CXtdDataBlock.CXtdJSONParam();
					}
					pJSONParam.setJSONInclude(CXtdMapValId.newMapId(wValue,
							HTML_PARAM_JSON_FIELD_SEPS));
				} else if (wKey.equals(HTML_PARAM_JSON_EXCLUDE)) {
					if (pJSONParam == null) {
						pJSONParam = new CXtdDataBlock.CXtdJSONParam();
					}
					pJSONParam.setJSONExclude(CXtdMapValId.newMapId(wValue,
							HTML_PARAM_JSON_FIELD_SEPS));
				} else if (wKey.equals(HTML_PARAM_ACCEPT_RELOAD)) {
					// A bare xacceptreload with no value counts as true; a given value is parsed
					// with str2Bool.
					if (wValue != null && !wValue.isEmpty()) {
						pForceAcceptReload = str2Bool(wValue);
					} else {
						pForceAcceptReload = true;
					}
				} else if (wKey.equals(HTML_PARAM_SELECTED)) {
					if (wValue != null && !wValue.isEmpty()) {
						pBlkDefaultSel = str2Bool(wValue);
					} else {
						pBlkDefaultSel = true;
					}
				} else if (wKey.equals(HTML_PARAM_DLK_BLC)) {
					pDlkSelBlkId = CXtdIdBlock.newBlockId(wValue);
					// Invalid ids and the main block are both rejected, so forceSelBlock never
					// returns the main block.
					if (!pDlkSelBlkId.isValid() || pDlkSelBlkId.isMain()) {
						pDlkSelBlkId = null;
					}
				} else if (wKey.equals(HTML_PARAM_FLASH_CACHE)) {
					pFlashCacheXml = true;
				} else if (wKey.equals(HTML_PARAM_UNCHECKED)) {
					// Stored raw, with no encoding; may be null or empty.
					pCBUnCheckedValue = wValue;
				} else if (wKey.equals(HTML_PARAM_CAPTION)) {
					pCaptionCode = (wValue != null && !wValue.isEmpty() ? wValue
							: null);
				} else if (wKey.equals(HTML_PARAM_CAPTION_ENCODE)) {
					// Only "js" or "html", in any case, select an encoding. Any other non-empty
					// value resets pCaptionEncode to null, while an empty value leaves the earlier
					// setting in place.
					if (wValue != null && !wValue.isEmpty()) {
						wValue = wValue.toLowerCase();
						pCaptionEncode = (wValue.equals("js") ? EXtdCaptionEncode.JS
								: wValue.equals("html") ? EXtdCaptionEncode.HTML
										: null);
					}
				} else if (wKey.equals(HTML_PARAM_OLD_SHOW)) { // Pour
																// Ancienne norme
																// 3E
					pNot = true;
				} else if (wKey.equals(HTML_PARAM_OLD_INIT)) { // Pour Ancienne
																// norme 3E
					pRc = str2Int(CXStringUtils.strRight(wValueLowCase, HTML_PARAM_RC), 0);
				} else if (wKey.equals(HTML_PARAM_OLD_ANCHOR)) { // Pour
																	// Ancienne
																	// norme 3E
					pParamUrl = wValueLowCase;
				} else if (wKey.equals(HTML_PARAM_NOTIPS)) {
					pNoTips = true;
				} else if (wKey.equals(HTML_PARAM_SEP)) {
					pSeparator = wValue;
				} else if (wKey.equals(HTML_PARAM_FILL)) {
					// Unlike xonchange, the token name is built from the value as written, not
					// lower-cased; an invalid name becomes null.
					pFill = CXtdTokenName.newInstance(wValue);
					if (!pFill.isValid()) {
						pFill = null;
					}
				} else if (wKey.equals(HTML_PARAM_LEVEL)) {
					// The fallback here is -1, so an unreadable level looks the same as no xlevel
					// at all.
					pLevel = str2Int(wValueLowCase, -1);
				} else {
					wNbParamNotFound++;
				}
			}
			// A map with no entries also gives 0 == 0, so it counts as having no params.
			pHasNoParams = (wNbParamNotFound == wMap.size());
		}
	}

	public boolean hasNoParams() {
		return pHasNoParams;
	}

	public String toQueryString() {
		return pQS;
	}

	public boolean hasParamCrit() {
		return pCrit;
	}

	public boolean hasParamNot() {
		return pNot;
	}

	public CXtdTokenName getParamOnChangeDlk() {
		return pOnChange;
	}

	public IFormat getParamFormat() {
		return pFormat;
	}

	public boolean isX3Format() {
		return pIsX3Format;
	}

	public boolean isNoTips() {
		return pNoTips;
	}

	public String getUrlParam() {
		return pParamUrl;
	}

	public int getParamInitRcRank() {
		return pRc;
	}

	public CXtdIdLowCase getParamAttrib() {
		return pAttr;
	}

	public boolean hasAutoId() {
		return pAutoId;
	}

	public String getIfNotEmpty() {
		return pIfNotEmpty;
	}

	public String getIfEmpty() {
		return pIfEmpty;
	}

	public CXtdTokenName getFLDFill() {
		return pFill;
	}

	public int getLevel() {
		return pLevel;
	}

	public String getSeparator() {
		return pSeparator;
	}

	public boolean isJSON() {
		return pJSON;
	}

	public CXtdDataBlock.CXtdJSONParam getJSONParam() {
		return pJSONParam;
	}

	public boolean forceActAcceptReload() {
		return pForceAcceptReload;
	}

	public boolean blkDefaultSel() {
		return pBlkDefaultSel;
	}

	public CXtdIdBlock forceSelBlock() {
		return pDlkSelBlkId;
	}

	public boolean flashCacheXml() {
		return pFlashCacheXml;
	}

	public String getCBUnCheckedValue() {
		return pCBUnCheckedValue;
	}

	public EXtdCaptionEncode getCaptionEncode() {
		return pCaptionEncode;
	}

	public String getCaptionCode() {
		return pCaptionCode;
	}

	/**
	 * The caption encodings xencode can select; getCaptionEncode returns null when none was
	 * chosen.
	 */
	static public enum EXtdCaptionEncode {
		JS, HTML
	}
}
