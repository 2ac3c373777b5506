// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;

/**
 * The XML of the X3 web services, as the Xtend readers parse them, and their JSON form.
 * <p>Input (run, save, modify): root PARAM; groups {@code <GRP ID="G"><FLD NAME="F">value</FLD></GRP>}, lists of a group
 * {@code <LST NAME="L"><ITM>value</ITM></LST>}; tables {@code <TAB ID="T"><LIN NUM="1"><FLD NAME="F">value</FLD></LIN></TAB>}.
 * Or JSON: a group is an object {@code "G":{"F":value}} or, fields looked up by name, the values of the root object
 * itself; a list is an array of values, a table an array of objects {@code "T":[{"F":value}]}; {@code "_JSONOPT"} holds
 * the options of the JSON result, as the request's adxwss.optjson.
 * <p>Result: root RESULT with the same groups and tables, each FLD with a TYPE (Char, Integer, Decimal, Date as
 * YYYYMMDD), each TAB with DIM (its dimension) and SIZE (its number of lines). Its JSON form ({@link #toJson}): an
 * object per group, an array of objects per table, Integer and Decimal values as numbers.
 */
public final class CX3Xml {

	/** Options of a JSON result: the options (nogroups: the fields out of their groups), the fields kept */
	private static final String OPT_OPTIONS = "OPTIONS";
	private static final String OPT_NOGROUPS = "nogroups";
	private static final String OPT_INCLUDEFLD = "INCLUDEFLD";

	private final Element pRoot;
	private final JSONObject pJson;

	/**
	 * Parses an input XML, or JSON when it starts with '{'.
	 * @throws Exception if it is neither JSON nor XML of root PARAM
	 */
	public CX3Xml(String aXml) throws Exception {
		if (aXml.trim().startsWith("{")) {
			pJson = new JSONObject(aXml);
			pRoot = null;
			return;
		}
		pJson = null;
		pRoot = new CXDomUtils(aXml).getRootElmt();
		if (!"PARAM".equals(pRoot.getNodeName())) throw new Exception("Root element PARAM expected, not " + pRoot.getNodeName());
	}

	/** @return the fields of the group aId (name to value, in order), empty if there is no such group */
	public Map<String, String> getGroup(String aId) {
		if (pJson != null) {
			Map<String, String> wFields = new LinkedHashMap<>();
			JSONObject wGrp = pJson.optJSONObject(aId, pJson);
			for (String xName : wGrp.keySet()) {
				Object wValue = wGrp.get(xName);
				if (!(wValue instanceof JSONObject) && !(wValue instanceof JSONArray)) wFields.put(xName.toUpperCase(), String.valueOf(wValue));
			}
			return wFields;
		}
		Element wGrp = child(pRoot, "GRP", aId);
		return wGrp == null ? new LinkedHashMap<>() : fields(wGrp);
	}

	/** @return the values of the list aName of the group aId, empty if there is no such list */
	public List<String> getList(String aId, String aName) {
		List<String> wValues = new ArrayList<>();
		if (pJson != null) {
			JSONArray wLst = pJson.optJSONObject(aId, pJson).optJSONArray(aName);
			for (int i = 0; wLst != null && i < wLst.length(); i++) wValues.add(String.valueOf(wLst.get(i)));
			return wValues;
		}
		Element wLst = CXDomUtils.getFirstChildElmtByTagAndAttribut(child(pRoot, "GRP", aId), "LST", "NAME", aName);
		for (Element xItm = CXDomUtils.getFirstChildElmtByTag(wLst, "ITM"); xItm != null; xItm = CXDomUtils.getFirstSiblingElmtByTag(xItm, "ITM"))
			wValues.add(CXDomUtils.getTextNode(xItm));
		return wValues;
	}

	/** @return the lines of the table aId (each one its fields), empty if there is no such table */
	public List<Map<String, String>> getTable(String aId) {
		List<Map<String, String>> wLines = new ArrayList<>();
		if (pJson != null) {
			JSONArray wTab = pJson.optJSONArray(aId);
			for (int i = 0; wTab != null && i < wTab.length(); i++) {
				Map<String, String> wFields = new LinkedHashMap<>();
				JSONObject wLin = wTab.getJSONObject(i);
				for (String xName : wLin.keySet()) wFields.put(xName.toUpperCase(), String.valueOf(wLin.get(xName)));
				wLines.add(wFields);
			}
			return wLines;
		}
		Element wTab = child(pRoot, "TAB", aId);
		for (Element xLin = CXDomUtils.getFirstChildElmtByTag(wTab, "LIN"); xLin != null; xLin = CXDomUtils.getFirstSiblingElmtByTag(xLin, "LIN"))
			wLines.add(fields(xLin));
		return wLines;
	}

	/** @return the options of the JSON result given in a JSON input (_JSONOPT), null if none */
	public String getJsonOptions() {
		return pJson == null || !pJson.has("_JSONOPT") ? null : String.valueOf(pJson.get("_JSONOPT"));
	}

	/**
	 * @param aXml a result XML
	 * @param aOptions the options of the JSON result (OPTIONS:["nogroups"], INCLUDEFLD:"F1,F2"), null if none
	 * @return the JSON form of the result
	 */
	public static String toJson(String aXml, String aOptions) throws Exception {
		JSONObject wOptions = aOptions == null || aOptions.isBlank() ? new JSONObject() : new JSONObject(aOptions);
		JSONArray wFlags = wOptions.optJSONArray(OPT_OPTIONS);
		boolean wNoGroups = wFlags != null && wFlags.toList().contains(OPT_NOGROUPS);
		List<String> wIncluded = wOptions.has(OPT_INCLUDEFLD) ? Arrays.asList(wOptions.getString(OPT_INCLUDEFLD).toUpperCase().split("\\s*,\\s*")) : null;
		JSONObject wOut = new JSONObject();
		Element wRoot = new CXDomUtils(aXml).getRootElmt();
		for (Element xElmt = CXDomUtils.getFirstChildElmt(wRoot); xElmt != null; xElmt = CXDomUtils.getFirstSiblingElmt(xElmt)) {
			if ("TAB".equals(xElmt.getNodeName())) {
				if (wIncluded != null && !wIncluded.contains(xElmt.getAttribute("ID"))) continue;
				JSONArray wLines = new JSONArray();
				for (Element xLin = CXDomUtils.getFirstChildElmtByTag(xElmt, "LIN"); xLin != null; xLin = CXDomUtils.getFirstSiblingElmtByTag(xLin, "LIN"))
					wLines.put(jsonFields(xLin, new JSONObject(), null));
				wOut.put(xElmt.getAttribute("ID"), wLines);
			} else if (wNoGroups) {
				jsonFields(xElmt, wOut, wIncluded);
			} else {
				wOut.put(xElmt.getAttribute("ID"), jsonFields(xElmt, new JSONObject(), wIncluded));
			}
		}
		return wOut.toString();
	}

	// The fields (FLD, LST) of aParent put into aOut, those of aIncluded only if not null
	private static JSONObject jsonFields(Element aParent, JSONObject aOut, List<String> aIncluded) {
		for (Element xFld = CXDomUtils.getFirstChildElmt(aParent); xFld != null; xFld = CXDomUtils.getFirstSiblingElmt(xFld)) {
			String wName = xFld.getAttribute("NAME");
			if (aIncluded != null && !aIncluded.contains(wName)) continue;
			if ("LST".equals(xFld.getNodeName())) {
				JSONArray wItems = new JSONArray();
				for (Element xItm = CXDomUtils.getFirstChildElmtByTag(xFld, "ITM"); xItm != null; xItm = CXDomUtils.getFirstSiblingElmtByTag(xItm, "ITM"))
					wItems.put(CXDomUtils.getTextNode(xItm));
				aOut.put(wName, wItems);
			} else {
				String wValue = CXDomUtils.getTextNode(xFld);
				boolean wNumber = !wValue.isEmpty() && (CX3Table.INTEGER.equals(xFld.getAttribute("TYPE")) || CX3Table.DECIMAL.equals(xFld.getAttribute("TYPE")));
				aOut.put(wName, wNumber ? new BigDecimal(wValue) : wValue);
			}
		}
		return aOut;
	}

	private static Element child(Element aParent, String aTag, String aId) {
		for (Element xElmt = CXDomUtils.getFirstChildElmtByTag(aParent, aTag); xElmt != null; xElmt = CXDomUtils.getFirstSiblingElmtByTag(xElmt, aTag)) {
			if (aId.equalsIgnoreCase(xElmt.getAttribute("ID"))) return xElmt;
		}
		return null;
	}

	private static Map<String, String> fields(Element aParent) {
		Map<String, String> wFields = new LinkedHashMap<>();
		for (Element xFld = CXDomUtils.getFirstChildElmtByTag(aParent, "FLD"); xFld != null; xFld = CXDomUtils.getFirstSiblingElmtByTag(xFld, "FLD"))
			wFields.put(xFld.getAttribute("NAME").toUpperCase(), CXDomUtils.getTextNode(xFld));
		return wFields;
	}

	/** Writer of a result XML: RESULT, its groups and tables. */
	public static final class CWriter {

		private final StringBuilder pSB = new StringBuilder("<RESULT>");

		/** Opens the group aId. */
		public CWriter grp(String aId) {
			pSB.append("<GRP ID=\"").append(CXtdHTMLEncoder.encode(aId)).append("\">");
			return this;
		}

		/** Closes the group. */
		public CWriter endGrp() {
			pSB.append("</GRP>");
			return this;
		}

		/** Opens the table aId of dimension aDim holding aSize lines. */
		public CWriter tab(String aId, int aDim, int aSize) {
			pSB.append("<TAB ID=\"").append(CXtdHTMLEncoder.encode(aId)).append("\" DIM=\"").append(aDim).append("\" SIZE=\"").append(aSize).append("\">");
			return this;
		}

		/** Closes the table. */
		public CWriter endTab() {
			pSB.append("</TAB>");
			return this;
		}

		/** Opens the line aNum (1 based) of a table. */
		public CWriter lin(int aNum) {
			pSB.append("<LIN NUM=\"").append(aNum).append("\">");
			return this;
		}

		/** Closes the line. */
		public CWriter endLin() {
			pSB.append("</LIN>");
			return this;
		}

		/**
		 * Adds a field of type aType (Char, Integer, Decimal, Date, Blob, Clob), with the other attributes given as pairs
		 * name, value (MENULOCAL and MENULAB of a local menu, MIMETYPE and BYTES of a Blob...).
		 */
		public CWriter fld(String aName, String aType, String aValue, String... aAttrs) {
			pSB.append("<FLD NAME=\"").append(CXtdHTMLEncoder.encode(aName)).append("\" TYPE=\"").append(aType).append('"');
			for (int i = 0; i + 1 < aAttrs.length; i += 2)
				pSB.append(' ').append(aAttrs[i]).append("=\"").append(CXtdHTMLEncoder.encode(aAttrs[i + 1])).append('"');
			pSB.append('>').append(CXtdHTMLEncoder.encode(aValue)).append("</FLD>");
			return this;
		}

		@Override
		public String toString() {
			return pSB + "</RESULT>";
		}
	}
}
