/*
 * Fills a select tag's options and selected entry for a FLD token, or wires an onchange dynamic
 * link for any other token. Option sources are resolved once in the constructor: a local menu for
 * the node's field, which xfill may replace with the local menu of a different field, plus a
 * category level from the HTML params. formatTokenFLD then draws options from that local menu,
 * from a hierarchical Xtend menu at the chosen level, or from a query-string list held in a text
 * field. It then selects the current value.
 */
package xtend.session.htmbuild;

import com.ixvodex.util.CXQsList;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENCat;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENNode;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValXTDMenu;
import xtend.util.taghtml.CXtdTagHtml;
import xtend.util.taghtml.CXtdTagHtmlSelect;

public class CXtdHtmBuildAdxTagSelect extends CXtdHtmBuildAdxTag<CXtdTagHtmlSelect>
{
    private CXtdSrvMenuLocal pMenuLoc;
    private CXtdRepParamFLD  pFillFLD;
    /**
     * Menu depth, at least 1. Level 1 lists the root's options; deeper levels list the children of
     * the node matching the current value.
     */
    private int              pCatLevel;

    public CXtdHtmBuildAdxTagSelect(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);

        pMenuLoc = null;
        pFillFLD = null;
        pCatLevel = 1;

        CXtdRepParamFLD wParamFLD = getParamFLD();

        if (wParamFLD.isMenuLocal())
        {
            pMenuLoc = getSessMenuLocal(wParamFLD.getMenuLocalId());
        }

        if (hasHtmlParams())
        {
            pCatLevel = max(getHtmlParams().getLevel(), 1);

            // Override initial param if 'xfill' is specified

            CXtdTokenName wId = getHtmlParams().getFLDFill();

            // xfill is ignored when it names the node's own field, since the initial param already
            // covers that field.
            if ((wId != null) && !wId.getTokenId(false).equals(wParamFLD.xtdIdGet()))
            {
                pFillFLD = (CXtdRepParamFLD) readHtmParamFromReposit("xfill", CXtdIdXmlRsrc.RSRC_FLD, wId.getTokenId(false));

                if ((pFillFLD != null) && pFillFLD.isMenuLocal())
                {
                    pMenuLoc = getSessMenuLocal(pFillFLD.getMenuLocalId());

                    // A fill field without a resolvable local menu is discarded, so formatTokenFLD
                    // falls back to the node's own field.
                    if (pMenuLoc == null) pFillFLD = null;
                }
            }
        }
    }

    @Override
    public void destroy()
    {
        super.destroy();

        pMenuLoc = null;
        pFillFLD = null;
    }

    // ************************************************************************************
    // Edition
    // ************************************************************************************

    @Override
    protected boolean formatTag(CXtdTagHtmlSelect aTag)
    {
        if (isTokenFLD()) return formatTokenFLD(aTag);
        else return formatTokenDLK(aTag);
    }

    protected boolean formatTokenFLD(CXtdTagHtmlSelect aTag)
    {
        CXtdRepParamFLD wFillFLD = (pFillFLD == null) ? getParamFLD() : pFillFLD;  // Use overriden param
        CXtdTokenName   wTkName  = getFullName();
        CXtdItmVal      wItmVal  = getFieldValue(wTkName);             // Is it empty or null for new doc

        if (wFillFLD != null)
        {
            if (wFillFLD.isMenuLocal())
            {
                if (pMenuLoc != null) pMenuLoc.addSelectTagOptions(aTag);
            }
            else if (wFillFLD.hasMenuXtend())
            {
                CXtdParamMENRoot wMenuXTD = wFillFLD.getMEN().getRootNode(this);

                CXtdParamMENCat     wCat = new CXtdParamMENCat((wItmVal == null) ? "" : wItmVal.getValueX3Str());
                CXtdItmValXTDMenu wCatVal= new CXtdItmValXTDMenu (wCat, pCatLevel);

                if (pCatLevel == 1) wMenuXTD.addSelectTagOptions(aTag, getSessUserLang());
                else
                {
                    // Looks up the node at depth pCatLevel - 1 that matches the current value's
                    // category. For example, at level 3 the search goes to depth 2; no match adds
                    // no options.
                    CXtdParamMENNode wNode = wMenuXTD.getChildNodeByCat(wCatVal.getMENCat(), pCatLevel -1);

                    if (wNode != null) wNode.addSelectTagOptions(aTag, getSessUserLang());
                }

                // The selection below then uses the menu-category value rather than the raw field
                // value.
                wItmVal = wCatVal;
            }
            else if (wFillFLD.isText())
            {
                CXtdItmVal wFillVal = getFieldValue(getHtmlParams().getFLDFill());

                if ((wFillVal != null) && !wFillVal.isEmpty() && wFillVal.isString())
                {
                    // The text field's trimmed string is parsed as a query-string list, and its
                    // entries become the options.
                    CXQsList wQS = CXQsList.newQs(wFillVal.getValueX3Str().trim());

                    aTag.appendOptions(wQS.getEntries());
                }
            }
            else if (traceOn()) traceWrite("Bad filling field type - No filling data");
        }

        // Select corresponding entry

        String wValue = (wItmVal == null) ? "" : wItmVal.getValueX3Str();

        if (traceOn()) traceWrite("SELECT - VAL["+wValue+"]");

        // An absent value selects the empty string.
        aTag.selectValue((wValue == null) ? "" : wValue);

        if (!aTag.hasAttrName()) aTag.setAttrName(wTkName.getTokenId(true).xtdIdGetStr());

        formatOnChange(aTag, CXtdTagHtml.HTMTAG_ATTR_ONCHANGE);

        return true;
    }

    protected boolean formatTokenDLK(CXtdTagHtmlSelect aTag)
    {
        aTag.setAttrOnChange(getJSDynLink(true));

        return true;
    }
}
