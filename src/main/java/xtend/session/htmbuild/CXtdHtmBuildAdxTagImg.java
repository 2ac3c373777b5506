/*
 * Sets the src of an img tag from a FLD token's field value, choosing one of three routes. A web
 * resource flagged as an image gets its resource URI. A file-capable field holding text or string
 * data gets a static image URI under its root directory. Anything else is traced and left without
 * a src. Non-FLD tokens only raise a warning.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.rsrc.CXtdRepDirectory;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValWebRsrc;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlImg;

public class CXtdHtmBuildAdxTagImg extends CXtdHtmBuildAdxTag<CXtdTagHtmlImg>
{
    public CXtdHtmBuildAdxTagImg(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }

    @Override
    protected boolean formatTag(CXtdTagHtmlImg aTag)
    {
        boolean wOk = false;

        if (isTokenFLD())
        {
            CXtdRepParamFLD wFLD = getParamFLD();
            // The onclick change handler is formatted before the value is checked, so it is set
            // even when the image later fails.
            formatOnChange(aTag, CXtdTagHtml.HTMTAG_ATTR_ONCLICK);

            CXtdItmVal wValue = getFieldValue(getFullName());

            if ((wValue == null) || !wValue.isValid())
            {
                traceWrite("Invalid field value ["+getFullName().getTokenId(true)+"]");
            }
            else
            {
                String wSrc = null;

                CXtdItmValWebRsrc wWebRsrc = (wValue.isWebRsrc() ? (CXtdItmValWebRsrc) wValue : null);

                if ((wWebRsrc != null) && wWebRsrc.isImage())
                {
                    wSrc = getSessRsrcManager().getWebRsrcURI((CXtdItmValWebRsrc) wValue);
                }
                else if (wFLD.couldBeAFile())
                {
                    // Reached only for a file-capable field whose value is not an image web
                    // resource; text-display web resources and plain strings are accepted as file
                    // names.
                    if (((wWebRsrc != null) && wWebRsrc.isTextDiplay()) || wValue.isString())
                    {
                        CXtdRepDirectory aRootDir = wFLD.getFileDirRoot();

                        if (aRootDir != null)
                        {
                            wSrc = getSessRsrcManager().getStaticImgURI(wValue.getValueX3Str(), wFLD);
                        }
                        else if (traceOn()) traceWrite("Can't display image file - No root directory - Only binary data are allowed");
                    }
                    else if (traceOn()) traceWrite("Can't display image - Bad data type");
                }
                else if (traceOn()) traceWrite("Can't display image file - Bad XTEND field type - Image or attachment expected");

                // Success needs a non-null, non-empty URI. For example, an empty string from the
                // resource manager makes wOk false, no src is set and formatTag returns false.
                wOk = ((wSrc != null) && (wSrc.length() != 0));

                if (!wOk) wSrc = getSessRsrcManager().getNoImgURI();

                if (wOk) aTag.setAttrSrcURI(wSrc);
            }
        }
        else warnTokenExpected(aTag, CXtdIdXmlRsrc.RSRC_FLD);

        return wOk;
    }
}
