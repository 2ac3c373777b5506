/*
 * Makes a label's for attribute point at a generated id once the base auto-id step has run. An
 * empty for falls back to this builder's own id, and the result passes through the DOM's
 * data-context id suffixing.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlLabel;

public class CXtdHtmBuildAdxTagLabel extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlLabel>
{
    public CXtdHtmBuildAdxTagLabel(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }

    @Override
    protected void formatAutoId(CXtdTagHtmlLabel aTag)
    {
        super.formatAutoId(aTag);

        // Xtend for attribute

        String wFor = aTag.getAttrFor();
        if (wFor.isEmpty()) wFor = xtdIdGetStr();

        aTag.setAttrFor(getBuildDom().dataCtxGetTagIdSuffix(wFor));
    }
}
