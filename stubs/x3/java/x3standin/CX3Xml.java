// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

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
		DocumentBuilderFactory wFactory = DocumentBuilderFactory.newInstance();
		wFactory.setExpandEntityReferences(false);
		pRoot = wFactory.newDocumentBuilder().parse(new InputSource(new StringReader(aXml))).getDocumentElement();
		if (!"PARAM".equals(pRoot.getNodeName())) throw new Exception("Root element PARAM expected, not " + pRoot.getNodeName());
	}

	/** @return the fields of the group aId (name to value, in order), empty if there is no such group */
	public Map<String, String> getGroup(String aId) {
		Element wGrp = child(pRoot, "GRP", aId);
		return wGrp == null ? new LinkedHashMap<>() : fields(wGrp);
	}

	/** @return true if the input holds the group aId */
	public boolean hasGroup(String aId) {
		return child(pRoot, "GRP", aId) != null;
	}

	/** @return the lines of the table aId (each one its fields), empty if there is no such table */
	public List<Map<String, String>> getTable(String aId) {
		List<Map<String, String>> wLines = new ArrayList<>();
		Element wTab = child(pRoot, "TAB", aId);
		if (wTab != null) {
			for (Node xNode = wTab.getFirstChild(); xNode != null; xNode = xNode.getNextSibling()) {
				if (xNode instanceof Element && "LIN".equals(xNode.getNodeName())) wLines.add(fields((Element) xNode));
			}
		}
		return wLines;
	}

	private static Element child(Element aParent, String aTag, String aId) {
		for (Node xNode = aParent.getFirstChild(); xNode != null; xNode = xNode.getNextSibling()) {
			if (xNode instanceof Element && aTag.equals(xNode.getNodeName()) && aId.equalsIgnoreCase(((Element) xNode).getAttribute("ID")))
				return (Element) xNode;
		}
		return null;
	}

	private static Map<String, String> fields(Element aParent) {
		Map<String, String> wFields = new LinkedHashMap<>();
		for (Node xNode = aParent.getFirstChild(); xNode != null; xNode = xNode.getNextSibling()) {
			if (xNode instanceof Element && "FLD".equals(xNode.getNodeName()))
				wFields.put(((Element) xNode).getAttribute("NAME").toUpperCase(), xNode.getTextContent());
		}
		return wFields;
	}

	/** Writer of a result XML: RESULT, its groups and tables. */
	public static final class CWriter {

		private final StringBuilder pSB = new StringBuilder("<RESULT>");

		/** Opens the group aId. */
		public CWriter grp(String aId) {
			pSB.append("<GRP ID=\"").append(escape(aId)).append("\">");
			return this;
		}

		/** Closes the group. */
		public CWriter endGrp() {
			pSB.append("</GRP>");
			return this;
		}

		/** Opens the table aId of dimension aDim holding aSize lines. */
		public CWriter tab(String aId, int aDim, int aSize) {
			pSB.append("<TAB ID=\"").append(escape(aId)).append("\" DIM=\"").append(aDim).append("\" SIZE=\"").append(aSize).append("\">");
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

		/** Adds a field of type aType (Char, Integer, Decimal, Date). */
		public CWriter fld(String aName, String aType, String aValue) {
			pSB.append("<FLD NAME=\"").append(escape(aName)).append("\" TYPE=\"").append(aType).append("\">")
					.append(escape(aValue == null ? "" : aValue)).append("</FLD>");
			return this;
		}

		@Override
		public String toString() {
			return pSB + "</RESULT>";
		}
	}

	/** @return the text escaped for XML content and attributes */
	public static String escape(String aText) {
		StringBuilder wSB = new StringBuilder(aText.length());
		for (char xChar : aText.toCharArray()) {
			switch (xChar) {
				case '<': wSB.append("&lt;"); break;
				case '>': wSB.append("&gt;"); break;
				case '&': wSB.append("&amp;"); break;
				case '"': wSB.append("&quot;"); break;
				default: wSB.append(xChar);
			}
		}
		return wSB.toString();
	}
}
