/*
 * Prepares an object tag for a Flash movie when the node's FLD token is marked as Flash, and
 * supplies the matching page script through the JS builder interface it implements on itself. The
 * constructor builds that script once, since toJS may be called several times. formatFlash then
 * points the tag at the session's Flash base URL and a fixed start movie. Non-Flash tokens are
 * left unformatted and return false.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdServerUrl;
import xtend.util.taghtml.CXtdTagHtmlObjectFlash;

public class CXtdHtmBuildAdxTagObject extends CXtdHtmBuildAdxTag<CXtdTagHtmlObjectFlash> implements IXtdHtmlBuildJSBuilder
{
    private static final String SCRIPT_MSIE_1 = "\n<script type=\"text/JavaScript\" FOR=\"";
    private static final String SCRIPT_MSIE_2 = "\" EVENT=\"FScommand(aCommand,aArgs)\">\n";
    private static final String SCRIPT_MSIE_3 = "_DoFSCommand(aCommand,aArgs);\n</script>\n";

    private static final String SCRIPT_ALL_1 = "\n<script type=\"text/JavaScript\">\nfunction ";
    private static final String SCRIPT_ALL_2 = "_DoFSCommand(aCommand,aArgs)\n{\n";
    private static final String SCRIPT_ALL_3 = ".flashCommand(aCommand,aArgs,\"";
    private static final String SCRIPT_ALL_4 = ");\n}\n</script>\n";

    private static final String PATH_START_PORTAL_SWF = "xstart_portal.swf";

    /**
     * Fixed at construction; when false, pFlashJS stays null, so toJS returns null.
     */
    private boolean pIsFlash;
    private String pFlashJS;

    public CXtdHtmBuildAdxTagObject(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);

        pIsFlash = isTokenFLD() && getParamFLD().flashIs();

        if (pIsFlash)       // One on compute for several 'flashCommand' calls
        {
            CXtdRepParamFLD wFLD = getParamFLD();
            // False when the node has no HTML params, so the cache flag is true only when params
            // exist and enable it.
            boolean wCacheXmlReply = hasHtmlParams() && getHtmlParams().flashCacheXml();

            StringBuilder wSB = new StringBuilder();
            String wId = aNode.getTagHtml().getAttrId();

            // Common code

            wSB = new StringBuilder();

            // Declares a global function named after the tag id plus _DoFSCommand. It forwards
            // each command to XTENDFLASH.flashCommand along with the id, the Flash type, the
            // field's X3 DLK and the cache flag.
            wSB.append(SCRIPT_ALL_1).append(wId).append(SCRIPT_ALL_2).append("XTENDFLASH").append(SCRIPT_ALL_3);
            wSB.append(wId).append("\",\"").append(wFLD.flashType());
            wSB.append("\",\"").append(wFLD.flashX3DLK()).append("\",").append(wCacheXmlReply);
            wSB.append(SCRIPT_ALL_4);

            // Specific MSIE code

            wSB.append(SCRIPT_MSIE_1).append(wId).append(SCRIPT_MSIE_2);
            wSB.append(wId).append(SCRIPT_MSIE_3);

            pFlashJS = wSB.toString();
        }
    }

    @Override
    public void destroy()
    {
        super.destroy();
    }

    @Override
    public boolean hasHtmlParamCrit()
    {
        return false;
    }

    @Override
    public boolean jsAddAdditional()
    {
        return true;
    }

    @Override
    public IXtdHtmlBuildJSBuilder jsGetBuilder()
    {
        return this;
    }

    @Override
    protected boolean formatTag(CXtdTagHtmlObjectFlash aTag)
    {
        if (isTokenFLD() && getParamFLD().flashIs()) return formatFlash(aTag);

        // Other formating - Bof

        return false;
    }

    protected boolean formatFlash(CXtdTagHtmlObjectFlash aTag)
    {
        CXtdServerUrl wUrl = getSessRsrcManager().getFlashBaseURL();

        aTag.setParamBaseURL(wUrl);
        aTag.setParamMovieURL(wUrl.appendRsrcName(PATH_START_PORTAL_SWF));

        return true;
    }

    @Override
    public String toJS()
    {
        return pFlashJS;
    }

    @Override
    public String onBodyLoad()
    {
        return null;
    }
}
