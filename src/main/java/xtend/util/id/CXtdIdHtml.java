/*
 * Constant holder for the CSS class names and tag ids used when rendering reports, traces and
 * parser errors; it has no instance state and no methods.
 */
package xtend.util.id;

public class CXtdIdHtml {

    /** rapports xtend CSS */
    public final static String CSS_RPT_FIELDSET1 = "xtdRptFieldset1";

    public final static String CSS_RPT_FIELDSET2 = "xtdRptFieldset2";

    public final static String CSS_RPT_FIELDSET3 = "xtdRptFieldset3";

    public final static String CSS_RPT_CONTENT = "xtdRptContent";

    /** parser errors CSS */
    public final static String CSS_PARSER_ERROR = "xtParserErr";

    public final static String CSS_BAD_INPUT = "xtdBadInput";

    /** XTend report xtdTag ID */
    /**
     * Le tag context dans un format simplifié ne tenant pas compte des tags de
     * définition de variables
     */
    public final static String TAG_XTEND_CONTEXT_XML_OUT = "xtdctx";
    
    /**
     * The only entry here held as a CXtdId rather than a plain String.
     */
    public final static CXtdId TAG_XTEND_CONTEXT_XML_IN = new CXtdId("xtdxml");
    
    /**
     * Short suffixes appended to report tag names; the prefix and the title and text tags derived
     * from it follow below.
     */
    public final static String TAG_XTEND_REPORT_SUFF_ROOT = "root";

    public final static String TAG_XTEND_REPORT_SUFF_CTX = "ctx";

    public final static String TAG_XTEND_REPORT_SUFF_TIM = "tim";

    public final static String TAG_XTEND_REPORT_SUFF_MEM = "mem";

    public final static String TAG_XTEND_REPORT_SUFF_RPTS = "rpts";

    public final static String TAG_XTEND_REPORT_SUFF_MAIN = "main";

    public final static String TAG_XTEND_REPORT_SUFF_PAGE = "page";

    public final static String TAG_XTEND_REPORT_SUFF_PARSING = "parsing";

    public final static String TAG_XTEND_REPORT_SUFF_WSVC = "wsvc";

    public final static String TAG_XTEND_REPORT_SUFF_RSRC = "rsrc";

    public final static String TAG_XTEND_REPORT_PREFIX = "xtdrpt_";

    /**
     * Evaluates to "xtdrpt_title_", and the text tag below gives "xtdrpt_text_".
     */
    public final static String TAG_XTEND_REPORT_MAIN = TAG_XTEND_REPORT_PREFIX + "title_";

    public final static String TAG_XTEND_REPORT_TEXT = TAG_XTEND_REPORT_PREFIX + "text_";

    public final static String TAG_XTEND_TRACE_PREFIX = "xtdtrace_";

    /**
     * Spelled out in full rather than built from TAG_XTEND_TRACE_PREFIX, so changing that prefix
     * leaves these three unchanged.
     */
    public final static String TAG_XTEND_TRACE_MAIN = "xtdtrace_title_";

    public final static String TAG_XTEND_TRACE_TEXT = "xtdtrace_text_";

    public final static String TAG_XTEND_TRACE_WIN = "xtdtrace_win_";

}
