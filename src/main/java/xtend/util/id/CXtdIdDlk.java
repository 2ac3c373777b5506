package xtend.util.id;

/**
 * <p>
 * Cette classe représente les différents IDs connus des liens inter-programme.
 * </p>
 */
public final class CXtdIdDlk extends CXtdId<CXtdIdDlk> {

    /** Trace action name */
    public static final CXtdIdDlk DLK_TRACE_SET = new CXtdIdDlk("ADLKTRACESET", true);

    /** Return to previous xtendname */
    public static final CXtdIdDlk DLK_RETURN = new CXtdIdDlk("ADLKRETURN", true);

    /** DLK name to restore A_CURRENT VALUES */
    public static final CXtdIdDlk DLK_FCY_HOME = new CXtdIdDlk("xtdDlkGotoPage", true);

    /** Lien réservé */
    private boolean pReserved = false;

    private CXtdIdDlk(String aId, boolean aReserved) {
        super(aId);
        pReserved = aReserved;
    }

    public boolean isReserved() {
        return pReserved;
    }

    public boolean isReturn() {
        return this == DLK_RETURN;
    }

    /**
     * Null gives null. The id is upper-cased first, so any spelling of "ADLKRETURN" yields
     * DLK_RETURN. Other reserved names, such as the trace or home links, come back as new
     * unreserved instances.
     */
    public static CXtdIdDlk newInstance(String aId) {
        if (aId != null) {
            aId = aId.toUpperCase();
            if (DLK_RETURN.equals(aId)) {
                return DLK_RETURN;
            }
            return new CXtdIdDlk(aId, false);
        }
        return null;
    }

}
