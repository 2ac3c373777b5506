package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeError;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

/**
 * Classe permettant d'afficher un noueud parseur qu'il ne sait pas gérer sous
 * la forme :
 * &amp;nbsp;<span class='...' title='...'>&amp;nbsp;text&amp;nbsp;</span>&amp;nbsp;
 *
 */
public class CXtdHtmBuildNodeError extends CXtdHtmBuildNode<CXtdRepHtmNodeError> {

    /**
     * @param aCreator sess object (owner)
     * @param aNode error node
     */
    public CXtdHtmBuildNodeError(CXtdSessObject aCreator, CXtdRepHtmNodeError aNode) {
        super(aCreator, aNode);
    }

    @Override
    protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
        // A node whose parent is the root gets an inline bold red message instead of the span
        // form. A node with no parent falls through to the span form.
        if ((getRepNode().getParentNode()!=null)&&(getRepNode().getParentNode().isRoot())) {
            //this element is directly under document (no html exception)
            aBuf.send("<b><font color='#FF0000'>!!!" + getRepNode().getMessage() + "!!!</font></b>");
            return true;
        }
        // The error number is padded to three digits and becomes the visible label, while the
        // message goes into the tooltip. For example, 7 gives "007".
        return appendHtmlError(aBuf, getRepNode().getMessage(), CXtdStringUtils.formatInt("%03d", getRepNode().getErrNum()));
    }

    /**
     * Append in aBuf error message.
     * @param aBuf output buffer
     * @param aTitle title
     * @param aLabel label
     * @return has error
     */
    public static boolean appendHtmlError(CXtdHttpResponse aBuf, String aTitle, String aLabel) {
        StringBuilder wTitle=new StringBuilder();
        wTitle.append(aTitle);
        // The title goes through str2HtmlTagAttrib because it sits inside a single-quoted
        // attribute. aLabel is sent unchanged. This method always returns true.
        aBuf.send("&nbsp;<span class='").send("xtParserErr").send("' title='");
        aBuf.send(CXtdStringUtils.str2HtmlTagAttrib(wTitle.toString()));
        aBuf.send("'>&nbsp;");
        aBuf.send(aLabel);
        aBuf.send("&nbsp;</span>&nbsp;");
        return true;
    }

    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB=super.descrToBuilder(aSB);
        return wSB;
    }
}
