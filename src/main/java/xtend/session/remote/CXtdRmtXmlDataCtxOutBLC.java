/*
 * Holds the output lines of one block, with at most a fixed number of lines per page, indexed by
 * position. getDataCtx returns the line at an index and creates missing lines as needed. toXmlOut
 * writes each line under the block element in list order.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdList;

public class CXtdRmtXmlDataCtxOutBLC extends CXtdRmtXmlAbstractObj<CXtdId> {
	
	private CXtdList<CXtdRmtXmlDataCtxOut> pObjects = null;
	private int pNbObjectPerPage = 0;

	public CXtdRmtXmlDataCtxOutBLC(CXtdId aId, int aNbObjectPerPage) {
		super(aId);
		pObjects = new CXtdList<>(aNbObjectPerPage);
		pNbObjectPerPage = aNbObjectPerPage;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (pObjects != null) {
			for (CXtdRmtXmlDataCtxOut xCtx : pObjects.getList()) {
				xCtx.destroy();
			}
			pObjects.clear();
			pObjects = null;
		}
	}
	
	public CXtdRmtXmlDataCtxOut getDataCtx(int aObjectIdx) {
		CXtdRmtXmlDataCtxOut wCtx = null;
		// An index outside 0 to the per-page count minus 1 returns null; with 10 per page, both -1
		// and 10 give null.
		if (aObjectIdx >= 0 && aObjectIdx < pNbObjectPerPage) {
			if (aObjectIdx > pObjects.size()) {
				for (int i=pObjects.size();i<aObjectIdx;i++) {
					pObjects.add(new CXtdRmtXmlDataCtxOut(i));
				}
			} else {
				// An index at or below the current size reads the stored entry; a null result
				// falls through to creation.
				wCtx = pObjects.get(aObjectIdx);
			}
			if (wCtx == null) {
				wCtx = new CXtdRmtXmlDataCtxOut(aObjectIdx);
				pObjects.add(wCtx);
			}
		}
		return wCtx;
	}

	@Override
	protected Element toXmlOut(Element aParent,CXtdSessionBasic aSession)
			throws Exception {
		Element wRoot = super.toXmlOut(aParent, aSession);
		for (CXtdRmtXmlDataCtxOut xCtx : pObjects.getList()) {
			xCtx.toXmlOut(wRoot, aSession);
		}
		return wRoot;
	}
	
	

}
