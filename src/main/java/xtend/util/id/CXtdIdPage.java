/*
 * Builds a page identifier from an alias and a language: the two public constructors hand an alias
 * object to the private one, which composes the id text and keeps both parts for the getters.
 */
package xtend.util.id;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.util.CXtdPageAlias;

/**
 * Identifies a page: page alias + language. The id text is "ALIAS.LANG".
 */
public class CXtdIdPage extends CXtdId<CXtdIdPage> {

    private final CXtdPageAlias pAlias;

    private final CXtdIdLang pLang;

    public CXtdIdPage(String aAlias, CXtdIdLang aLang) {
        this(new CXtdPageAlias(aAlias), aLang);
    }

    public CXtdIdPage(CXtdRepParamPAG aPage, CXtdIdLang aLang) {
        // A null page record still yields an alias object, built from a null string, so the
        // private constructor can call getStrId on it.
        this(aPage == null ? new CXtdPageAlias((String) null) : aPage.xtdIdGet(), aLang);
    }

    private CXtdIdPage(CXtdPageAlias aAlias, CXtdIdLang aLang) {
        // A null language leaves a trailing dot: alias text HOME gives "HOME.", and with language
        // ENG gives "HOME.ENG".
        super(aAlias.getStrId() + "." + (aLang == null ? "" : aLang.getStrId()));
        pAlias = aAlias;
        pLang = aLang;
    }

    /** The page alias. */
    public CXtdPageAlias getAlias() {
        return pAlias;
    }

    /** The language. */
    public CXtdIdLang getLang() {
        return pLang;
    }
}
