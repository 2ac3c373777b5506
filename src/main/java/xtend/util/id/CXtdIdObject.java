package xtend.util.id;

/**
 * Identifies the object an action applies to: none, a block or the session.
 */
public final class CXtdIdObject extends CXtdId<CXtdIdObject> {

    public static final CXtdIdObject XTD_OBJ_NONE = new CXtdIdObject("none");

    public static final CXtdIdObject XTD_OBJ_BLOCK = new CXtdIdObject("block");

    public static final CXtdIdObject XTD_OBJ_SESS = new CXtdIdObject("session");

    private CXtdIdObject(String aId) {
        super(aId);
    }

    public boolean isBlock() {
        return this == XTD_OBJ_BLOCK;
    }

    public boolean isSession() {
        return this == XTD_OBJ_SESS;
    }
}
