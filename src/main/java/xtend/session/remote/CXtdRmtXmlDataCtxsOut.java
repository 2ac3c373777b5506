/*
 * Registry of per-block output contexts keyed by block id. getDataCtx finds or creates a block's
 * holder and then asks it for the line at the given index. Nothing is parsed from XML, since
 * newObject returns null.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;

public class CXtdRmtXmlDataCtxsOut extends CXtdRmtXmlAbstractList<CXtdRmtXmlDataCtxOutBLC> {

	public CXtdRmtXmlDataCtxsOut() {
		super(HTTP_TAG_DATACTXS, 512);
	}

	@Override
	protected CXtdRmtXmlDataCtxOutBLC newObject(Element aElmt, CXtdId aId) {
		return null;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public boolean isValid() {
		return super.isValid();
	}
	
	public CXtdRmtXmlDataCtxOut getDataCtx(String aId,int aNbObjectsPerPage, int aObjectIdx) {
		// The String overload wraps the id and delegates.
		return getDataCtx(new CXtdId(aId),aNbObjectsPerPage, aObjectIdx);
	}

	public CXtdRmtXmlDataCtxOut getDataCtx(CXtdId aId, int aNbObjectsPerPage, int aObjectIdx) {
		CXtdRmtXmlDataCtxOutBLC wCtx = getObject(aId);
		// The block holder is created on the first request with the given per-page count; later
		// calls keep that first count.
		if (wCtx == null) {
			wCtx = new CXtdRmtXmlDataCtxOutBLC(aId, aNbObjectsPerPage);
			addObject(wCtx);
		}
		return wCtx.getDataCtx(aObjectIdx);
	}
	
	

}
