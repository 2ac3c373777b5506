package xtend.server.common;

import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXStringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.util.CXtdMiscUtils;
import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.CXtdIdNum;
import xtend.util.id.CXtdIdRsrc;

/**
 *
 * Utilities methods
 */
public abstract class CXtdObjectUtils extends CXDescrUtil {

    /* pour les nombres de 1 à 999 */
    public final static String NUM_FMT_30= "%03d";
    /* pour les nombres de 1 à 99 */
    public final static String NUM_FMT_20= "%02d";

    /**
     * Saut de ligne en format HTML
     */
    public final static String HTML_SEP_LINE = "<br>";

    /**
     * Format d'affichage des durées en millisecondes
     */
    public final static String TIMER_FMT= "%06d";
    /**
     * Format d'affichage des durées mesurées en nanosecondes
     */
    public final static String TIMER_FMT_NANO= "%.3f";

    public final static int INITCAPACITY_WEBRSRC = 1024;
    public final static int INITCAPACITY_DATACTX_FLD = 32;
    public final static int INITCAPACITY_DATACTX_VAL = 32;
    public final static int INITCAPACITY_SESSMGR_USERS = 512;
    public final static int INITCAPACITY_MENULOC = 128;


    /**
     * (re)set object to initial state
     * Doesn't free/reallocate any memory
     */
    public void destroy() {
        // nothing special to do.
    }

    /**
     * Finalizer
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Get current object's class name
     * This function returns the object's fully decorated name
     * NOT the raw class Name (withoud package) in case introspection
     * @return Actual class name
     */
    public String getClassName() {
        return descrClassName();
    }

    /**
     * Generate object string representation
     *
     * @return object string representation
     */
    @Override
    public String descrToString() {
        return descrToBuilder(null).toString();
    }

    /**
     * Return the default string representation of an object
     *
     * @return Raw object description
     */
    @Override
    public String toString() {
        // Delegates so that toString and descrToString always give the same text.
        return descrToString();
    }

    /**
     * throw an error message. Error message is defined with a resource record
     * identifier
     *
     * @exception CXtdException Message error
     */
    public void errPost(Throwable e, CXtdIdRsrc aMsg, Object... aParams) throws CXtdException {
        // Always throws and never returns. Because the method is void the compiler cannot see
        // this, so a call site may still need a return or throw after the call.
        throw new CXtdException(getDefRsrc(aMsg, aParams), e);
    }

    /**
     * throw an error message. Error message is defined with a resource key
     *
     * @exception CXtdException Message error
     */
    public void errPost(CXtdIdRsrc aMsg, Object... aParams) throws CXtdException {
        // Always throws, like the variant that takes a cause.
        throw new CXtdException(getDefRsrc(aMsg, aParams));
    }

    /**
     * Throw an error message
     *
     * @param aMsg Resource message key
     * @param aParams Ressource parameters
     * @exception CXtdException
     */
    public static void errPostStatic(Throwable e, CXtdIdRsrc aMsg, Object... aParams) throws CXtdException {
        // Always throws; the static form is for callers that have no instance.
        throw new CXtdException(getDefRsrc(aMsg, aParams), e);
    }

    /**
     * Throw an error message
     *
     * @param aMsg Resource message key
     * @param aParams Ressource parameters
     * @exception CXtdException
     */
    public static void errPostStatic(CXtdIdRsrc aMsg, Object... aParams) throws CXtdException {        throw new CXtdException(getDefRsrc(aMsg, aParams));
    }

    /**
     * Throw a message
     *
     * @param aMessageStr the message to throw
     * @exception CXtdException
     */
    public static void errPostMsgStr(String aMessageStr) throws CXtdException {
        // Always throws with the text exactly as given, without any resource lookup.
        throw new CXtdException(aMessageStr);
    }

    /**
     * Throw a message
     *
     * @param aMessageStr the message to throw
     * @exception CXtdException
     */
    public static void errPostMsgStr(Throwable e, String aMessageStr) throws CXtdException {
        throw new CXtdException(aMessageStr, e);
    }

    /**
     * Test if a string ends with a particular suffix.
     *
     * @param aStr the string object to check.
     * @param aSuffix the suffix to search.
     * @return true if aStr ends with aSuffix, false else.
     */
    public static boolean endsWith(String aStr, String aSuffix) {
        // The two-argument forms pass false for aCaseSentive.
        return CXtdStringUtils.endsWith(aStr, aSuffix, false);
    }

    /**
     * Test if a string ends with a particular suffix.
     *
     * @param aStr the string object to check.
     * @param aSuffix the suffix to search.
     * @param aCaseSentive toggle case sensitive on request, false by default
     * @return true if aStr ends with aSuffix, false else.
     */
    public static boolean endsWith(String aStr, String aSuffix, boolean aCaseSentive) {
        return CXtdStringUtils.endsWith(aStr, aSuffix, aCaseSentive);
    }

    /**
     * Test if a string starts with a particular prefix.
     *
     * @param aStr the string object to check.
     * @param aPrefix the prefix to search.
     * @return true if aStr starts with aPrefix, false else.
     */
    public static boolean startsWith(String aStr, String aPrefix) {
        // Same default as endsWith: false is passed for aCaseSentive.
        return CXtdStringUtils.startsWith(aStr, aPrefix, false);
    }

    /**
     * Test if a string starts with a particular prefix.
     *
     * @param aStr the string object to check.
     * @param aPrefix the prefix to search.
     * @return true if aStr starts with aPrefix, false else.
     */
    public static boolean startsWith(String aStr, String aPrefix, boolean aCaseSentive) {
        return CXtdStringUtils.startsWith(aStr, aPrefix, aCaseSentive);
    }

    /**
     * Return the minimum value of both integers
     *
     * @param a first integer to compare
     * @param b second integer to compare
     * @return the minimum between a and b
     */
    public static int min(int a, int b) {
        return (a < b) ? a : b;
    }

    /**
     * Return the maximum value of both integers
     *
     * @param a first integer to compare
     * @param b second integer to compare
     * @return the maximum between a and b
     */
    public static int max(int a, int b) {
        return (a > b) ? a : b;
    }

    /**
     * Return the minimum value of both short
     *
     * @param a first short to compare
     * @param b second short to compare
     * @return the minimum between a and b
     */
    public static short min(short a, short b) {
        return (a < b) ? a : b;
    }

    /**
     * Return the maximum value of both short
     *
     * @param a first short to compare
     * @param b second short to compare
     * @return the maximum between a and b
     */
    public static short max(short a, short b) {
        return (a > b) ? a : b;
    }

    /**
     * Return the minimum value of two long
     *
     * @param a first long to compare
     * @param b second long to compare
     * @return the minimum between a and b
     */
    public static long min(long a, long b) {
        return (a < b) ? a : b;
    }

    /**
     * Return the maximum value of two long
     *
     * @param a first long to compare
     * @param b second long to compare
     * @return the maximum between a and b
     */
    public static long max(long a, long b) {
        return (a > b) ? a : b;
    }

    /**
     * Return the minimum value of two double
     *
     * @param a first double to compare
     * @param b second double to compare
     * @return the minimum between a and b
     */
    public static double min(double a, double b) {
        // With NaN the result depends on argument order: min(NaN, 1.0) returns 1.0 but min(1.0,
        // NaN) returns NaN. Likewise min(0.0, -0.0) returns -0.0 while min(-0.0, 0.0) returns 0.0.
        // Math.min would give NaN and -0.0 in both orders.
        return (a < b) ? a : b;
    }

    /**
     * Return the maximum value of two double
     *
     * @param a first double to compare
     * @param b second double to compare
     * @return the maximum between a and b
     */
    public static double max(double a, double b) {
        // Same order dependence as min: max(NaN, 1.0) returns 1.0 and max(1.0, NaN) returns NaN.
        return (a > b) ? a : b;
    }

    /**
     * Get the fully decorated Class name of an object. Wrapper to
     * CXtdMiscUtils.getClassName.
     *
     * @param aObj object which fully decorated Class name is needed
     * @return fully decorated Class name of aObj
     */
    public static String getClassName(Object aObj) {
        return CXtdMiscUtils.getClassName(aObj);
    }

    /**
     * Create an XML element tag into another parent XML element tag
     *
     * @param aParent Tag in wich we want to create the new tag
     * @param aTag ID of the tag we want to create
     */
    public static Element elmtCreate(Element aParent, CXtdIdAbstract aTag) {
        // A null id creates nothing and returns null.
        if (aTag == null) {
            return null;
        }
        return elmtCreate(aParent, aTag.xtdIdGetStr());
    }

    /**
     * Create an XML element tag into another parent XML element tag
     *
     * @param aParent Tag in wich we want to create the new tag
     * @param aTag ID of the tag we want to create
     */
    public static Element elmtCreate(Element aParent, String aTag) {
        try {
            if (aTag == null) {
                return null;
            }
            // The new element is created by the parent's own document because DOM only lets a node
            // be appended inside the document that owns it. Any failure, such as a null parent or
            // a tag name with characters not allowed in XML, is swallowed and returned as null, so
            // callers must test the result.
            Element wElmt = aParent.getOwnerDocument().createElement(aTag);
            aParent.appendChild(wElmt);
            return wElmt;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Convenient method to get children nodes of a node. Simply look for the
     * node identified by aElmtTag.getStrId() into aElmt element. If a child node
     * is located, return a generic Node if we need to do something else than the
     * default work on a NodeSet.
     *
     * @param aElmt element where the child node is searched.
     * @param aElmtTag child node tag identification.
     * @return generic child Node interface collection, or null if not found.
     */
    public static NodeList elmtList(Element aElmt, CXtdId aElmtTag) {
        NodeList wResult = null;

        if (aElmt != null && aElmtTag != null && aElmtTag.isValid()) {

            // getElementsByTagName matches descendants at any depth, not only direct children, in
            // document order. An empty list is turned into null so callers only have to test for
            // null.
            wResult = aElmt.getElementsByTagName(aElmtTag.getStrId());
            if (wResult.getLength() == 0) {
                wResult = null;
            }
        }
        return wResult;
    }

    /**
     * Set an attribute of an XML to an integer value
     *
     * @param aElmt Tag in wich there is the attribute to set
     * @param aAttr Id of the attribute we want to set
     * @param aValue Tag value
     */
    public static void elmtAttrSet(Element aElmt, CXtdIdAbstract aAttr, int aValue) {
        // Written as plain decimal, so -42 becomes "-42", which elmtAttrInt parses back.
        elmtAttrSet(aElmt, aAttr, String.valueOf(aValue));
    }

    /**
     * Set an attribute of an XML to a String value
     *
     * @param aElmt Tag in wich there is the attribute to set
     * @param aAttr Id of the attribute we want to set
     * @param aValue Tag value
     */
    public static void elmtAttrSet(Element aElmt, CXtdIdAbstract aAttr, String aValue) {
        if (aElmt != null && aAttr != null && aAttr.isValid()) {
            // A null value is stored as an empty attribute instead of leaving the attribute
            // absent, so hasAttribute reports it as present.
            aElmt.setAttribute(aAttr.xtdIdGetStr(), (aValue == null) ? "" : aValue);
        }
    }

    /**
     * Set an attribute of an XML to an Id
     *
     * @param aElmt Tag in wich there is the attribute to set
     * @param aAttr Id of the attribute we want to set
     * @param aValue Tag value Id
     */
    public static void elmtAttrSet(Element aElmt, CXtdIdAbstract aAttr, CXtdIdAbstract aValue) {
        if (aElmt != null && aAttr != null && aAttr.isValid()) {
            // A null id value is likewise written as an empty attribute.
            aElmt.setAttribute(aAttr.xtdIdGetStr(), (aValue == null) ? "" : aValue.xtdIdGetStr());
        }
    }

    /**
     * Set an attribute of an XML to a boolean value
     *
     * @param aElmt Tag in wich there is the attribute we want to set
     * @param aAttr Id of the attribute we want to set
     * @param aValue Tag value
     */
    public static void elmtAttrSet(Element aElmt, CXtdIdAbstract aAttr, boolean aValue) {
        if (aElmt != null && aAttr != null && aAttr.isValid()) {
            // Stored as the text from bool2Str so that elmtAttrBool can read it back through
            // str2Bool.
            aElmt.setAttribute(aAttr.xtdIdGetStr(), bool2Str(aValue));
        }
    }

    /**
     * Get a String attribute of an XML tag
     *
     * @param aElmt Tag in wich there is the attribute we want to get
     * @param aAttr Id of the attribute we want to get
     * @return Attribute value
     */
    public static String elmtAttr(Element aElmt, CXtdId aAttr) {
        String wResult;

        if (aElmt != null) {
            if (aAttr == null) {
                wResult = null;
            } else {
                // DOM getAttribute returns an empty string, not null, for an absent attribute, so
                // absent and blank values both come back as "". Null is returned only for a null
                // element or a null id.
                wResult = aElmt.getAttribute(aAttr.xtdIdGetStr()).trim();
            }
        } else {
            wResult = null;
        }
        return wResult;
    }

    /**
     * Get a string attribute of an XML tag
     *
     * @param aElmt Tag in wich there is the attribute we want to get
     * @param aAttr Id of the attribute we want to get
     * @return Attribute value
     */
    public static String elmtAttr(Element aElmt, String aAttr) {
        String wResult;

        if (aElmt != null) {
            // Surrounding whitespace is trimmed and an absent attribute gives "". Only a null
            // element gives null.
            wResult = aElmt.getAttribute(aAttr).trim();
        } else {
            wResult = null;
        }
        return wResult;
    }

    /**
     * Get the first child of the current parent XML tag, with specified tag
     * name
     *
     * @param aRoot Parent tag in wich we search the little boy
     * @param aTagName Tag name we search to match for the little boy to find
     * @return Element found, or null if not found.
     */
    public static Element elmtChild(Element aRoot, String aTagName) {
        return CXDomUtils.getFirstChildElmtByTag(aRoot, aTagName);
    }

    /**
     * Get the first child of the current parent XML tag, with specified tag
     * name
     *
     * @param aRoot Parent tag in wich we search the little boy
     * @param aTagName Tag name we search to match for the little boy to find
     * @return Element found, or null if not found.
     */
    public static Element elmtChild(Element aRoot, CXtdId aTagName) {
        // A null id returns null without searching.
        return (aTagName == null) ? null
                : CXDomUtils.getFirstChildElmtByTag(aRoot, aTagName.getStrId());
    }

    /**
     * Get the first child element of the current parent XML tag
     *
     * @param aRoot Parent tag in wich we search the little boy
     * @return Element found, or null if not found.
     */
    public static Element elmtChild(Element aRoot) {
        return CXDomUtils.getFirstChildElmt(aRoot);
    }

    /**
     * Get the first child tag of another XML tag, with a specified name, and
     * with a specified attribute name and value
     *
     * @param aRoot Parent tag where we search the child tag
     * @param aTagName Tag name we need to match to find this child tag
     * @param aAttrId Name of the attribute we need to match
     * @param aAttrValue Value of the attribute we need to match
     */
    public static Element elmtChild(Element aRoot, CXtdId aTagName, CXtdId aAttrId, String aAttrValue) {
        // A null or invalid tag id or attribute id returns null without searching.
        return (aTagName == null || !aTagName.isValid() || aAttrId == null || !aAttrId.isValid()) ? null
                : CXDomUtils.getFirstChildElmtByTagAndAttribut(aRoot, aTagName.getStrId(), aAttrId.getStrId(), aAttrValue);
    }

    public static Element elmtNextSibling(Element aElmt, String aTagName) {
        if (aElmt != null) {
            return CXDomUtils.getFirstSiblingElmtByTag(aElmt, aTagName);
        }
        return null;
    }

    public static Element elmtNextSibling(Element aElmt) {
        if (aElmt != null) {
            return CXDomUtils.getFirstSiblingElmt(aElmt);
        }
        return null;
    }

    public static boolean elmtAttrHas(Element aElmt, CXtdId aAttr) {
        if (aElmt != null) {
            return aElmt.hasAttribute(aAttr.getStrId());
        }
        return false;
    }

    /**
     * Get a boolean attribute value of an XML tag, false if the element is
     * null
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr the attribute string name we need to match to get the
     * attribute
     * @return Value of the attribute
     */
    public static boolean elmtAttrBool(Element aElmt, String aAttr) {
        if (aElmt != null) {
            return str2Bool(aElmt.getAttribute(aAttr));
        }
        return false;
    }

    /**
     * Get a boolean attribute value of an XML tag, false if the attribute id
     * is null or invalid
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr the attribute id we need to match to get the attribute
     * @return Value of the attribute
     */
    public static boolean elmtAttrBool(Element aElmt, CXtdId aAttr) {
        // A null or invalid id gives false without reading the element.
        return (aAttr == null || !aAttr.isValid())
                ? false
                : elmtAttrBool(aElmt, aAttr.getStrId());
    }

    public static String elmtText(Element aElmt) {
        // The text read back is trimmed, while elmtSetText stores its value as given, so a value
        // with surrounding blanks does not round-trip unchanged.
        return CXDomUtils.getTextNode(aElmt).trim();
    }

    public static void elmtSetText(Element aElmt, String aValue) {
        CXDomUtils.appendTextNode(aElmt, aValue);
    }

    /**
     * Get a character attribute value of an XML tag, with a default value if
     * the attribute is not found. Used all over the API to simulate char/id
     * values
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr the attribute id we need to match to get the attribute
     * @param aDefValue The default value
     * @return Value of the attribute
     */
    public static Character elmtAttrCharacter(Element aElmt, CXtdId aAttr, Character aDefValue) {
        if (aAttr == null) {
            return aDefValue;
        }
        return elmtAttrCharacter(aElmt, aAttr.xtdIdGetStr(), aDefValue);
    }

    /**
     * Get a character attribute value of an XML tag, with a default value if
     * the attribute is not found. Used all over the API to simulate char/id
     * values
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr the attribute id we need to match to get the attribute
     * @param aDefValue The default value
     * @return Value of the attribute
     */
    public static Character elmtAttrCharacter(Element aElmt, String aAttr, Character aDefValue) {
        Character wReturnValue;

        // Only the first character is kept and nothing is trimmed: "Yes" gives 'Y' and " x" gives
        // ' '. An absent or empty attribute gives aDefValue.
        if (aElmt != null && aElmt.hasAttribute(aAttr)) {
            String wValue = aElmt.getAttribute(aAttr);
            wReturnValue = (wValue.length() > 0)
                    ? new Character(wValue.charAt(0))
                    : aDefValue;
        } else {
            wReturnValue = aDefValue;
        }

        return wReturnValue;
    }

    public static int elmtAttrInt(Element aElmt, CXtdId aAttr, int aDefValue) {
        // A null or invalid id gives aDefValue without reading the element.
        return (aAttr == null || !aAttr.isValid())
                ? aDefValue
                : elmtAttrInt(aElmt, aAttr.getStrId(), aDefValue);
    }

    /**
     * Get aninteger attribute value of an XML tag, with a default value if the
     * attribute is not found
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr the attribute id we need to match to get the attribute
     * @param aDefValue The default value
     * @return Value of the attribute
     */
    public static int elmtAttrInt(Element aElmt, String aAttr, int aDefValue) {
        if (aElmt != null) {
            // An absent attribute reads as an empty string, which fails parsing and yields
            // aDefValue. The value is not trimmed, so " 5" also yields aDefValue.
            return str2Int(aElmt.getAttribute(aAttr), aDefValue);
        }
        return aDefValue;
    }

    /**
     * Get a long attribute value of an XML tag, with a default value if the
     * attribute is not found
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr The Id of the attribute we want
     * @param aDefValue The default value
     * @return Long value of the attribute
     */
    public static long elmtAttrLong(Element aElmt, String aAttr, long aDefValue) {
        if (aElmt != null) {
            return str2Long(aElmt.getAttribute(aAttr), aDefValue);
        }
        return aDefValue;
    }

    /**
     * Get a long attribute value of an XML tag, with a default value if the
     * attribute is not found
     *
     * @param aElmt Tag where we are to search the attribute
     * @param aAttr The Id of the attribute we want
     * @param aDefValue The default value
     * @return Long value of the attribute
     */
    public static long elmtAttrLong(Element aElmt, CXtdId aAttr, long aDefValue) {
        if (aElmt != null && aAttr != null) {
            return str2Long(aElmt.getAttribute(aAttr.getStrId()), aDefValue);
        }
        return aDefValue;
    }

    /**
     * Get the Id object of an XML tag attribute
     *
     * @param aElmt Tag where we are to search the Id attribute
     * @param aAttr The Id of the Id we want to match
     * @return The Id object that has been found.
     */
    public static CXtdId elmtAttrId(Element aElmt, CXtdId aAttr) {
        // A null element or null id passes null to the CXtdId constructor, and an absent attribute
        // passes "".
        return new CXtdId(elmtAttr(aElmt, aAttr));
    }

    /**
     * Get a CXtdIdNum attribute value of an XML tag, with a default value if
     * the attribute is not found
     *
     * @param aElmt Tag where we are to search the CXtdId attribute
     * @param aAttr the attribute id we need to match to get the attribute
     * @param aDefValue The default value
     * @return Number value of the attribute
     */
    public static CXtdIdNum elmtAttrIdNum(Element aElmt, CXtdId aAttr, int aDefValue) {
        int wNum = elmtAttrInt(aElmt, aAttr, aDefValue);
        // The number goes through elmtAttrInt, so an absent or unparsable attribute, or a null or
        // invalid id, yields aDefValue.
        return new CXtdIdNum(wNum, -1);
    }

    /**
     * Convert a string into an integer. Return a default value if the String
     * parameter isn't a valid numeric value
     *
     * @param aStr the string to convert
     * @param aDefValue the default integer value
     * @return Integer value of the string
     */
    public static int str2Int(String aStr, int aDefValue) {
        try {
            // Any parse failure gives the default, including null, surrounding blanks and
            // overflow. " 12" and "2147483648" both return aDefValue, while "+12" parses to 12.
            return Integer.parseInt(aStr);
        } catch (Exception e) {
            return aDefValue;
        }
    }

    /**
     * Convert a string into a long. Return a default value if the String
     * parameter isn't a valid long value
     *
     * @param aStr the string to convert
     * @param aDefValue the default long value
     * @return long value of the string
     */
    public static long str2Long(String aStr, long aDefValue) {
        try {
            // Same rules as str2Int over the long range, so "9223372036854775808" returns
            // aDefValue.
            return Long.parseLong(aStr);
        } catch (Exception e) {
            return aDefValue;
        }
    }

    /**
     * Convert a string into a double. Return a default value if the String
     * parameter isn't a valid double value
     *
     * @param aStr the string to convert
     * @param aDefValue the default double value
     * @return double value of the string
     */
    public static double str2Dbl(String aStr, double aDefValue) {
        try {
            // Unlike the integer parsers, parseDouble ignores surrounding blanks and accepts
            // "NaN", "Infinity" and exponents such as "1e3". A null string throws a
            // NullPointerException, which is caught and gives the default.
            return Double.parseDouble(aStr);
        } catch (Exception e) {
            return aDefValue;
        }
    }

    /**
     * Convert a boolean into a "true" or "false" string value
     *
     * @param aBool the boolean to convert
     * @return string representation of the boolean
     */
    public static String bool2Str(boolean aBool) {
        return CXStringUtils.boolToTrueFalse(aBool);
    }

    /**
     * Convert a string into a boolean
     *
     * @param aStr the string to convert
     * @return boolean value of the string
     */
    public static boolean str2Bool(String aStr) {
        return CXStringUtils.strToBoolean(aStr);
    }

    /**
     * Convert an integer into a formatted string of 2 chars
     *
     * @param aInt the integer to convert
     * @return formatted string representation of the integer
     */
    public static String int2Str2(int aInt) {
        // NUM_FMT_20 pads to at least two digits, so 7 gives "07". The width is not enforced
        // outside 0..99: 123 gives "123" and -5 gives "-5".
        return CXtdStringUtils.formatInt(NUM_FMT_20, aInt);
    }


    /**
     * Convert an integer into a formatted string of 3 chars
     *
     * @param aInt the integer to convert
     * @return the integer as a three chars string, left padded with zeros
     */
    public static String int2Str3(int aInt) {
        // 7 gives "007". Outside 0..999 the width changes: -5 gives "-05" and 1000 gives "1000".
        return CXtdStringUtils.formatInt(NUM_FMT_30, aInt);
    }

    /**
     * Format a time specified in milliseconds as a string
     *
     * @param aTimeMs the time to format, in milliseconds
     * @return the formated time as a string with the format TIMER_FMT
     */
    public static String formatTimeMs(long aTimeMs) {
        // TIMER_FMT is a minimum width: 1234 ms prints as 001234, and 12345678 keeps all eight
        // digits.
        return CXtdStringUtils.formatLong(TIMER_FMT, aTimeMs);
    }

    /**
     * Format a time specified in nanoseconds as a string in milliseconds
     *
     * @param aTimeNs the time to format, in nanoseconds
     * @return the formated time as a string with the format TIMER_FMT_NANO
     */
    public static String formatTimeNs(long aTimeNs) {
        // Double division keeps the sub-millisecond part: 1,234,567 ns is 1.234567 ms, printed as
        // 1.235 by TIMER_FMT_NANO. Integer division would give 1.
        double wMs = (double)aTimeNs / 1000000;
        return CXtdStringUtils.formatDouble(TIMER_FMT_NANO, wMs);
    }

    /**
     * return resource string
     *
     * @param aKey Ressource key
     * @param aParams Ressource parameters
     * @return the formatted resource text
     */
    public static String getDefRsrc(CXtdIdRsrc aKey, Object... aParams) {
         // Always formats with the default-language resources, so messages built by the errPost
         // methods are never in another language.
         return CXtdResources.getDefRsrc(aKey, aParams);
    }


} // CXtdObjectUtils
