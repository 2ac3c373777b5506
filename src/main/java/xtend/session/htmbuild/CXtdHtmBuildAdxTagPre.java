/*
 * Adds nothing to the content-builder base beyond binding it to CXtdTagHtmlPre; all formatting is
 * inherited unchanged.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.taghtml.CXtdTagHtmlPre;

public class CXtdHtmBuildAdxTagPre extends CXtdHtmBuildAdxTagContent<CXtdTagHtmlPre>
{
    public CXtdHtmBuildAdxTagPre(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode)
    {
        super(aCreator, aNode);
    }
}
