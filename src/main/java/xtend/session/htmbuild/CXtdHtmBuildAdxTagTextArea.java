/*
 * Fills a textarea tag from a field token. The field's current value becomes the tag content, and
 * the field identifier becomes its name attribute.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.itm.CXtdItmVal;
import xtend.util.taghtml.CXtdTagHtmlTextArea;

public class CXtdHtmBuildAdxTagTextArea extends CXtdHtmBuildAdxTag<CXtdTagHtmlTextArea> {

	public CXtdHtmBuildAdxTagTextArea(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	}

	@Override
	protected boolean formatTag(CXtdTagHtmlTextArea aTag) {
		boolean wOk = isTokenFLD();
		if (wOk){
			CXtdTokenName wTkName = getFullName();
			CXtdItmVal wValue = getFieldValue(wTkName);
			if (wValue!=null){
				aTag.setContent(wValue.getValueX3Str());
			}
			// A name attribute already written in the page takes precedence over the field
			// identifier.
			if (!aTag.hasAttrName()){
				aTag.setAttrName(wTkName.getTokenId(true).xtdIdGetStr());
			}
		}else{
			warnTokenExpected(aTag,	CXtdIdXmlRsrc.RSRC_FLD);
		}
		// This returns true even for a non-field token, so that case only raises a warning.
		return true;
	}
}
