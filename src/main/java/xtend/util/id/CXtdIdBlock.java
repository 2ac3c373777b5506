/*
 * Block identifiers for the xtend engine, kept as shared constants that are compared by reference.
 * newBlockId turns a raw string into one of those shared instances when it names a reserved block,
 * or else into a new instance flagged as not xtend, so the is* checks that use == keep working. A
 * private nested subclass marks four of the reserved blocks as aliases, and getLineID derives a
 * separate id for a block's line data.
 */
package xtend.util.id;

public class CXtdIdBlock extends CXtdId<CXtdIdBlock> {

    /**
     * Differs from its parent only in isAlias, and it reuses the outer private constructor with
     * the xtend flag set.
     */
    private static class CXtdIdBlockAlias extends CXtdIdBlock {

        protected CXtdIdBlockAlias(String aId) {
            super(aId, true);
        }

        @Override
        public boolean isAlias() {
            return true;
        }
    }

    /**
     * Special blocks codes for internal use
     */
    public static final CXtdIdBlock BLK_EMPTY = new CXtdIdBlock(null, false);

    /**
     * Built through the one-argument constructor, so isIsXtend is true for it, as it is for the
     * other non-alias reserved blocks below.
     */
    public static final CXtdIdBlock XTD_BLK_SESS = new CXtdIdBlock("asession");

    /**
     * Current values coming from lastly used controller's parser
     */
    public static final CXtdIdBlock XTD_BLK_CURRENT = new CXtdIdBlockAlias("acurrent");

    /**
     * Aliased to Current at action compile (values are hard coded)
     */
    public static final CXtdIdBlock XTD_BLK_REFERENCE = new CXtdIdBlockAlias("areference");

    /**
     * Alias block: isAlias returns true for it, as it does for XTD_BLK_CURRENT, XTD_BLK_REFERENCE
     * and XTD_BLK_BCKGRND.
     */
    public static final CXtdIdBlock XTD_BLK_MAIN = new CXtdIdBlockAlias("amain");

    public static final CXtdIdBlock XTD_BLK_BCKGRND = new CXtdIdBlockAlias("apbg");

    public static final CXtdIdBlock XTD_BLK_HTML_FORM = new CXtdIdBlock("ahtmlform");

    public static final CXtdIdBlock XTD_BLK_HTTP_COOKIES = new CXtdIdBlock("aHttpCookie");

    public static final CXtdIdBlock XTD_BLK_USRINFO = new CXtdIdBlock("auserinf");

    public static final CXtdIdBlock XTD_BLK_USRVAR = new CXtdIdBlock("auservar");

    public static final CXtdIdBlock XTD_BLK_SITE = new CXtdIdBlock("asite");

    public static final CXtdIdBlock XTD_BLK_MESS = new CXtdIdBlock("amess");

    public static final CXtdIdBlock XTD_BLK_USRCRIT = new CXtdIdBlock("ausercrit");

    public static final CXtdIdBlock XTD_BLK_SYSVAR = new CXtdIdBlock("asysvar");

    public static final CXtdIdBlock XTD_BLK_CONSTANTES = new CXtdIdBlock("aconst");

    /**
     * Technical field : source is an xtend
     */
    private boolean pIsXtend = false;

    /** Suffix pour distinguer les source de données pour les tableaux des blocs d'exécution */
    private static final String LINE_ID_SUFFIX = "_LINE";

    /**
     * Sets the xtend flag to true by default; the reserved constants and getLineID use this
     * constructor.
     */
    private CXtdIdBlock(String aId) {
        this(aId, true);
    }

    private CXtdIdBlock(String aId, boolean aIsXtend) {
        super(aId);
        pIsXtend = aIsXtend;
    }

    /**
     * Identity test: an id built elsewhere with the same text is not the session block, which is
     * why newBlockId hands back the shared constant.
     */
    public boolean isSession() {
        return this == XTD_BLK_SESS;
    }

    /**
     * Returns true for every block, aliases included, since the nested subclass does not override
     * it.
     */
    public boolean doSaveBlkCtx() {
        return true;
    }

    public boolean isCurrent() {
        return this == XTD_BLK_CURRENT;
    }

    public boolean isReference() {
        return this == XTD_BLK_REFERENCE;
    }

    public boolean isMain() {
        return this == XTD_BLK_MAIN;
    }

    public boolean isBackground() {
        return this == XTD_BLK_BCKGRND;
    }

    public boolean isHtmlForm() {
        return this == XTD_BLK_HTML_FORM;
    }

    public boolean isHttpCookies() {
        return this == XTD_BLK_HTTP_COOKIES;
    }

    public boolean isMess() {
        return this == XTD_BLK_MESS;
    }

    public boolean isUserVar() {
        return this == XTD_BLK_USRVAR;
    }

    public boolean isUserCrit() {
        return this == XTD_BLK_USRCRIT;
    }

    public boolean isUserInfo() {
        return this == XTD_BLK_USRINFO;
    }

    public boolean isUserConst() {
        return this == XTD_BLK_CONSTANTES;
    }

    public boolean isIsXtend() {
        return pIsXtend;
    }

    /**
     * Returns true only in the nested alias subclass, which overrides it.
     */
    public boolean isAlias() {
        return false;
    }

    /**
     * Appends the suffix to the string id, so "asession" gives "asession_LINE". The result is a
     * new object with the xtend flag set and is never a shared constant, so every identity check
     * such as isSession is false on it.
     */
    public CXtdIdBlock getLineID() {
        return new CXtdIdBlock(getStrId() + LINE_ID_SUFFIX);
    }

    /**
     * Only the reference block accepts a line index; every other block returns false, including
     * any id made by getLineID.
     */
    public boolean paramAcceptLineIdx() {
        return isReference();
    }

    /**
     * Null and empty input both map to BLK_EMPTY, whose xtend flag is false.
     */
    public static CXtdIdBlock newBlockId(String aId) {
        if ((aId == null) || aId.isEmpty()) {
            return BLK_EMPTY;
        }
        // Only ids that isRepXtdId accepts are compared with the reserved blocks; in that case
        // "ASESSION" yields XTD_BLK_SESS itself. Any other id falls through to a new instance, and
        // so does a reserved name that isRepXtdId rejects.
        if (isRepXtdId(aId)) {
            // Replace with reserved ID (case is ignored)
            if (XTD_BLK_SESS.equalsIgnoreCase(aId)) {
                return XTD_BLK_SESS;
            } else if (XTD_BLK_CURRENT.equalsIgnoreCase(aId)) {
                return XTD_BLK_CURRENT;
            } else if (XTD_BLK_REFERENCE.equalsIgnoreCase(aId)) {
                return XTD_BLK_REFERENCE;
            } else if (XTD_BLK_MAIN.equalsIgnoreCase(aId)) {
                return XTD_BLK_MAIN;
            } else if (XTD_BLK_BCKGRND.equalsIgnoreCase(aId)) {
                return XTD_BLK_BCKGRND;
            } else if (XTD_BLK_HTML_FORM.equalsIgnoreCase(aId)) {
                return XTD_BLK_HTML_FORM;
            } else if (XTD_BLK_HTTP_COOKIES.equalsIgnoreCase(aId)) {
                return XTD_BLK_HTTP_COOKIES;
            } else if (XTD_BLK_USRVAR.equalsIgnoreCase(aId)) {
                return XTD_BLK_USRVAR;
            } else if (XTD_BLK_SITE.equalsIgnoreCase(aId)) {
                return XTD_BLK_SITE;
            } else if (XTD_BLK_MESS.equalsIgnoreCase(aId)) {
                return XTD_BLK_MESS;
            } else if (XTD_BLK_USRCRIT.equalsIgnoreCase(aId)) {
                return XTD_BLK_USRCRIT;
            } else if (XTD_BLK_SYSVAR.equalsIgnoreCase(aId)) {
                return XTD_BLK_SYSVAR;
            } else if (XTD_BLK_USRINFO.equalsIgnoreCase(aId)) {
                return XTD_BLK_USRINFO;
            } else if (XTD_BLK_CONSTANTES.equalsIgnoreCase(aId)) {
                return XTD_BLK_CONSTANTES;
            }
        }
        // not reserved ID => keep this one with isXtend = false
        return new CXtdIdBlock(aId, false);
    }
}
