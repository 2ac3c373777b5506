/*
 * Copies a block's root XML element, deeply, into the DOM returned by getDom. It also keeps the
 * DLK of the remote block's refine selection, when one is set, for getRefineDLK.
 */
package xtend.session.data.request;

import com.ixvodex.util.CXDomUtils;

import org.w3c.dom.Element;

import xtend.session.remote.CXtdRmtXmlBlock;
import xtend.session.remote.CXtdRmtXmlBlockSelDlk;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdId;

public class CXtdDataReqMainBlckCtx
		extends
		CXtdDomUtils
{
	private CXtdId pRefineDLK = null;

	public CXtdDataReqMainBlckCtx(CXtdRmtXmlBlock aBlockRemoteCtx, Element aBlocRootElmt) throws Exception
	{
		// With either argument null, the DOM stays as inherited and the refine DLK stays null.
		if ((aBlockRemoteCtx==null)||(aBlocRootElmt==null))
			return;

		getDom().appendChild(CXDomUtils.cloneElement(this,aBlocRootElmt,true));

		CXtdRmtXmlBlockSelDlk wSelRefine = aBlockRemoteCtx.getSelDLKRefine();
		if (wSelRefine!=null)
			pRefineDLK = wSelRefine.getDLK();
	}

	public CXtdId getRefineDLK()
	{
		return(pRefineDLK);
	}

}
