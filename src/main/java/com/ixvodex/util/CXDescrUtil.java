package com.ixvodex.util;

/**
 * Base of the self-describing objects, plus the static helpers that lay out descriptions.
 * <p>
 * Layout: a property is written {@code name[value] } on the current line, a line ends with '\n',
 * a title is a line of '=' around the text, a sub-title a line of '-', an indented text has every
 * line prefixed with {@link #INDENT}. Every helper accepts a null builder and then creates one.
 */
public class CXDescrUtil implements IXDescriber {

    /** Prefix of every line of an indented text */
    public final static String INDENT = "  ";

    private final static int TITLE_WIDTH = 60;

    /**
     * @return the description of the object
     */
    @Override
    public String descrToString() {
        return descrToBuilder(null).toString();
    }

    /**
     * Appends the description of the object: the base writes nothing.
     *
     * @param aSB the builder (a new one when null)
     * @return the builder
     */
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        return descrCheckBuffer(aSB);
    }

    /**
     * @return the full class name of the object
     */
    public String descrClassName() {
        return getClass().getName();
    }

    /**
     * @return the description of the object
     */
    @Override
    public String toString() {
        return descrToString();
    }

    /**
     * @return aSB, or a new builder when null
     */
    public static StringBuilder descrCheckBuffer(StringBuilder aSB) {
        return (aSB == null) ? new StringBuilder() : aSB;
    }

    /**
     * Appends {@code name[value] } on the current line.
     */
    public static StringBuilder descrAddProp(StringBuilder aSB, String aName, Object aValue) {
        StringBuilder wSB = descrCheckBuffer(aSB);
        return wSB.append(aName).append('[').append(aValue).append("] ");
    }

    /**
     * Ends the current line.
     */
    public static StringBuilder descrAddLine(StringBuilder aSB) {
        return descrCheckBuffer(aSB).append('\n');
    }

    /**
     * Appends a text and ends the line.
     */
    public static StringBuilder descrAddLine(StringBuilder aSB, CharSequence aText) {
        return descrCheckBuffer(aSB).append(aText).append('\n');
    }

    /**
     * Appends a property and ends the line.
     */
    public static StringBuilder descrAddLine(StringBuilder aSB, String aName, Object aValue) {
        return descrAddProp(aSB, aName, aValue).append('\n');
    }

    /**
     * @return the text with every line indented, ending with a newline
     */
    public static String descrAddIndent(String aText) {
        return descrAddIndent(null, aText).toString();
    }

    /**
     * Appends a text with every line indented; the block ends with a newline.
     */
    public static StringBuilder descrAddIndent(StringBuilder aSB, CharSequence aText) {
        StringBuilder wSB = descrCheckBuffer(aSB);
        if (aText == null || aText.length() == 0) {
            return wSB;
        }
        String wText = aText.toString();
        int wStart = 0;
        while (wStart < wText.length()) {
            int wEnd = wText.indexOf('\n', wStart);
            if (wEnd < 0) {
                wEnd = wText.length();
            }
            wSB.append(INDENT).append(wText, wStart, wEnd).append('\n');
            wStart = wEnd + 1;
        }
        return wSB;
    }

    /**
     * Appends an indented property line.
     */
    public static StringBuilder descrAddIndent(StringBuilder aSB, String aName, Object aValue) {
        return descrAddProp(descrCheckBuffer(aSB).append(INDENT), aName, aValue).append('\n');
    }

    /**
     * Appends a text as it is (no newline added).
     */
    public static StringBuilder descrAddText(StringBuilder aSB, CharSequence aText) {
        return descrCheckBuffer(aSB).append(aText);
    }

    /**
     * @return a new builder starting with a title line
     */
    public static StringBuilder descrAddTitle(String aTitle) {
        return descrAddTitle(null, aTitle);
    }

    /**
     * Appends a title line: {@code ===== title =====}.
     */
    public static StringBuilder descrAddTitle(StringBuilder aSB, String aTitle) {
        return descrAddBanner(descrCheckBuffer(aSB), aTitle, '=');
    }

    /**
     * Appends a sub-title line: {@code ----- title -----}.
     */
    public static StringBuilder descrAddSubTitle(StringBuilder aSB, String aTitle) {
        return descrAddBanner(descrCheckBuffer(aSB), aTitle, '-');
    }

    /**
     * Appends a closing line of '='.
     */
    public static StringBuilder descrAddTitleLine(StringBuilder aSB) {
        return descrAddBanner(descrCheckBuffer(aSB), null, '=');
    }

    private static StringBuilder descrAddBanner(StringBuilder aSB, String aTitle, char aChar) {
        if (aTitle == null || aTitle.isEmpty()) {
            return aSB.append(String.valueOf(aChar).repeat(TITLE_WIDTH)).append('\n');
        }
        int wSide = Math.max(3, (TITLE_WIDTH - aTitle.length() - 2) / 2);
        String wBar = String.valueOf(aChar).repeat(wSide);
        return aSB.append(wBar).append(' ').append(aTitle).append(' ').append(wBar).append('\n');
    }
}
