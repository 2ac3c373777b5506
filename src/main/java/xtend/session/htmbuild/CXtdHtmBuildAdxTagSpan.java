/*
 * Adds nothing to the content-builder base beyond binding it to CXtdTagHtmlSpan; all formatting is
 * inherited unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlSpan;

public class CXtdHtmBuildAdxTagSpan extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlSpan>
{
    public CXtdHtmBuildAdxTagSpan(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }
}
