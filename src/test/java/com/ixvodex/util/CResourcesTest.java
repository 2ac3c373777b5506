/*
 * Checks that CResources finds texts by an X3 language code and falls back to a base bundle, to
 * Locale.US, or to the key itself. It also checks that CXtdResources formats Xtend texts with
 * their arguments.
 */
package com.ixvodex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import xtend.server.common.CXtdResources;
import xtend.util.id.CXtdIdRsrc;

class CResourcesTest {

    private static final String BUNDLE = "com.ixvodex.util.CResourcesTestTexts";

    @Test
    void textsAreLookedUpInTheX3Language() {
        assertEquals("Bonjour %s, vous avez %d messages", new CResources(BUNDLE, "FRA").getString("msg.hello"));
        assertEquals("Hello %s, you have %d messages", new CResources(BUNDLE, "ENG").getString("msg.hello"));
        // a key missing from the French file comes from the base file
        assertEquals("No argument", new CResources(BUNDLE, "FRA").getString("msg.plain"));
        // unknown language: the default one
        CResources wUnknown = new CResources(BUNDLE, "XXX");
        // An unknown language code gives Locale.US and the English texts.
        assertEquals(Locale.US, wUnknown.getCurrentLocale());
        assertEquals("Hello %s, you have %d messages", wUnknown.getString("msg.hello"));
    }

    @Test
    void missingKeyOrBundleGivesTheKey() {
        assertEquals("msg.none", new CResources(BUNDLE, "FRA").getString("msg.none"));
        // A missing key, or a bundle that cannot be found, returns the key itself instead of
        // throwing.
        assertEquals("msg.hello", new CResources("com.ixvodex.util.NoSuchBundle").getString("msg.hello"));
    }

    @Test
    void xtendTextsAreFormattedWithTheirArguments() {
        // The argument fills the text's placeholder; with too few arguments the result is an error
        // text naming the key, the raw text and the number of arguments given, and nothing is
        // thrown.
        assertEquals("The configuration folder /tmp/cfg does not exist.",
            CXtdResources.getDefRsrc(CXtdIdRsrc.msg_files_cfgdir_err, "/tmp/cfg"));
        // too few arguments
        assertEquals("Error formatting resource - Key[msg.rpt.info] - Rsrc[%s error(s), %s warning(s)] - NbParams[1]",
            CXtdResources.getDefRsrc(CXtdIdRsrc.msg_rpt_info, "2"));
    }
}
