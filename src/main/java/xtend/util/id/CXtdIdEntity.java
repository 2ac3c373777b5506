/*
 * Entity identifiers, with three shared xtend entities whose ids reuse the text of the session,
 * HTML form and HTTP cookie blocks. newEntityId returns those shared instances for matching
 * reserved text and a new non-xtend instance otherwise, so the identity checks hold.
 */
package xtend.util.id;

public final class CXtdIdEntity extends CXtdId<CXtdIdEntity> {

    /**
     * Has a null id; newEntityId returns it for null or empty input.
     */
    public static final CXtdIdEntity ENTITY_EMPTY = new CXtdIdEntity(null, false);

    public static final CXtdIdEntity ENTITY_NONE = new CXtdIdEntity("none", false);

    public static final CXtdIdEntity XTD_ENT_SESSION = new CXtdIdEntity(CXtdIdBlock.XTD_BLK_SESS.getStrId(), true);

    public static final CXtdIdEntity XTD_ENT_HTML_FORM = new CXtdIdEntity(CXtdIdBlock.XTD_BLK_HTML_FORM.getStrId(), true);

    public static final CXtdIdEntity XTD_ENT_HTTP_COOKIES = new CXtdIdEntity(CXtdIdBlock.XTD_BLK_HTTP_COOKIES.getStrId(), true);

    /**
     * Technical field : source is an xtend
     */
    private boolean pIsXtend = false;

    private CXtdIdEntity(String aId, boolean aIsXtend) {
        super(aId);
        pIsXtend = aIsXtend;
    }

    public boolean isXtendSession() {
        return this == XTD_ENT_SESSION;
    }

    public boolean isHtmlForm() {
        return this == XTD_ENT_HTML_FORM;
    }

    public boolean isHttpCookies() {
        return this == XTD_ENT_HTTP_COOKIES;
    }

    /**
     * True for every non-xtend entity, so only the three shared xtend entities refuse a line
     * index.
     */
    public boolean paramAcceptLineIdx() {
        return !pIsXtend;
    }

    public boolean isXtend() {
        return pIsXtend;
    }

    /**
     * Never returns ENTITY_NONE: "none" yields a new instance that is not identical to that
     * constant.
     */
    public static CXtdIdEntity newEntityId(String aId) {
        if ((aId == null) || aId.isEmpty()) {
            return ENTITY_EMPTY;
        }
        if (isRepXtdId(aId)) {
            if (XTD_ENT_SESSION.equalsIgnoreCase(aId)) {
                return XTD_ENT_SESSION;
            } else if (XTD_ENT_HTML_FORM.equalsIgnoreCase(aId)) {
                return XTD_ENT_HTML_FORM;
            } else if (XTD_ENT_HTTP_COOKIES.equalsIgnoreCase(aId)) {
                return XTD_ENT_HTTP_COOKIES;
            }
        }
        return new CXtdIdEntity(aId, false);
    }

}
