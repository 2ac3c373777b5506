/*
 * Checks how CConfig reads typed parameters: booleans, integers with defaults, raw or trimmed
 * strings, and the full description of all its properties.
 */
package com.ixvodex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CConfigTest {

    /**
     * Several values carry spaces, so the tests show where values are trimmed: " ON " reads as
     * true and " 42 " as 42, while getParam returns "path" with its spaces.
     */
    private static CConfig newConfig() {
        CConfig wConfig = new CConfig(null);
        wConfig.setProperty("flag.yes", "Yes");
        wConfig.setProperty("flag.one", "1");
        wConfig.setProperty("flag.on", " ON ");
        wConfig.setProperty("flag.no", "no");
        wConfig.setProperty("size", " 42 ");
        wConfig.setProperty("size.bad", "forty");
        wConfig.setProperty("path", "  /xtend  ");
        return wConfig;
    }

    @Test
    void booleansAreTrueForYesTrueOneOrOn() {
        CConfig wConfig = newConfig();
        assertTrue(wConfig.getBoolParam("flag.yes"));
        assertTrue(wConfig.getBoolParam("flag.one"));
        assertTrue(wConfig.getBoolParam("flag.on"));
        assertTrue(CConfig.isTrueValue("TRUE"));
        assertFalse(wConfig.getBoolParam("flag.no"));
        // An absent key reads as false and does not throw.
        assertFalse(wConfig.getBoolParam("flag.absent"));
    }

    @Test
    void integersFallBackToTheDefault() {
        CConfig wConfig = newConfig();
        assertEquals(42, wConfig.getIntParam("size", 7));
        // A value that is not a number gives the default, just as an absent key does; with no
        // default given, an absent key gives 0.
        assertEquals(7, wConfig.getIntParam("size.bad", 7));
        assertEquals(7, wConfig.getIntParam("size.absent", 7));
        assertEquals(0, wConfig.getIntParam("size.absent"));
    }

    @Test
    void stringsWithDefaultsAndTrim() {
        CConfig wConfig = newConfig();
        // getParam returns the raw value and getStrParam the trimmed one; both give null for an
        // absent key unless getParam is given a default.
        assertEquals("  /xtend  ", wConfig.getParam("path"));
        assertEquals("/xtend", wConfig.getStrParam("path"));
        assertEquals("def", wConfig.getParam("absent", "def"));
        assertNull(wConfig.getParam("absent"));
        assertNull(wConfig.getStrParam("absent"));
        CConfig wSmall = new CConfig(null);
        wSmall.setProperty("flag.on", " ON ");
        wSmall.setProperty("flag.no", "no");
        // The entries come out in key order, although flag.on was set first, joined by the
        // separator and with values untrimmed; a second, small config keeps the expected text
        // short.
        assertEquals("flag.no=no|flag.on= ON ", wSmall.toStringDescrFull("|"));
    }
}
