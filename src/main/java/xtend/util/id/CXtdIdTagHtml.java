package xtend.util.id;

/**
 * HTML tags cut out of a page by the page parser.
 * <p>The id text is the start of the tag searched (case ignored) in the page. The list is in document order: the
 * parser takes the tag of the list found first after the current position. Each tag tells whether it is mandatory
 * and, if not, the HTML created when it is absent and where it is inserted.
 */
public final class CXtdIdTagHtml extends CXtdId<CXtdIdTagHtml> {

    /**
     * Arguments: id text, mandatory, begin tag, HTML created when absent, node it is created near,
     * and whether it goes before that node.
     */
    public static final CXtdIdTagHtml HTML_HEAD_BEGIN = new CXtdIdTagHtml("<head", true, true, "<head>", null, false);
    public static final CXtdIdTagHtml HTML_BASE = new CXtdIdTagHtml("<base", false, true, "<base>", HTML_HEAD_BEGIN, false);
    public static final CXtdIdTagHtml HTML_META = new CXtdIdTagHtml("<meta", false, true,
        "<meta http-equiv=\"Content-Type\" content=\"text/html\">", HTML_HEAD_BEGIN, false);
    public static final CXtdIdTagHtml HTML_HEAD_END = new CXtdIdTagHtml("</head", true, false, "</head>", null, false);
    public static final CXtdIdTagHtml HTML_BODY_BEGIN = new CXtdIdTagHtml("<body", true, true, "<body>", null, false);
    public static final CXtdIdTagHtml HTML_FORM_BEGIN = new CXtdIdTagHtml("<form", false, true, "<form method=\"post\">", HTML_BODY_BEGIN, false);
    public static final CXtdIdTagHtml HTML_BODY_END = new CXtdIdTagHtml("</body", true, false, "</body>", null, false);
    /**
     * Declared after HTML_BODY_END because it takes it as parent; Java forbids reading a later
     * static field by its simple name here. A missing </form> is inserted before </body>.
     */
    public static final CXtdIdTagHtml HTML_FORM_END = new CXtdIdTagHtml("</form", false, false, "</form>", HTML_BODY_END, true);

    /**
     * Document order, unlike the declarations: </form> is listed before </body>.
     */
    private static final CXtdIdTagHtml[] TAG_LIST = {
        HTML_HEAD_BEGIN, HTML_BASE, HTML_META, HTML_HEAD_END, HTML_BODY_BEGIN, HTML_FORM_BEGIN, HTML_FORM_END, HTML_BODY_END
    };

    private final boolean pMandatory;

    private final boolean pBeginTag;

    private final String pEmptyTag;

    private final CXtdIdTagHtml pCreateParent;

    private final boolean pCreateBefore;

    private CXtdIdTagHtml(String aId, boolean aMandatory, boolean aBeginTag, String aEmptyTag, CXtdIdTagHtml aCreateParent,
            boolean aCreateBefore) {
        super(aId, true);
        pMandatory = aMandatory;
        pBeginTag = aBeginTag;
        pEmptyTag = aEmptyTag;
        pCreateParent = aCreateParent;
        pCreateBefore = aCreateBefore;
    }

    /** True if the page must hold the tag. */
    public boolean isMandatory() {
        return pMandatory;
    }

    /** True for a begin tag parsed with its attributes, false for an end tag. */
    public boolean parseHtmlTag() {
        return pBeginTag;
    }

    /** HTML of the tag created when the page does not hold it. */
    public String getEmptyTag() {
        return pEmptyTag;
    }

    /** Node near which the created tag is inserted. */
    public CXtdIdTagHtml createParent() {
        return pCreateParent;
    }

    /** True: inserted before {@link #createParent()}; false: as its first child. */
    public boolean createBefore() {
        return pCreateBefore;
    }

    /** True if Xtend tokens may be nested in the node of the tag. */
    public boolean acceptChildsAdx() {
        return this == HTML_HEAD_BEGIN || this == HTML_BODY_BEGIN || this == HTML_FORM_BEGIN;
    }

    public static int tagHtmlListSize() {
        return TAG_LIST.length;
    }

    public static CXtdIdTagHtml tagHtmlListGet(int aIdx) {
        return TAG_LIST[aIdx];
    }

    public static CXtdIdTagHtml[] tagHtmlListArray() {
        // A copy, so callers cannot reorder the shared list.
        return TAG_LIST.clone();
    }

    /** The registered tag of this text, null if unknown. */
    public static CXtdIdTagHtml newInstance(CXtdId aTagName) {
        // Returns the registered constant itself, so identity tests such as acceptChildsAdx hold
        // for the result.
        for (CXtdIdTagHtml xTag : TAG_LIST) {
            if (xTag.equals(aTagName))
                return xTag;
        }
        return null;
    }
}
