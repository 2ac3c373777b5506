/*
 * Checks that CXtdHTMLEncoder escapes the five HTML special characters and that CXtdHTMLDecoder
 * resolves named, decimal and hex entities.
 */
package com.ixvodex.util.encoder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CXtdHTMLEncoderTest {

    @Test
    void encodeEscapesTheHtmlSpecialCharacters() {
        assertEquals("a &amp; b &lt;i&gt; &quot;c&quot; &#39;d&#39; été", CXtdHTMLEncoder.encode("a & b <i> \"c\" 'd' été"));
        assertEquals("", CXtdHTMLEncoder.encode(null));
    }

    @Test
    void decodeResolvesNamedAndNumericEntities() {
        // Covers both &apos; and &#39; for the quote, &nbsp; as U+00A0, and &#x20AC; as the euro
        // sign.
        assertEquals("a & b <i> \"c\" 'd' \u00a0é€", CXtdHTMLDecoder.decode("a &amp; b &lt;i&gt; &quot;c&quot; &apos;d&#39; &nbsp;&#233;&#x20AC;"));
        // unknown or malformed entities stay as they are
        assertEquals("&copy; & &#xZZ; &amp", CXtdHTMLDecoder.decode("&copy; & &#xZZ; &amp"));
        // Decoding what the encoder wrote gives back the original text.
        assertEquals("x=1&y=<2>", CXtdHTMLDecoder.decode(CXtdHTMLEncoder.encode("x=1&y=<2>")));
    }
}
