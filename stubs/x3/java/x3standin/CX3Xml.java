// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;

/**
 * The XML of the X3 web services, as the Xtend readers parse them.
 * <p>Input (run, save, modify): root PARAM; groups {@code <GRP ID="G"><FLD NAME="F">value</FLD></GRP>}; tables
 * {@code <TAB ID="T"><LIN NUM="1"><FLD NAME="F">value</FLD></LIN></TAB>}.
 * <p>Result: root RESULT with the same groups and tables, each FLD with a TYPE (Char, Integer, Decimal, Date as
 * YYYYMMDD), each TAB with DIM (its dimension) and SIZE (its number of lines).
 */
public final class CX3Xml {

	private final Element pRoot;

	/**
	 * Parses an input XML.
	 * @throws Exception if it is not XML or its root is not PARAM
	 */
	public CX3Xml(String aXml) throws Exception {
		pRoot = new CXDomUtils(aXml).getRootElmt();
		if (!"PARAM".equals(pRoot.getNodeName())) throw new Exception("Root element PARAM expected, not " + pRoot.getNodeName());
	}

	/** @return the fields of the group aId (name to value, in order), empty if there is no such group */
	public Map<String, String> getGroup(String aId) {
		Element wGrp = child(pRoot, "GRP", aId);
		return wGrp == null ? new LinkedHashMap<>() : fields(wGrp);
	}

	/** @return the lines of the table aId (each one its fields), empty if there is no such table */
	public List<Map<String, String>> getTable(String aId) {
		List<Map<String, String>> wLines = new ArrayList<>();
		Element wTab = child(pRoot, "TAB", aId);
		for (Element xLin = CXDomUtils.getFirstChildElmtByTag(wTab, "LIN"); xLin != null; xLin = CXDomUtils.getFirstSiblingElmtByTag(xLin, "LIN"))
			wLines.add(fields(xLin));
		return wLines;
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
