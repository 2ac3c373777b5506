/*
 * Checks the choice of a message text by language, with %1, %2 replaced by the arguments in order,
 * and the fallback to the first text of the map.
 */
package xtend.server.rsrcxtend.reposit.param;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import xtend.util.id.CXtdIdLang;

class CXtdRepParamMESTest {

    @Test
    void theTextOfTheLanguageWithItsParametersElseTheFirstLanguage() {
        Map<CXtdIdLang, String> wTexts = new LinkedHashMap<>();
        wTexts.put(CXtdIdLang.LANG_FRA, "Bonjour %1, %2 messages");
        wTexts.put(CXtdIdLang.LANG_ENG, "Hello %1, %2 messages");
        // "eng" matches LANG_ENG despite its case, and both placeholders are filled.
        assertEquals("Hello Ann, 3 messages", CXtdRepParamMES.getMessage(wTexts, new CXtdIdLang("eng"), "Ann", 3));
        // GER has no text, so the first entry of the LinkedHashMap, French, is used; with one
        // argument %2 stays as written.
        assertEquals("Bonjour Ann, %2 messages", CXtdRepParamMES.getMessage(wTexts, new CXtdIdLang("GER"), "Ann"));
        // With no language and null arguments, the first text comes back unchanged.
        assertEquals("Bonjour %1, %2 messages", CXtdRepParamMES.getMessage(wTexts, null, (Object[]) null));
    }
}
