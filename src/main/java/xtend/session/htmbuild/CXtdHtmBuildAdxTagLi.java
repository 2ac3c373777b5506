/*
 * Adds nothing to the content-builder base beyond binding it to CXtdTagHtmlTd; all formatting is
 * inherited unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlTd;

public class CXtdHtmBuildAdxTagLi extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlTd>
{
    public CXtdHtmBuildAdxTagLi(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }
}
