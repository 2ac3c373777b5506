/*
 * Checks that a page path is put under the folder of its language when one is given, and left as
 * it is when the language is null.
 */
package xtend.server.rsrcxtend.reposit.param;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import xtend.util.id.CXtdIdLang;

class CXtdRepParamPAGTest {

    @Test
    void thePageFileIsUnderTheLanguageFolderWhenALanguageIsGiven() {
        assertEquals("FRA/home/index.html", CXtdRepParamPAG.getPath("home/index.html", CXtdIdLang.LANG_FRA).getFullPath());
        assertEquals("home/index.html", CXtdRepParamPAG.getPath("home/index.html", null).getFullPath());
    }
}
