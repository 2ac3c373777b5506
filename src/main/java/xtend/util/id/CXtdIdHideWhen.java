/*
 * Hide-when condition ids. newCndId returns null for null input, the shared CND_DISPNOCOOKIES when
 * the text matches its id, and a new instance otherwise, so both identity checks hold only for
 * that constant.
 */
package xtend.util.id;

public final class CXtdIdHideWhen extends CXtdId<CXtdIdHideWhen> {

    /** HTTP REQUESTS conditions */
    private static final CXtdIdHideWhen CND_DISPNOCOOKIES = new CXtdIdHideWhen("ADISPNOCOOKIES");

    private CXtdIdHideWhen(String aId) {
        super(aId);
    }

    public boolean isHardCoded() {
        return this == CND_DISPNOCOOKIES;
    }

    public boolean isDispNoCookies() {
        return this == CND_DISPNOCOOKIES;
    }

    public static CXtdIdHideWhen newCndId(String aId) {
        if (aId == null) {
            return null;
        }
        if (CND_DISPNOCOOKIES.equals(aId)) {
            return CND_DISPNOCOOKIES;
        } else {
            return new CXtdIdHideWhen(aId);
        }
    }

}
