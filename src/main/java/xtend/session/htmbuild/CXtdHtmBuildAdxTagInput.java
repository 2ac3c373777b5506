/*
 * Fills an input tag from a FLD token according to the input's kind. Checkbox and radio inputs get
 * their checked state from the value. A button gets either a window-opening onclick for an
 * attachment or its value. Any other input gets the value, reformatted for the browser in some
 * cases. DLK tokens go to formatInputDLK, and other tokens only warn.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlCheckBox;
import xtend.util.taghtml.CXtdTagHtmlInput;
import xtend.util.taghtml.CXtdTagHtmlRadio;

public class CXtdHtmBuildAdxTagInput extends CXtdHtmBuildAdxTag<CXtdTagHtmlInput>
{
    public CXtdHtmBuildAdxTagInput(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }

    @Override
    protected boolean formatTag(CXtdTagHtmlInput aTag)
    {
        boolean wOk = false;

        if (isTokenFLD())
        {
            wOk = formatTokenFLD(aTag);
        }
        else if (isTokenDLK())
        {
            wOk = formatInputDLK(aTag);
        }
        else warnTokenExpected(aTag, CXtdIdXmlRsrc.RSRC_FLD, CXtdIdXmlRsrc.RSRC_DLK);

        return wOk;
    }

    protected boolean formatTokenFLD(CXtdTagHtmlInput aTag)
    {
        CXtdTokenName wTkName = getFullName();

        CXtdItmVal wValue = getFieldValue(wTkName);

        if (aTag.isCheckBox())
        {
            CXtdTagHtmlCheckBox wCB = (CXtdTagHtmlCheckBox) aTag;

            if (wValue != null)
            {
                wCB.setChecked(wValue.getValueX3Str());
            }

            // Only checkboxes get an onclick change handler here; radios, buttons and plain inputs
            // do not.
            formatOnChange(aTag, CXtdTagHtml.HTMTAG_ATTR_ONCLICK);
        }
        else if (aTag.isRadio())
        {
            CXtdTagHtmlRadio wRD = (CXtdTagHtmlRadio) aTag;

            if (wValue != null)
            {
                wRD.setChecked(wValue.getValueX3Str());
            }
        }
        else if (aTag.isButton())
        {
            if (wValue != null)
            {
                // Attachment access

                if (wValue.isWebRsrc())
                {
                    // A null URI leaves the button without an onclick.
                    String wURI = getAttachmentURI(getParamFLD(), wValue);

                    if (wURI != null) aTag.setAttrOnClick(getJSWindowOpen(wURI), true);
                }
                else aTag.setAttrValue(wValue.getValueX3Str());             // Vraie valeur de bouton
            }
        }
        else
        {
            // Field value
            // ***********

            String wStrValue = (wValue == null) ? null : wValue.getValueX3Str();

            if (wStrValue != null)
            {
                // If FLD is in date format and no explicit request date format is required then
                // date seems to be BO date format and must be converted into browser date format

                if (!readRequestContentValue() && !isHtmlX3Format() && !isFLDDateWithSuffix(getFullName()))
                {
                    wStrValue = getSiteCtx().getSessFormater().formatInputField(getParamFLD(), wStrValue, xtdIdGet());
                }

                aTag.setAttrValue(wStrValue);
            }
        }

        // An explicit name attribute from the page is kept; only a missing one is filled with the
        // token id.
        if (!aTag.hasAttrName()) aTag.setAttrName(wTkName.getTokenId(true).xtdIdGetStr());  // Default name <-> ID

        return true;
    }
}
