/*
 * Adds nothing to the content-builder base beyond binding it to CXtdTagHtmlTT; all formatting is
 * inherited unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlTT;

public class CXtdHtmBuildAdxTagTT extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlTT>
{
    public CXtdHtmBuildAdxTagTT(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }
}
