/*
 * Checks the site id made of solution, folder and site. It is valid only with all three parts, and
 * two ids are equal regardless of case and surrounding blanks. The id is also written as a path, a
 * joined id and URL parameters.
 */
package xtend.util.id;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CXtdIdSiteTest {

    @Test
    void aSiteIsValidOnlyWithItsThreeParts() {
        assertTrue(new CXtdIdSite("SOL", "FLDR", "SITE").isValid());
        assertFalse(new CXtdIdSite(null, "FLDR", "SITE").isValid());
        // A blank part counts as missing, as null and empty do.
        assertFalse(new CXtdIdSite("SOL", " ", "SITE").isValid());
        assertFalse(new CXtdIdSite("SOL", "FLDR", "").isValid());
    }

    @Test
    void theIdIgnoresCaseButThePartsAreKept() {
        CXtdIdSite wSite = new CXtdIdSite(" sol ", "Fldr", "site");
        assertEquals(new CXtdIdSite("SOL", "FLDR", "SITE"), wSite);
        // The getter keeps the part's case but not its blanks: " sol " gives "sol".
        assertEquals("sol", wSite.getX3Sol());
        assertEquals(new CXtdIdX3Fldr("SOL", "FLDR"), wSite.getX3FldrId());
    }

    @Test
    void pathAndUrlParameters() {
        CXtdIdSite wSite = new CXtdIdSite("SOL", "FLDR", "MY SITE");
        assertEquals("SOL/FLDR/MY SITE", wSite.getAsPath());
        assertEquals("SOL.FLDR.MY SITE", wSite.getFullId("."));
        // The site name is URL-encoded, so its blank becomes +, and a null language leaves LANG
        // out.
        assertEquals("SOL=SOL&FLDR=FLDR&SITE=MY+SITE&LANG=FRA", wSite.getUrlParams(CXtdIdLang.LANG_FRA));
        assertEquals("SOL=SOL&FLDR=FLDR&SITE=MY+SITE", wSite.getUrlParams(null));
    }
}
