package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeFLD;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.fld.CXtdHtmComputeFLD;
import xtend.session.htmbuild.fld.IXtdHtmComputeFLD;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;

/***************************************************************************
* Descriptor for a field (6D) datarea
***************************************************************************/
public class CXtdHtmBuildAdxFLD extends CXtdHtmBuildNodeAdx<CXtdRepHtmNodeFLD> {
	/** Computer to create HTML Code for this node (present here but not necessarily used)*/
	private IXtdHtmComputeFLD pHtmlComputer = null;

	public CXtdHtmBuildAdxFLD(CXtdSessObject aCreator, CXtdRepHtmNodeFLD aNode) {
		super(aCreator, aNode);
    // The computer is created at construction and may be null. In that case computeHtml writes
    // only the tip span and returns false.
    pHtmlComputer = CXtdHtmComputeFLD.newInstance(this);
	}

  @Override
  public void destroy() {
    super.destroy();
    pHtmlComputer = null;
  }

	@Override
	public boolean hasHtmlParamCrit() {return false;}




	/**************************************************************************
	 * Launch the specialized code that will construct the HTML code for this
	 * field.
	 * @return true if a computer produced the HTML code
	 * @throws CXtdExceptAgt
	 **************************************************************************/
  @Override
	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
  	boolean wOk = false;
  	if (isTipsEnabled()) {
  		// The tip span uses the node id as its title. Its closing tag is written whether or not a
  		// computer exists, so the span stays balanced.
  		aBuf.send("<span title=\"").send(xtdIdGetStr()).send("\">");
  	}
  	if (pHtmlComputer != null) {
  		aBuf.send(pHtmlComputer.computeHtml(isJSON(), ""));
  		wOk = true;
  	}
  	if (isTipsEnabled()) {
  		aBuf.send("</span>");
  	}
  	return wOk;
	}//computeHtml-------------------------------------------------------

}//Class CXtdHtmBuildAdxFLD /////////////////////////////////////////////////////
