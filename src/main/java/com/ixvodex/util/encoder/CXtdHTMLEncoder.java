package com.ixvodex.util.encoder;

/**
 * HTML escaping of a text: {@code & < > " '} become entities, other characters stay as they are.
 */
public class CXtdHTMLEncoder {

    /**
     * @param aText the text (may be null)
     * @return the escaped text; "" for null
     */
    public static String encode(String aText) {
        if (aText == null) {
            return "";
        }
        StringBuilder wSB = new StringBuilder(aText.length() + 16);
        for (int i = 0; i < aText.length(); i++) {
            char wChar = aText.charAt(i);
            switch (wChar) {
                case '&':
                    wSB.append("&amp;");
                    break;
                case '<':
                    wSB.append("&lt;");
                    break;
                case '>':
                    wSB.append("&gt;");
                    break;
                case '"':
                    wSB.append("&quot;");
                    break;
                case '\'':
                    wSB.append("&#39;");
                    break;
                default:
                    wSB.append(wChar);
            }
        }
        return wSB.toString();
    }
}
