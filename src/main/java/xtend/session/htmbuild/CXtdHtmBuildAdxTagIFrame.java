/*
 * Builds the src of an iframe tag from the token the node carries. A FLD token yields an
 * attachment URI or the raw field value. A DLK or PAG token yields a page URL. Any other token
 * only raises a warning. formatTag picks one branch, and each formatToken method returns true, so
 * a recognised token always counts as formatted.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.taghtml.CXtdTagHtmlIFrame;

public class CXtdHtmBuildAdxTagIFrame extends CXtdHtmBuildAdxTag<CXtdTagHtmlIFrame>
{
    public CXtdHtmBuildAdxTagIFrame(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }

    @Override
    protected boolean formatTag(CXtdTagHtmlIFrame aTag)
    {
        // Stays false only on the warning branch, where no source is set.
        boolean wOk = false;

        if (isTokenFLD()) wOk = formatTokenFLD(aTag);
        else if (isTokenDLK()) wOk = formatTokenDLK(aTag);
        else if (getParamToken().isPAG()) wOk = formatTokenPAG(aTag);
        else warnTokenExpected(aTag, CXtdIdXmlRsrc.RSRC_FLD, CXtdIdXmlRsrc.RSRC_DLK, CXtdIdXmlRsrc.RSRC_PAG);

        return wOk;
    }

    protected boolean formatTokenFLD(CXtdTagHtmlIFrame aTag)
    {
        CXtdItmVal wValue = getFieldValue(getFullName());
        String wURI = getAttachmentURI(getParamFLD(), wValue);

        // The attachment URI wins and the field's string value is the fallback; with neither, src
        // is left untouched.
        if (wURI != null) aTag.setAttrSrcURI(wURI);
        else if (wValue != null) aTag.setAttrSrcURI(wValue.getValueX3Str());

        return true;
    }

    protected boolean formatTokenDLK(CXtdTagHtmlIFrame aTag)
    {
        CXtdRepParamDLK wParam = getParamDLK();

        aTag.setAttrSrcURL(getPageUrl(wParam, getHtmlParamUrl()));

        // The URL is still set even when the DLK disallows HTTP GET; that case only adds a report
        // warning.
        if (!wParam.httpGetMethAllowed()) rptWarnAdd(CXtdIdRsrc.msg_build_iframe_baddlk);

        return true;
    }

    protected boolean formatTokenPAG(CXtdTagHtmlIFrame aTag)
    {
        aTag.setAttrSrcURL(getPageUrl(getParamPAG(), getHtmlParamUrl()));
        return true;
    }
}
