/*
 * Converts RTF to HTML in a single forward scan over pRtf, driven by run(): braces push and pop a
 * CState copy, backslashes go to readControl, which hands symbols to readSymbol and words with an
 * optional signed number to controlWord. Bytes given as \'hh collect in pBytes, and flushBytes
 * decodes them before any other token, with the current font's charset or the document charset.
 * Every visible character passes through text(), which opens and closes the b, i and u tags only
 * when the group style differs from what is open in pHtml. The parse state lives in instance
 * fields, so convert makes a new instance for each input.
 */
package com.ixvodex.util.rtf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversion of an RTF text into an HTML fragment.
 * <p>
 * Kept: the text, {@code \par \line \sect \page} as {@code <br>}, {@code \tab}, bold, italic and underline
 * (as {@code <b> <i> <u>}), <code>&#92;uN</code> characters (the <code>&#92;ucN</code> fallback characters are skipped),
 * {@code \'hh} bytes decoded in the code page of the current font ({@code \fcharset} of the font table)
 * or of the document ({@code \ansicpg}), and the usual typographic symbols.
 * Skipped: the font, color and style tables, pictures, headers, footers, field instructions,
 * and every {@code {\*\...}} group. Text that does not start with {@code {\rtf} is plain text: it is
 * HTML-escaped and its line ends become {@code <br>}.
 * <p>
 * When lineBreakHeight is positive, the fragment is wrapped in {@code <div style="line-height:Npx">};
 * 0 keeps the line height of the page.
 */
public class CRtf2HtmConverter {

    private final static String BR = "<br>";

    /**
     * A control word in this list switches only the current group's destination, and the '}' that
     * pops the stack restores the outer one. "fonttbl" goes to FONTTBL so its fonts are recorded;
     * every other word here goes to SKIP.
     */
    private final static String[] SKIPPED_DEST = { "fonttbl", "colortbl", "stylesheet", "info", "pict", "header", "headerl",
        "headerr", "headerf", "footer", "footerl", "footerr", "footerf", "fldinst", "object", "listtable",
        "listoverridetable", "rsidtbl", "generator", "themedata", "colorschememapping", "latentstyles", "datastore",
        "xmlnstbl", "filetbl", "revtbl", "footnote" };

    /**
     * TEXT emits output. FONTTBL sends control words to fontTableWord and drops text. SKIP drops
     * everything until the group closes.
     */
    private enum EDest { TEXT, FONTTBL, SKIP }

    /** Group state, copied at '{' and restored at '}' */
    private static class CState implements Cloneable {
        EDest pDest = EDest.TEXT;
        boolean pBold;
        boolean pItalic;
        boolean pUnderline;
        int pUc = 1;
        /**
         * Null means flushBytes uses pDocCharset.
         */
        Charset pCharset;

        /**
         * A shallow clone is enough because groups only reassign these fields and never mutate
         * shared objects.
         */
        CState copy() {
            try {
                return (CState) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final String pRtf;
    private int pPos;
    private final StringBuilder pHtml = new StringBuilder();
    /**
     * Saved states of the enclosing groups, innermost on top.
     */
    private final Deque<CState> pStack = new ArrayDeque<>();
    private CState pState = new CState();
    /**
     * Document code page until \ansicpg changes it.
     */
    private Charset pDocCharset = Charset.forName("windows-1252");
    /**
     * Font number to charset, filled from the font table and read by \f in the text.
     */
    private final Map<Integer, Charset> pFonts = new HashMap<>();
    /**
     * -1 until a \f is seen in the font table, so an earlier \fcharset or \cpg is ignored.
     */
    private int pFontTblCurrent = -1;
    private int pSkipChars = 0;
    /**
     * Pending \'hh bytes are kept together so a multi-byte character split over several escapes
     * decodes as one.
     */
    private final ByteArrayOutputStream pBytes = new ByteArrayOutputStream();
    /**
     * Tags currently open in pHtml, compared with pState by text().
     */
    private boolean pOutBold;
    private boolean pOutItalic;
    private boolean pOutUnderline;

    private CRtf2HtmConverter(String aRtf) {
        pRtf = aRtf;
    }

    /**
     * @param aRtf the RTF text (or plain text)
     * @param aLineBreakHeight the line height in pixels (0: the default)
     * @return the HTML fragment; "" for null
     * @throws Exception never here (the callers are ready for it)
     */
    public static String convert(String aRtf, int aLineBreakHeight) throws Exception {
        if (aRtf == null) {
            return "";
        }
        // Leading whitespace is tolerated when detecting RTF, but run() gets the whole string, so
        // a space before the brace is emitted as text.
        String wHtml = aRtf.stripLeading().startsWith("{\\rtf") ? new CRtf2HtmConverter(aRtf).run() : plainToHtml(aRtf);
        // For example, convert("a\nb", 14) gives <div style="line-height:14px">a<br>b</div>.
        if (aLineBreakHeight > 0) {
            return "<div style=\"line-height:" + aLineBreakHeight + "px\">" + wHtml + "</div>";
        }
        return wHtml;
    }

    private static String plainToHtml(String aText) {
        StringBuilder wSB = new StringBuilder(aText.length() + 16);
        for (int i = 0; i < aText.length(); i++) {
            char wChar = aText.charAt(i);
            if (wChar == '\r') {
                // CRLF is one break, and a lone CR is also one: "a\r\nb" and "a\rb" both give
                // a<br>b.
                if (i + 1 < aText.length() && aText.charAt(i + 1) == '\n') {
                    i++;
                }
                wSB.append(BR);
            } else if (wChar == '\n') {
                wSB.append(BR);
            } else {
                appendEscaped(wSB, wChar);
            }
        }
        return wSB.toString();
    }

    private static void appendEscaped(StringBuilder aSB, char aChar) {
        // Only these four characters are escaped; every other char is appended unchanged.
        switch (aChar) {
            case '&':
                aSB.append("&amp;");
                break;
            case '<':
                aSB.append("&lt;");
                break;
            case '>':
                aSB.append("&gt;");
                break;
            case '"':
                aSB.append("&quot;");
                break;
            default:
                aSB.append(aChar);
        }
    }

    private String run() {
        while (pPos < pRtf.length()) {
            char wChar = pRtf.charAt(pPos++);
            if (wChar == '{') {
                // Flushing before the push decodes pending bytes with the outer group's charset.
                // Pending fallback skips do not cross group boundaries.
                flushBytes();
                pSkipChars = 0;
                pStack.push(pState.copy());
            } else if (wChar == '}') {
                flushBytes();
                pSkipChars = 0;
                // The outermost group's '}' pops back to the initial state; only an extra,
                // unmatched '}' finds the stack empty and ends the scan.
                if (pStack.isEmpty()) {
                    break;
                }
                pState = pStack.pop();
            } else if (wChar == '\\') {
                readControl();
            } else if (wChar != '\r' && wChar != '\n') {
                // Pending bytes are flushed first to keep them in order before this character.
                flushBytes();
                if (!skipChar()) {
                    text(wChar);
                }
            }
        }
        // Closing at the end balances the tags even when groups were left open.
        flushBytes();
        closeTags();
        return pHtml.toString();
    }

    private void readControl() {
        // A backslash at the very end is ignored.
        if (pPos >= pRtf.length()) {
            return;
        }
        char wChar = pRtf.charAt(pPos);
        // pPos points just after the backslash; a non-letter there is a control symbol such as \'
        // or \*.
        if (!isAsciiLetter(wChar)) {
            pPos++;
            readSymbol(wChar);
            return;
        }
        int wStart = pPos;
        while (pPos < pRtf.length() && isAsciiLetter(pRtf.charAt(pPos))) {
            pPos++;
        }
        String wWord = pRtf.substring(wStart, pPos);
        int wParamStart = pPos;
        if (pPos < pRtf.length() && pRtf.charAt(pPos) == '-') {
            pPos++;
        }
        while (pPos < pRtf.length() && Character.isDigit(pRtf.charAt(pPos))) {
            pPos++;
        }
        Integer wParam = null;
        // A '-' with no digits is no parameter, so pPos goes back and the '-' is read as text. A
        // number too large for an int leaves the param null, which controlWord treats as 1.
        if (pPos > wParamStart && !(pPos == wParamStart + 1 && pRtf.charAt(wParamStart) == '-')) {
            try {
                wParam = Integer.valueOf(pRtf.substring(wParamStart, pPos));
            } catch (NumberFormatException e) {
                wParam = null;
            }
        } else {
            pPos = wParamStart;
        }
        // One space is the word's delimiter and is consumed; any further spaces are text.
        if (pPos < pRtf.length() && pRtf.charAt(pPos) == ' ') {
            pPos++;
        }
        // Flushing here makes a \f or \b change apply only to later bytes.
        flushBytes();
        controlWord(wWord, wParam);
    }

    private void readSymbol(char aChar) {
        if (aChar == '\'') {
            // If fewer than two characters remain, nothing is consumed.
            if (pPos + 2 <= pRtf.length()) {
                try {
                    int wByte = Integer.parseInt(pRtf.substring(pPos, pPos + 2), 16);
                    pPos += 2;
                    if (!skipChar() && pState.pDest == EDest.TEXT) {
                        pBytes.write(wByte);
                    }
                } catch (NumberFormatException e) {
                    // malformed: ignored
                }
            }
            return;
        }
        flushBytes();
        switch (aChar) {
            case '*':
                // \* marks the whole group as ignorable until its '}'.
                pState.pDest = EDest.SKIP;
                break;
            case '\\':
            case '{':
            case '}':
                if (!skipChar()) {
                    text(aChar);
                }
                break;
            case '~':
                if (!skipChar()) {
                    text('\u00a0');
                }
                break;
            case '_':
                if (!skipChar()) {
                    text('\u2011');
                }
                break;
            // A backslash followed by a raw line end is a paragraph break.
            case '\r':
            case '\n':
                lineBreak();
                break;
            default:
                // \- optional hyphen, \: index entry and others: nothing to show
                skipChar();
        }
    }

    private void controlWord(String aWord, Integer aParam) {
        // A missing parameter means 1, so "\b" turns bold on and "\b0" turns it off.
        int wParam = (aParam == null) ? 1 : aParam;
        if (pState.pDest == EDest.FONTTBL) {
            fontTableWord(aWord, wParam);
            return;
        }
        if (pState.pDest == EDest.SKIP) {
            return;
        }
        // Destination words are only looked for in TEXT groups, because the two checks above
        // return first.
        for (String xDest : SKIPPED_DEST) {
            if (xDest.equals(aWord)) {
                pState.pDest = "fonttbl".equals(aWord) ? EDest.FONTTBL : EDest.SKIP;
                return;
            }
        }
        switch (aWord) {
            case "ansicpg":
                // Code page 0 or an unsupported page keeps the previous charset.
                pDocCharset = codePageCharset(wParam, pDocCharset);
                break;
            case "f":
                // A font with no recorded charset gives null, so its bytes decode with the
                // document charset.
                pState.pCharset = pFonts.get(wParam);
                break;
            case "b":
                pState.pBold = wParam != 0;
                break;
            case "i":
                pState.pItalic = wParam != 0;
                break;
            case "ul":
                pState.pUnderline = wParam != 0;
                break;
            case "ulnone":
                pState.pUnderline = false;
                break;
            case "plain":
                pState.pBold = false;
                pState.pItalic = false;
                pState.pUnderline = false;
                break;
            case "uc":
                pState.pUc = Math.max(0, wParam);
                break;
            case "u":
                text((char) (wParam < 0 ? wParam + 65536 : wParam));
                pSkipChars = pState.pUc;
                break;
            case "par":
            case "line":
            case "sect":
            case "page":
                lineBreak();
                break;
            case "tab":
                text('\t');
                break;
            case "emdash":
                text('\u2014');
                break;
            case "endash":
                text('\u2013');
                break;
            case "bullet":
                text('\u2022');
                break;
            case "lquote":
                text('\u2018');
                break;
            case "rquote":
                text('\u2019');
                break;
            case "ldblquote":
                text('\u201c');
                break;
            case "rdblquote":
                text('\u201d');
                break;
            default:
                // other control words do not change the HTML
        }
    }

    private void fontTableWord(String aWord, int aParam) {
        // \f with no number selects font 1 through the default param of controlWord.
        if ("f".equals(aWord)) {
            pFontTblCurrent = aParam;
        } else if ("fcharset".equals(aWord) && pFontTblCurrent >= 0) {
            // Whichever of \fcharset and \cpg comes later overwrites the other. A \fcharset value
            // with no mapping gives code page 0, hence null, and nothing is stored.
            Charset wCharset = codePageCharset(charsetToCodePage(aParam), null);
            if (wCharset != null) {
                pFonts.put(pFontTblCurrent, wCharset);
            }
        } else if ("cpg".equals(aWord) && pFontTblCurrent >= 0) {
            Charset wCharset = codePageCharset(aParam, null);
            if (wCharset != null) {
                pFonts.put(pFontTblCurrent, wCharset);
            }
        }
    }

    /** @return true when the character must be dropped (fallback of a \\uN) */
    private boolean skipChar() {
        // Each plain char, byte, escaped symbol or unknown symbol uses up one pending fallback.
        if (pSkipChars > 0) {
            pSkipChars--;
            return true;
        }
        return false;
    }

    private void flushBytes() {
        if (pBytes.size() == 0) {
            return;
        }
        // The charset is read at flush time, which is why callers flush before any style or font
        // change.
        Charset wCharset = (pState.pCharset != null) ? pState.pCharset : pDocCharset;
        String wText = new String(pBytes.toByteArray(), wCharset);
        pBytes.reset();
        // Each decoded char goes through text() so the current style tags apply to it.
        for (int i = 0; i < wText.length(); i++) {
            text(wText.charAt(i));
        }
    }

    private void text(char aChar) {
        // FONTTBL and SKIP groups produce no output.
        if (pState.pDest != EDest.TEXT) {
            return;
        }
        // On any style change all open tags are closed and the needed ones reopened in b, i, u
        // order, which keeps nesting valid. For example, going from bold to bold italic writes
        // </b><b><i>.
        if (pOutBold != pState.pBold || pOutItalic != pState.pItalic || pOutUnderline != pState.pUnderline) {
            closeTags();
            if (pState.pBold) {
                pHtml.append("<b>");
            }
            if (pState.pItalic) {
                pHtml.append("<i>");
            }
            if (pState.pUnderline) {
                pHtml.append("<u>");
            }
            pOutBold = pState.pBold;
            pOutItalic = pState.pItalic;
            pOutUnderline = pState.pUnderline;
        }
        if (aChar == '\t') {
            pHtml.append("&emsp;");
        } else {
            appendEscaped(pHtml, aChar);
        }
    }

    private void lineBreak() {
        // A break does not close tags; they stay open around the <br>.
        if (pState.pDest == EDest.TEXT) {
            pHtml.append(BR);
        }
    }

    private void closeTags() {
        // Closing u, i, b reverses the opening order used by text().
        if (pOutUnderline) {
            pHtml.append("</u>");
        }
        if (pOutItalic) {
            pHtml.append("</i>");
        }
        if (pOutBold) {
            pHtml.append("</b>");
        }
        pOutBold = false;
        pOutItalic = false;
        pOutUnderline = false;
    }

    private static boolean isAsciiLetter(char aChar) {
        // Only ASCII letters form control words, so accented letters after a backslash are read as
        // symbols.
        return (aChar >= 'a' && aChar <= 'z') || (aChar >= 'A' && aChar <= 'Z');
    }

    /** @return the Windows code page of an RTF \fcharset value (0: none) */
    private static int charsetToCodePage(int aCharset) {
        switch (aCharset) {
            case 0:
                return 1252;
            case 128:
                return 932;
            case 129:
                return 949;
            case 134:
                return 936;
            case 136:
                return 950;
            case 161:
                return 1253;
            case 162:
                return 1254;
            case 177:
                return 1255;
            case 178:
                return 1256;
            case 186:
                return 1257;
            case 204:
                return 1251;
            case 222:
                return 874;
            case 238:
                return 1250;
            default:
                // 0 means no mapping, which codePageCharset turns into its default.
                return 0;
        }
    }

    private static Charset codePageCharset(int aCodePage, Charset aDef) {
        String wName;
        switch (aCodePage) {
            case 0:
                // Code page 0 is no page, so the default is kept.
                return aDef;
            case 932:
                wName = "windows-31j";
                break;
            case 936:
                wName = "GBK";
                break;
            case 949:
                wName = "x-windows-949";
                break;
            case 950:
                wName = "Big5";
                break;
            case 874:
                wName = "x-windows-874";
                break;
            default:
                // Other pages become windows-N, for example 1251 gives windows-1251.
                wName = "windows-" + aCodePage;
        }
        try {
            return Charset.forName(wName);
        } catch (RuntimeException e) {
            return aDef;
        }
    }
}
