package com.ixvodex.util;

/**
 * Static string helpers. None throws; a null string is read as "".
 */
public class CXStringUtils {

    /** Characters removed by {@link #strFullTrim(String)} */
    public final static String WHITESPACES = " \t\r\n";

    /**
     * @return "true" or "false"
     */
    public static String boolToTrueFalse(boolean aBool) {
        return aBool ? "true" : "false";
    }

    /**
     * @return true for "true", "yes", "y", "on" or "1" (case and spaces ignored), false otherwise
     */
    public static boolean strToBoolean(String aStr) {
        if (aStr == null) {
            return false;
        }
        String wStr = aStr.trim().toLowerCase();
        return wStr.equals("true") || wStr.equals("yes") || wStr.equals("y") || wStr.equals("on") || wStr.equals("1");
    }

    /**
     * @return "" for null, otherwise the string (trimmed of whitespace when aTrim)
     */
    public static String notEmpty(String aStr, boolean aTrim) {
        if (aStr == null) {
            return "";
        }
        return aTrim ? strFullTrim(aStr) : aStr;
    }

    /**
     * @return the value on aLen digits with leading zeros, keeping the rightmost aLen digits (5,2 gives "05", 2024,2 gives "24")
     */
    public static String strAdjustRight(long aValue, int aLen) {
        String wStr = String.valueOf(aValue);
        if (wStr.length() >= aLen) {
            return wStr.substring(wStr.length() - aLen);
        }
        return strFromChar('0', aLen - wStr.length()) + wStr;
    }

    /**
     * @return aChar repeated aNb times ("" when aNb is not positive)
     */
    public static String strFromChar(char aChar, int aNb) {
        return (aNb <= 0) ? "" : String.valueOf(aChar).repeat(aNb);
    }

    /**
     * @return the string without its leading and trailing whitespace (space, tab, CR, LF); "" for null
     */
    public static String strFullTrim(String aStr) {
        return strFullTrim(aStr, WHITESPACES, null);
    }

    /**
     * @return the string without the given characters at both ends; "" for null
     */
    public static String strFullTrim(String aStr, String aChars) {
        return strFullTrim(aStr, aChars, null);
    }

    /**
     * @param aStr the string
     * @param aLeftChars the characters removed at the start
     * @param aRightChars the characters removed at the end (null: the same as aLeftChars)
     * @return the trimmed string; "" for null
     */
    public static String strFullTrim(String aStr, String aLeftChars, String aRightChars) {
        if (aStr == null) {
            return "";
        }
        String wRight = (aRightChars == null) ? aLeftChars : aRightChars;
        int wStart = 0;
        int wEnd = aStr.length();
        while (wStart < wEnd && aLeftChars.indexOf(aStr.charAt(wStart)) >= 0) {
            wStart++;
        }
        while (wEnd > wStart && wRight.indexOf(aStr.charAt(wEnd - 1)) >= 0) {
            wEnd--;
        }
        return aStr.substring(wStart, wEnd);
    }

    /**
     * @return the part before the first aSep (the whole string when absent; "" for null)
     */
    public static String strLeft(String aStr, String aSep) {
        if (aStr == null) {
            return "";
        }
        int wIdx = aStr.indexOf(aSep);
        return (wIdx < 0) ? aStr : aStr.substring(0, wIdx);
    }

    /**
     * @return the part after the first aSep ("" when absent or for null)
     */
    public static String strRight(String aStr, String aSep) {
        if (aStr == null) {
            return "";
        }
        int wIdx = aStr.indexOf(aSep);
        return (wIdx < 0) ? "" : aStr.substring(wIdx + aSep.length());
    }

    /**
     * @return the part after the last aSep (the whole string when absent; "" for null)
     */
    public static String strRightBack(String aStr, String aSep) {
        if (aStr == null) {
            return "";
        }
        int wIdx = aStr.lastIndexOf(aSep);
        return (wIdx < 0) ? aStr : aStr.substring(wIdx + aSep.length());
    }

    /**
     * Literal replace-all (no regular expression).
     *
     * @return the string with every aWhat replaced by aBy; null for null
     */
    public static String strReplaceAll(String aStr, String aWhat, String aBy) {
        if (aStr == null || aWhat == null || aWhat.isEmpty()) {
            return aStr;
        }
        return aStr.replace(aWhat, (aBy == null) ? "" : aBy);
    }

    /**
     * @return the number in the string (trimmed), or aDef when null or not a number
     */
    public static long strToLong(String aStr, long aDef) {
        if (aStr == null) {
            return aDef;
        }
        try {
            return Long.parseLong(aStr.trim());
        } catch (NumberFormatException e) {
            return aDef;
        }
    }
}
