/*
 * Adds nothing to the content-builder base beyond binding it to CXtdTagHtmlSmall; all formatting
 * is inherited unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlSmall;

public class CXtdHtmBuildAdxTagSmall extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlSmall>
{
    public CXtdHtmBuildAdxTagSmall(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }
}
