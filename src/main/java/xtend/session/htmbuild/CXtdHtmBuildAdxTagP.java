/*
 * Adds nothing to the content-builder base beyond binding it to CXtdTagHtmlP; all formatting is
 * inherited unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlP;

public class CXtdHtmBuildAdxTagP extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlP>
{
    public CXtdHtmBuildAdxTagP(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }
}
