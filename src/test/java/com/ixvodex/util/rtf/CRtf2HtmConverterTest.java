/*
 * Checks conversion of RTF and plain text into HTML fragments. Special characters are escaped,
 * paragraphs and line ends become <br>, and the second argument, when positive, is a line height
 * in pixels for a wrapping div.
 */
package com.ixvodex.util.rtf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CRtf2HtmConverterTest {

    private static final String RTF = "{\\rtf1\\ansi\\ansicpg1252\\deff0{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}"
        + "{\\f1\\fnil\\fcharset134 SimSun;}}{\\colortbl ;\\red255\\green0\\blue0;}"
        + "{\\*\\generator Riched20;}\\viewkind4\\uc1\\pard\\f0\\fs20 Caf\\'e9 <ok> \\b gras\\b0  fin\\par "
        + "\\f1 Chinois \\u20013?\\u25991? \\'d6\\'d0\\par}";

    @Test
    void rtfTextBoldUnicodeAndBytesBecomeHtml() throws Exception {
        // With height 0 no wrapper div is added.
        assertEquals("Café &lt;ok&gt; <b>gras</b> fin<br>Chinois \u4e2d\u6587 \u4e2d<br>", CRtf2HtmConverter.convert(RTF, 0));
    }

    @Test
    void plainTextIsEscapedWithLineBreaks() throws Exception {
        // CRLF and LF both become <br>, and & is escaped.
        assertEquals("a &amp; b<br>c<br>d", CRtf2HtmConverter.convert("a & b\r\nc\nd", 0));
    }

    @Test
    void positiveLineBreakHeightWrapsTheFragment() throws Exception {
        assertEquals("<div style=\"line-height:18px\">x<br></div>", CRtf2HtmConverter.convert("{\\rtf1 x\\par}", 18));
    }
}
