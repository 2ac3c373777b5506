package xtend.server.wsvc.util;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;

/**
 * Holds the tag and attribute names used to read and write the SOAP parameter XML, plus DOM
 * helpers that accept null ids or elements.
 */
public class CXWsvcXml
{

    /** Root node SOAP parameter parsing "ens" name */
    public static final CXtdId WS_PARA_NODE_PARAM      = new CXtdId("PARAM");
    /** Root node SOAP result parsing "ens" name*/
    public static final CXtdId WS_PARA_NODE_RESULT     = new CXtdId("RESULT");
    /** Root node SOAP group parsing "ens" name */
    public static final CXtdId WS_PARA_NODE_GROUP     = new CXtdId("GRP");
    /** Root node SOAP table parsing "ens" name*/
    public static final CXtdId WS_PARA_NODE_TABLE     = new CXtdId("TAB");
    /** Root node SOAP line parsing "ens" name */
    public static final CXtdId WS_PARA_NODE_LINE      = new CXtdId("LIN");
    /** Root node SOAP field parsing "ens" name*/
    public static final CXtdId WS_PARA_NODE_FIELD     = new CXtdId("FLD");
    /** Root node SOAP field list parsing "ens" name */
    public static final CXtdId WS_PARA_NODE_FIELD_LST     = new CXtdId("LST");
    /** Root node SOAP value parsing "ens" name*/
    public static final CXtdId WS_PARA_NODE_VAL      = new CXtdId("ITM");
    /** SOAP item separator */
    public static final CXtdId WS_PARA_NODE_ITM_SEP      = new CXtdId("^");
    
    /** Root node SOAP parameter ID parsing attribute */
    public static final CXtdId WS_PARA_ATTR_ID         = new CXtdId("ID");
    /** Root node SOAP parameter name parsing attribute */
    public static final CXtdId WS_PARA_ATTR_NAME       = new CXtdId("NAME");
    /** SOAP parameter number */
    public static final CXtdId WS_PARA_ATTR_NUM       = new CXtdId("NUM");
    /** SOAP parameter or atribute dimension */
    public static final CXtdId WS_PARA_ATTR_DIM      = new CXtdId("DIM");
    /** SOAP parameter or atribute size */
    public static final CXtdId WS_PARA_ATTR_SIZE      = new CXtdId("SIZE");
    /** Root node SOAP parameter display parsing attribute */
    public static final CXtdId WS_PARA_ATTR_MENULAB  = new CXtdId("MENULAB");
    /** SOAP parameter menu localized parsing attribute */
    public static final CXtdId WS_PARA_ATTR_MENULOC  = new CXtdId("MENULOCAL");
    /** Root node SOAP parameter type parsing attribute */
    public static final CXtdId WS_PARA_ATTR_TYPE      = new CXtdId("TYPE");
    /** Root node SOAP parameter format parsing attribute */
    public static final CXtdId WS_PARA_ATTR_FORMAT      = new CXtdId("FORMAT");
    /** Root node SOAP parameter X3 code attribute */
    public static final CXtdId WS_PARA_ATTR_X3CODE      = new CXtdId("X3CODE");
    /** Root node SOAP parameter encoding parsing for attribute */
    public static final CXtdId WS_PARA_ATTR_ENCODING      = new CXtdId("ENCODING");
    /** Root node SOAP parameter mime type parsing attribute */
    public static final CXtdId WS_PARA_ATTR_MIMETYPE  = new CXtdId("MIMETYPE");
    /** SOAP parameter AOV length */
    public static final CXtdId WS_PARA_ATTR_LENGTH  = new CXtdId("LENGTH");
    /** Root node SOAP parameter bytes parsing attribute */
    public static final CXtdId WS_PARA_ATTR_BYTES  = new CXtdId("BYTES");
    /** Blob read speed option attribute */
    public static final CXtdId WS_PARA_ATTR_BLOB_READ     = new CXtdId("READBLOB");
    /** CLOB read speed option parsing attribute */
    public static final CXtdId WS_PARA_ATTR_CLOB_READ     = new CXtdId("READCLOB");
    /** Attribute value if up yes */
    public static final String WS_VAL_ATTR_YES         = "1";
    /** Attribute value if up no */
    public static final String WS_VAL_ATTR_NO          = "0";
    
    /**
     * SOAP parameter type char id
     */
    public static final String WS_PARA_TYP_CHAR = "char";
    /**
     * Each *_ID is the first two letters of its type name, for example "ch" for "char" and "de"
     * for "decimal".
     */
    public static final String WS_PARA_TYP_CHAR_ID = "ch";
    
    /**
     * SOAP parameter type decimal id
     */
    public static final String WS_PARA_TYP_DEC = "decimal";
    public static final String WS_PARA_TYP_DEC_ID = "de";

    /**
     * SOAP parameter type integer id
     */
    public static final String WS_PARA_TYP_INT = "integer";
    public static final String WS_PARA_TYP_INT_ID = "in";
    /**
     * Every type id is exactly this long. A new or changed *_ID must keep two characters, or code
     * that uses this length will no longer match it.
     */
    public static final int WS_PARA_TYP_ID_LEN = 2;  // Length of type id strings
    
    
    /**
     * SOAP parameter type date id
     */
    public static final String WS_PARA_TYP_DAT = "date";
    public static final String WS_PARA_TYP_DAT_ID = "da";
    
    /**
     * SOAP parameter type blob data
     */
    public static final String WS_PARA_TYP_BLOB = "blob";
    public static final String WS_PARA_TYP_BLOB_ID = "bl";

    /**
     * SOAP parameter type clob id
     */
    public static final String WS_PARA_TYP_CLOB = "clob";
    public static final String WS_PARA_TYP_CLOB_ID = "cl";

    /** non-documented group used internally to bufferize singles */
    public static final CXtdId WS_PARA_ROOT_GRPID;
    /** non-documented table used internally to bufferize singles */
    public static final CXtdId WS_PARA_ROOT_TABID;

    /** ID of the ROOT group in the submitted business document */
    public static final String ID_ROOT = "ROOT";

    /** Empty string */
    public static final String EMPTY_STR               = "";
    
    /**
     * These internal ids are separate from ID_ROOT, which names the ROOT group of the submitted
     * document.
     */
    static
    {
    	WS_PARA_ROOT_GRPID = new CXtdId("xrootgrpx");
    	WS_PARA_ROOT_TABID = new CXtdId("xroottabx");
    }

    /**
     * constructor
     */
    public CXWsvcXml()
    {
        super();
    }

    /**
     * Throw an exception with the passed message and cause
     * 
     * @param e cause
     * @param aMsg message
     */
    public void errPostMsg(Exception e, String aMsg) throws Exception
    {
        // Always throws. The call never returns normally, so code after it in the caller does not
        // run.
        throw new CXtdException(aMsg, e);
    }

    /**
     * Throw an exception with the passed message
     * 
     * @param aMsg message
     */
    public void errPostMsg(String aMsg) throws Exception
    {
        // Always throws, like the two-argument form.
        throw new CXtdException(aMsg);
    }

    /**
     * Convert a string to it's integer value or default if string is not a number (or wrong)
     * 
     * @param aStr string to parse
     * @param aDefault default returned when format is not a number
     * @return int value of aStr or default value if str is not a number
     */
    public static int str2Int(String aStr, int aDefault)
    {
        int wResult;
        try
        {
            // Null, empty, non-numeric and out-of-range input all give aDefault. For example, "12"
            // gives 12, while "12a" or "3000000000" gives aDefault. A leading sign is accepted, so
            // "-4" gives -4.
            wResult = Integer.parseInt(aStr);
        }
        catch (Throwable e)
        {
            wResult = aDefault;
        }
        return wResult;
    }

    
    /**
     * Extract the first child element with the passed tag name and the passed attribute value from the passed node 
     * 
     * @param aNode parent node 
     * @param aTagName tag element name to retrieve (case sensitive)
     * @param aAttrId attribute key name of the value to check 
     * @param aAttrValue
     * @return element object
     */
    public static Element firstChildElmtByTagAndAttr(Node aNode, CXtdId aTagName, CXtdId aAttrId, String aAttrValue)
    {
        // aTagName and aAttrId must not be null, because getStrId is called on them here.
        return CXDomUtils.getFirstChildElmtByTagAndAttribut(aNode, aTagName.getStrId(), aAttrId.getStrId(), aAttrValue);
    }
    
    /**
     * Extract the first child element with the passed tag name and the passed attribute value from the passed node 
     * 
     * @param aNode parent node 
     * @param aTagName tag element name to retrieve (case sensitive)
     * @param aAttrId attribute key name of the value to check 
     * @param aAttrValue
     * @return element object
     */
    public static Element firstChildElmtByTagAndAttr(Node aNode, CXtdId aTagName, CXtdId aAttrId, CXtdId aAttrValue)
    {
        // aTagName, aAttrId and aAttrValue must all be non-null, because getStrId is called on
        // each.
        return CXDomUtils.getFirstChildElmtByTagAndAttribut(aNode, aTagName.getStrId(), aAttrId.getStrId(), aAttrValue.getStrId());
    }

    
    /**
     * Set the attribute value of an XML element
     * @param aElmt element
     * @param aAttrId attribute key
     * @param aAttrValue attribute value
     */
    public static void setAttribute(Element aElmt, CXtdId aAttrId, String aAttrValue)
    {
        if(aAttrId != null)
        {
            // A null aAttrId makes the call do nothing. A null value is written as an empty
            // attribute. aElmt must not be null when aAttrId is given.
            aElmt.setAttribute(aAttrId.getStrId(), (aAttrValue == null)?"":aAttrValue);
        }
    }
    
    /**
     * Set the attribute value of an XML element
     * @param aElmt element
     * @param aAttrId attribute key
     * @param aAttrValue attribute value
     */
    public static void setAttribute(Element aElmt, CXtdId aAttrId, CXtdId aAttrValue)
    {
        if(aAttrId != null)
        {
            // A null value id is written as an empty attribute. A null aAttrId makes the call do
            // nothing.
            aElmt.setAttribute(aAttrId.getStrId(), (aAttrValue == null)?"":aAttrValue.getStrId());
        }
    }
    
    /**
     * <br>
     * 
     * @param aElmt
     * @param aAttrId
     * @return
     */
    public static String getAttribute(Element aElmt, CXtdId aAttrId)
    {
        // Starts empty, so a null element or id returns "". This matches DOM getAttribute, which
        // returns "" for an absent attribute.
        String wResult = "";
        if((aElmt != null) && (aAttrId != null))
        {
            wResult = aElmt.getAttribute(aAttrId.getStrId());
        }
        return wResult;
    }
    

    /**
     * <br>
     * 
     * @param aElmt
     * @param aTag
     * @return
     */
    public static NodeList getElementsByTagName(Element aElmt, CXtdId aTag)
    {
        // Unlike getAttribute, null arguments give null here, not an empty list, so callers must
        // check the result.
        NodeList wResult = null;
        if((aElmt != null) && (aTag != null))
        {
            wResult = aElmt.getElementsByTagName(aTag.getStrId());
        }
        return wResult;
    }
    
    public static Node getAttributeNode(Element aElmt, CXtdId aNodeName)
    {
        // Null for null arguments and, per DOM, when the element has no such attribute.
        Node wResult = null;
        if((aElmt != null) && (aNodeName != null))
        {
            wResult = aElmt.getAttributeNode(aNodeName.getStrId());
        }
        return wResult;
    }

    
}
