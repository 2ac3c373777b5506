package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.taghtml.CXtdTagHtmlForm;

/**
 * Session Agent to display &lt;form&gt; tag.
 * Adapt the name and method.
 */
public class CXtdHtmBuildTagForm extends CXtdHtmBuildTagHtmlTag<CXtdTagHtmlForm> {
    /**
     * attribut name
     */
    private static final String FORM_NAME = "XTENDFORM";
    /**
     * attribut method
     */
    private static final CXtdIdLowCase FORM_ATTR_METHOD = new CXtdIdLowCase("METHOD");
    /**
     * value method
     */
    private static final String FORM_METHOD = "POST";

    /**
     * attribut charset
     */
    private static final CXtdIdLowCase FORM_ATTR_CHARSET = new CXtdIdLowCase("Accept-Charset");

    /**
     * constructor.
     * <br><b>note :</b> set the default attribut.
     * @param aCreator sess object (owner)
     * @param aNode form node
     */
    public CXtdHtmBuildTagForm(CXtdSessObject aCreator, CXtdRepHtmNodeTagHtmTag aNode) {
        // The name, the POST method and the optional Accept-Charset are set once here, so every
        // rendering of this tag carries them. Accept-Charset is added only when a request charset
        // is configured.
        super(aCreator, aNode);
        String wReqCharset = getCtxSrv().getGenSetup().getHtmlReqCharset();
        if( wReqCharset != null)
        {
            getTagHtml().setAttribute(FORM_ATTR_CHARSET, wReqCharset);
        }
        getTagHtml().setAttrName(FORM_NAME);
        getTagHtml().setAttribute(FORM_ATTR_METHOD, FORM_METHOD);
    }

    
    @Override
    protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
        // The action URL is recomputed on each rendering because it depends on whether the current
        // page's protocol for the current site is secured.
        getTagHtml().setActionURL(getSessHttpContext().getRemoteServletUrl(getSessDisplayPage().getParamPAG().getProtocol(getSessCurrentSite()).isSecured()));
        return super.computeHtml(aBuf);
    }
}
