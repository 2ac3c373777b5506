/*
 * Fills a link-like tag's href or onclick from the node's token and reports whether it did, so the
 * inherited computeHtml sends the tag only on success.
 */
package xtend.session.htmbuild;

import com.ixvodex.util.CXStringUtils;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValWebRsrc;
import xtend.util.taghtml.CXtdTagHtml;

/**<p>Compute href to a page.</p>
 */
public class CXtdHtmBuildAdxTagHref<ClassTagHtml extends CXtdTagHtml> extends CXtdHtmBuildAdxTag<ClassTagHtml> {
    
	public CXtdHtmBuildAdxTagHref(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator,aNode);
    }

	/**
	 * Token kinds are tried in the order FLD, DLK, PAG; any other kind records a bad-token warning
	 * and returns false, so no HTML is sent.
	 */
	@Override
	protected boolean formatTag(ClassTagHtml aTag) {
		boolean wOk = false;
		if (isTokenFLD()) {
		    wOk = formatTokenFLD(aTag);
		} else if (isTokenDLK()) {
			wOk = formatTokenDLKHref(aTag);
		} else if (getParamToken().isPAG()) {
			wOk = formatTokenPAG(aTag);
		} else {
			warnTokenExpected(aTag, CXtdIdXmlRsrc.RSRC_FLD, CXtdIdXmlRsrc.RSRC_DLK, CXtdIdXmlRsrc.RSRC_PAG);
		}
        return wOk;
    }
	
	
    protected boolean formatTokenFLD(ClassTagHtml aTag) {
        CXtdItmVal wValue    = getFieldValue(getFullName());
        String     wURI      = getAttachmentURI(getParamFLD(), wValue);
        // With no attachment URI the tag is left as it is and false is returned.
        if (wURI != null) {
            String wOnClick = getJSWindowOpen(wURI);
            aTag.setAttrOnClick(wOnClick, true);
            // The popup onclick uses the full URI, while href gets the web resource's file name or
            // the part of the URI that strRightBack takes on '/'.
            if (wValue.isWebRsrc()) {
                aTag.setAttrHRefUri(((CXtdItmValWebRsrc) wValue).getFileName());
            } else {
                aTag.setAttrHRefUri(CXStringUtils.strRightBack(wURI, "/"));
            }
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * PAG tokens always succeed, using the url param read from the html params in the constructor.
	 */
	protected boolean formatTokenPAG(ClassTagHtml aTag) {
		aTag.setAttrHRefUrl(getPageUrl(getParamPAG(), getHtmlParamUrl()));
		return true;
	}
	
}
