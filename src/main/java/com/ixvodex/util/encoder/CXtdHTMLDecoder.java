package com.ixvodex.util.encoder;

/**
 * Decoding of HTML entities: {@code &amp; &lt; &gt; &quot; &apos; &nbsp;} and the numeric entities
 * {@code &#nn;} and {@code &#xhh;}. Other text, unknown or malformed entities stay as they are.
 */
public class CXtdHTMLDecoder {

    private final static int MAX_ENTITY_LEN = 10;

    /**
     * @param aText the text (may be null)
     * @return the decoded text; "" for null
     */
    public static String decode(String aText) {
        if (aText == null) {
            return "";
        }
        if (aText.indexOf('&') < 0) {
            return aText;
        }
        StringBuilder wSB = new StringBuilder(aText.length());
        int i = 0;
        while (i < aText.length()) {
            char wChar = aText.charAt(i);
            int wEnd = (wChar == '&') ? aText.indexOf(';', i) : -1;
            if (wEnd > i + 1 && wEnd - i <= MAX_ENTITY_LEN) {
                String wDecoded = decodeEntity(aText.substring(i + 1, wEnd));
                if (wDecoded != null) {
                    wSB.append(wDecoded);
                    i = wEnd + 1;
                    continue;
                }
            }
            wSB.append(wChar);
            i++;
        }
        return wSB.toString();
    }

    private static String decodeEntity(String aName) {
        switch (aName) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                break;
        }
        if (aName.length() < 2 || aName.charAt(0) != '#') {
            return null;
        }
        try {
            boolean wHex = aName.charAt(1) == 'x' || aName.charAt(1) == 'X';
            int wCode = wHex ? Integer.parseInt(aName.substring(2), 16) : Integer.parseInt(aName.substring(1));
            return Character.isValidCodePoint(wCode) ? new String(Character.toChars(wCode)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
