package xtend.util.id;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import xtend.session.remote.CXtdRmtXmlUtil;

/**
 * Identifies an Xtend site: X3 solution / X3 folder / site code.
 * <p>The id text (key, sort order) is "SOL/FLDR/SITE" upper-cased; the three parts are kept as given (trimmed)
 * for paths and URLs.
 */
public class CXtdIdSite extends CXtdId<CXtdIdSite> {

    private static final String SEP = "/";

    private final String pX3Sol;

    private final String pX3Folder;

    private final String pSiteCode;

    public CXtdIdSite(String aX3Sol, String aX3Folder, String aSiteCode) {
        super(trim(aX3Sol) + SEP + trim(aX3Folder) + SEP + trim(aSiteCode));
        pX3Sol = trim(aX3Sol);
        pX3Folder = trim(aX3Folder);
        pSiteCode = trim(aSiteCode);
    }

    public CXtdIdSite(CXtdIdX3Fldr aX3Fldr, String aSiteCode) {
        this(aX3Fldr == null ? null : aX3Fldr.getX3Sol().getStrId(),
             aX3Fldr == null ? null : aX3Fldr.getX3Fldr().getStrId(), aSiteCode);
    }

    private static String trim(String aStr) {
        return aStr == null ? "" : aStr.trim();
    }

    /** The X3 solution. */
    public String getX3Sol() {
        return pX3Sol;
    }

    /** The X3 folder. */
    public String getX3Folder() {
        return pX3Folder;
    }

    /** The Xtend site code. */
    public String getSiteCode() {
        return pSiteCode;
    }

    /** The X3 folder id (solution + folder). */
    public CXtdIdX3Fldr getX3FldrId() {
        return new CXtdIdX3Fldr(pX3Sol, pX3Folder);
    }

    /** Path "SOL/FLDR/SITE", appended to a servlet path (that ends with a slash). */
    public String getAsPath() {
        return getFullId(SEP);
    }

    /** The three parts joined by the given separator. */
    public String getFullId(String aSep) {
        return pX3Sol + aSep + pX3Folder + aSep + pSiteCode;
    }

    /** Query string "SOL=..&amp;FLDR=..&amp;SITE=..[&amp;LANG=..]" read back by the page servlet. */
    public String getUrlParams(CXtdIdLang aLang) {
        StringBuilder wSb = new StringBuilder();
        appendParam(wSb, CXtdRmtXmlUtil.HTTP_GET_PARAM_SOL, pX3Sol);
        appendParam(wSb, CXtdRmtXmlUtil.HTTP_GET_PARAM_FLDR, pX3Folder);
        appendParam(wSb, CXtdRmtXmlUtil.HTTP_GET_PARAM_SITE, pSiteCode);
        if (aLang != null && aLang.isValid())
            appendParam(wSb, CXtdRmtXmlUtil.HTTP_GET_PARAM_LANG, aLang.getStrId());
        return wSb.toString();
    }

    private static void appendParam(StringBuilder aSb, CXtdId aName, String aValue) {
        if (aSb.length() > 0)
            aSb.append('&');
        aSb.append(aName.getStrId()).append('=').append(URLEncoder.encode(aValue, StandardCharsets.UTF_8));
    }

    /** Valid when the three parts are given. */
    @Override
    public boolean isValid() {
        return !pX3Sol.isEmpty() && !pX3Folder.isEmpty() && !pSiteCode.isEmpty();
    }
}
