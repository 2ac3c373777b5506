package com.ixvodex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class CResourcesTest {

    private static final String BUNDLE = "com.ixvodex.util.CResourcesTestTexts";

    @Test
    void textsAreFormattedWithTheArgumentsInTheX3Language() {
        assertEquals("Bonjour Ana, vous avez 3 messages", new CResources(BUNDLE, "FRA").getString("msg.hello", "Ana", 3));
        assertEquals("Hello Ana, you have 3 messages", new CResources(BUNDLE, "ENG").getString("msg.hello", "Ana", 3));
        // a key missing from the French file comes from the base file
        assertEquals("No argument", new CResources(BUNDLE, "FRA").getString("msg.plain"));
        // unknown language: the default one
        CResources wUnknown = new CResources(BUNDLE, "XXX");
        assertEquals(Locale.US, wUnknown.getCurrentLocale());
        assertEquals("Hello Bo, you have 1 messages", wUnknown.getString("msg.hello", "Bo", 1));
    }

    @Test
    void missingKeyOrBundleGivesTheKey() {
        assertEquals("msg.none", new CResources(BUNDLE, "FRA").getString("msg.none"));
        assertEquals("msg.none", new CResources(BUNDLE, "FRA").getString("msg.none", "Ana"));
        assertEquals("msg.hello", new CResources("com.ixvodex.util.NoSuchBundle").getString("msg.hello"));
        // a text that does not fit its arguments is returned raw
        assertEquals("Hello %s, you have %d messages", new CResources(BUNDLE).getString("msg.hello", "Ana", "three"));
    }
}
