/*
 * Renders a meta tag. When a request charset is configured, the constructor rewrites the tag
 * object into a Content-Type declaration with that charset and serializes it. Otherwise the source
 * text is sent unchanged, and computeHtml only chooses between the two strings.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeTagHtmTag;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.taghtml.CXtdTagHtmlMeta;

/**
 * Display Meta tag.
 * <BR><I>Principle:</I> when a request charset is set up, the meta tag is
 * rewritten as http-equiv="Content-Type" content="text/html; charset=**";
 * otherwise the source tag is displayed unchanged.
 */
public class CXtdHtmBuildTagMetaHttpEquiv extends CXtdHtmBuildTagHtmlTag<CXtdTagHtmlMeta> {

	/**
	 * http equiv name
	 */
	private static final CXtdIdLowCase ATTR_HTTP_EQUIV = new CXtdIdLowCase("http-equiv");
	private static final String TAG_VALUE = "Content-Type";
	/**
	 * content value
	 */
	private static final CXtdIdLowCase ATTR_CONTENT = new CXtdIdLowCase("content");
	private static final String VAL_CONTENT_START = "text/html; charset=";

	/**
	 * Holds the HTML of the rewritten tag, or null when no request charset is set. A null value
	 * makes computeHtml send the source text.
	 */
	private String pHtml;
	
	
	
	public CXtdHtmBuildTagMetaHttpEquiv(CXtdSessObject aCreator, CXtdRepHtmNodeTagHtmTag aNode) {
        super(aCreator, aNode);
        String wReqChartset = getCtxSrv().getGenSetup().getHtmlReqCharset();
        if( wReqChartset != null)
        {
            getTagHtml().setAttribute(ATTR_HTTP_EQUIV, TAG_VALUE);
            // With a request charset of UTF-8, content becomes text/html; charset=UTF-8.
            getTagHtml().setAttribute(ATTR_CONTENT, VAL_CONTENT_START+wReqChartset);
            // The tag is serialized once here, so later changes to the tag object do not reach the
            // output.
            pHtml = getTagHtml().toHtml(); 
        }
        else {
            pHtml = null;
        }
	}

    @Override
    protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
        aBuf.send(pHtml!=null?pHtml:getHtmlSrc());
        return true;
    }

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB=super.descrToBuilder(aSB);
		return wSB;
	}
	
}
