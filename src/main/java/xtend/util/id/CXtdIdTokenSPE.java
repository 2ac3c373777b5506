package xtend.util.id;

/**
 * Reserved codes of the special (SPE) tokens.
 */
public final class CXtdIdTokenSPE extends CXtdId<CXtdIdTokenSPE> {

    /** Stamp token (its parameters follow "ASTAMP:") */
    public static final CXtdIdTokenSPE SPE_STAMP = new CXtdIdTokenSPE("ASTAMP");

    /** Line style token (no end tag) */
    public static final CXtdIdTokenSPE SPE_LINE_STYLE = new CXtdIdTokenSPE("ALINESTYLE");

    /** Automatic id token (no end tag) */
    public static final CXtdIdTokenSPE SPE_AUTOID = new CXtdIdTokenSPE("AAUTOID");

    private CXtdIdTokenSPE(String aId) {
        super(aId);
    }
}
