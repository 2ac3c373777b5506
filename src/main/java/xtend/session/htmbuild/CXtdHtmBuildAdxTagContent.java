package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.fld.CXtdHtmComputeFLD;
import xtend.session.htmbuild.fld.IXtdHtmComputeFLD;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.taghtml.CXtdTagHtmlContent;

/**<p>Abstract HTML compute for the html tag node.</p>
 * <p><span style="font-weight: bold;">Description</span>:<br />
 *    Cette classe est la classe de base Abstraite des objets de calcul de
 *    balises HTML avec contenu.
 * </p>
 */
public abstract class CXtdHtmBuildAdxTagContent<ClassTag extends CXtdTagHtmlContent> extends CXtdHtmBuildAdxTag<ClassTag> {
    /**
     * Created only for FLD tokens; when null, formatTag cannot fill content.
     */
    private IXtdHtmComputeFLD pFLDHtmlComputer  = null;
    
	public CXtdHtmBuildAdxTagContent(CXtdSessObject aCreator, CXtdRepHtmNodeAdxAttrib aNode) {
		super(aCreator, aNode);
	    if (isTokenFLD()) {pFLDHtmlComputer = CXtdHtmComputeFLD.newInstance(this);}
	}
	

    @Override
    public String getHtmlSource() {
        // Gives the template content, or an empty string when the node has no tag.
        return (getRefTagHtml() == null) ? ("") : (((CXtdTagHtmlContent) getRefTagHtml()).getContent());
    }
    

	@Override
	protected boolean formatTag(ClassTag wTag) {
	    // An attribute takes precedence: FLD content is computed only when no attribute was set.
	    boolean wOk = formatHtmlAttrib(wTag);
	    if (!wOk && pFLDHtmlComputer != null) {
	        // Replaces the tag content with the computed FLD html, using an empty default.
	        wTag.setContent(pFLDHtmlComputer.computeHtml(isJSON(), ""));
	        wOk = true;
	    }
        // Tokens other than FLD, or SPE line style, end here with a warning.
        if (!wOk) {warnTokenExpected(wTag, CXtdIdXmlRsrc.RSRC_FLD, CXtdIdXmlRsrc.RSRC_SPE);}
        return wOk;
    }
	
}
