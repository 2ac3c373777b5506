package com.ixvodex.util;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Holder of a DOM document (built empty, or parsed from a file or a text), plus static DOM helpers.
 * {@link #toXml()} writes the document in UTF-8 without XML declaration and without indentation.
 */
public class CXDomUtils {

    private Document pDom;

    /**
     * New empty document.
     *
     * @throws Exception when no XML parser is available
     */
    public CXDomUtils() throws Exception {
        // A new builder on each call, so instances never share parser state.
        pDom = newBuilder().newDocument();
    }

    /**
     * Document parsed from a file.
     *
     * @param aFile the XML file
     * @throws Exception when the file cannot be read or parsed
     */
    public CXDomUtils(File aFile) throws Exception {
        pDom = newBuilder().parse(aFile);
    }

    /**
     * Document parsed from a text.
     *
     * @param aXml the XML text
     * @throws Exception when the text cannot be parsed
     */
    public CXDomUtils(String aXml) throws Exception {
        parse(aXml);
    }

    /**
     * Replaces the document with the parsed text.
     *
     * @param aXml the XML text
     * @throws Exception when the text cannot be parsed
     */
    public void parse(String aXml) throws Exception {
        // If parsing fails, the exception leaves pDom as it was.
        pDom = newBuilder().parse(new InputSource(new StringReader(aXml)));
    }

    /**
     * @return the DOM document
     */
    public Document getDom() {
        return pDom;
    }

    /**
     * @return the root element, or null
     */
    public Element getRootElmt() {
        // Null until a root is set or parsed.
        return pDom.getDocumentElement();
    }

    /**
     * Creates the root element.
     *
     * @param aTag the tag of the root
     * @return the root element
     * @throws Exception when the document has a root already
     */
    public Element setRootElmt(String aTag) throws Exception {
        // A document holds one root only; a second call makes the DOM throw a DOMException.
        return setRootElmt(createElement(aTag));
    }

    /**
     * Installs an element of this document as root.
     *
     * @param aElmt the element (created by {@link #createElement(String)})
     * @return the root element
     */
    public Element setRootElmt(Element aElmt) {
        // The element must come from this document, or the DOM throws; import foreign ones with
        // cloneElement first.
        pDom.appendChild(aElmt);
        return aElmt;
    }

    /**
     * @param aTag the tag
     * @return a new element of this document (not attached)
     */
    public Element createElement(String aTag) {
        return pDom.createElement(aTag);
    }

    /**
     * @return the document as XML text
     * @throws Exception when the document cannot be written
     */
    public String toXml() throws Exception {
        Transformer wTrans = TransformerFactory.newInstance().newTransformer();
        // The output has no declaration, so it can be placed inside another XML text. It is a
        // String, so UTF-8 here sets no bytes.
        wTrans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        wTrans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        wTrans.setOutputProperty(OutputKeys.INDENT, "no");
        StringWriter wSW = new StringWriter();
        wTrans.transform(new DOMSource(pDom), new StreamResult(wSW));
        return wSW.toString();
    }

    /**
     * @param aDom the target document
     * @param aElmt an element of another document
     * @param aDeep true to copy the whole sub-tree
     * @return a copy of the element owned by aDom, ready to append
     */
    public static Node cloneElement(CXDomUtils aDom, Element aElmt, boolean aDeep) {
        // The source element is left unchanged. The copy is not attached to aDom until appended.
        return aDom.getDom().importNode(aElmt, aDeep);
    }

    /**
     * @return the first child element, or null
     */
    public static Element getFirstChildElmt(Element aRoot) {
        return (aRoot == null) ? null : nextElmt(aRoot.getFirstChild(), null);
    }

    /**
     * @return the first child element with this tag, or null
     */
    public static Element getFirstChildElmtByTag(Element aRoot, String aTag) {
        return (aRoot == null) ? null : nextElmt(aRoot.getFirstChild(), aTag);
    }

    /**
     * @return the first child element with this tag whose attribute aAttr equals aVal, or null
     */
    public static Element getFirstChildElmtByTagAndAttribut(Node aRoot, String aTag, String aAttr, String aVal) {
        if (aRoot == null) {
            return null;
        }
        // Text, comment and other non-element siblings are skipped.
        for (Element wElmt = nextElmt(aRoot.getFirstChild(), aTag); wElmt != null; wElmt = nextElmt(wElmt.getNextSibling(), aTag)) {
            // getAttribute gives "" for a missing attribute, so without hasAttribute an aVal of ""
            // would match elements that lack it.
            if (wElmt.hasAttribute(aAttr) && wElmt.getAttribute(aAttr).equals(aVal)) {
                return wElmt;
            }
        }
        return null;
    }

    /**
     * @return the first descendant element with this tag (document order), or null
     */
    public static Element getFirstDescElmtByTag(Element aRoot, String aTag) {
        if (aRoot == null) {
            return null;
        }
        // Searches all descendants, not only children; item(0) is null when none matches.
        return (Element) aRoot.getElementsByTagName(aTag).item(0);
    }

    /**
     * @return the next sibling element, or null
     */
    public static Element getFirstSiblingElmt(Element aElmt) {
        return (aElmt == null) ? null : nextElmt(aElmt.getNextSibling(), null);
    }

    /**
     * @return the next sibling element with this tag, or null
     */
    public static Element getFirstSiblingElmtByTag(Element aElmt, String aTag) {
        return (aElmt == null) ? null : nextElmt(aElmt.getNextSibling(), aTag);
    }

    /**
     * @return the text of the child text nodes, "" when there is none
     */
    public static String getTextNode(Node aNode) {
        String wText = getValueStr(aNode);
        return (wText == null) ? "" : wText;
    }

    /**
     * @return the text of the child text nodes, null when there is none
     */
    public static String getValueStr(Element aElmt) {
        return getValueStr((Node) aElmt);
    }

    /**
     * @return the first text child, or null
     */
    public static Node findTextNode(Element aElmt) {
        // aElmt must not be null. Only direct children are checked, and a CDATA section is a Text
        // too.
        for (Node wNode = aElmt.getFirstChild(); wNode != null; wNode = wNode.getNextSibling()) {
            if (wNode instanceof Text) {
                return wNode;
            }
        }
        return null;
    }

    /**
     * Appends a text node to the element.
     *
     * @return the text node
     */
    public static Text appendTextNode(Element aElmt, String aValue) {
        Text wText = aElmt.getOwnerDocument().createTextNode(aValue);
        aElmt.appendChild(wText);
        return wText;
    }

    private static String getValueStr(Node aNode) {
        if (aNode == null) {
            return null;
        }
        StringBuilder wSB = null;
        // Joins the direct Text children only. For example, <a>x<b>y</b>z</a> gives "xz".
        for (Node wNode = aNode.getFirstChild(); wNode != null; wNode = wNode.getNextSibling()) {
            if (wNode instanceof Text) {
                // wSB stays null while no text child is met; that is how null is told apart from
                // an empty text.
                wSB = CXDescrUtil.descrCheckBuffer(wSB).append(wNode.getNodeValue());
            }
        }
        return (wSB == null) ? null : wSB.toString();
    }

    private static Element nextElmt(Node aFrom, String aTag) {
        for (Node wNode = aFrom; wNode != null; wNode = wNode.getNextSibling()) {
            // A null aTag matches any element. The node name includes any prefix and is compared
            // exactly.
            if (wNode.getNodeType() == Node.ELEMENT_NODE && (aTag == null || aTag.equals(wNode.getNodeName()))) {
                return (Element) wNode;
            }
        }
        return null;
    }

    /**
     * @return a new DOM builder with the default settings
     * @throws Exception when no XML parser is available
     */
    public static DocumentBuilder newBuilder() throws Exception {
        // Default settings, so the parser is not namespace-aware and tags keep their prefix.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
