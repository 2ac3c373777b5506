/*
 * Accepts a tab tag only when formatHtmlAttrib succeeds. Otherwise it warns that a FLD or SPE
 * token was expected and reports failure, adding no formatting of its own.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.taghtml.CXtdTagHtmlTab;

public class CXtdHtmBuildAdxTagTab extends CXtdHtmBuildAdxTag<CXtdTagHtmlTab>
{
    public CXtdHtmBuildAdxTagTab(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }

    @Override
    protected boolean formatTag(CXtdTagHtmlTab aTag)
    {
        if (!formatHtmlAttrib(aTag))
        {
            warnTokenExpected(aTag, CXtdIdXmlRsrc.RSRC_FLD, CXtdIdXmlRsrc.RSRC_SPE);
            return false;
        }

        return true;
    }
}
