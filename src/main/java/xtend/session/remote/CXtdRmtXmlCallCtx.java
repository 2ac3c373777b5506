/*
 * Builds the call-context element, which is only ever written and never read. The page and the
 * requested DLK come from the incoming context at construction. The action that started the DLK
 * and its result are added later through setCallingCtx.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;

public class CXtdRmtXmlCallCtx extends CXtdRmtXmlUtil {

	private CXtdId pPAG = null;
	private CXtdId pDLK = null;
	
	private CXtdId pACT = null; // ACT that started the current DLK
	private boolean pACTOk = false; // ACT exit code

	public CXtdRmtXmlCallCtx(CXtdSessRemoteCtxIn aCtxIn) {
		super(HTTP_TAG_CALL_CTX);
		pPAG = aCtxIn.getCurPage();
		pDLK = aCtxIn.getRequestedDlkId();
	}
	
	@Override
	public void load(Element aElmt) {
		// This element is never parsed; the assert fires when assertions are enabled.
		assert(false): "Unexpected load";
	}
	
	public boolean isACTOk() {
		// The success flag counts only when an action was recorded.
		return pACT != null && pACTOk;
	}

	public void setCallingCtx(CXtdId aACT, boolean aACTOk) {
		pACT = aACT;
		pACTOk = aACTOk;
	}
	
	
	@Override
	protected Element toXmlOut(Element aParent,CXtdSessionBasic aSession)
			throws Exception {
		Element wRoot = super.toXmlOut(aParent, aSession);
		// Each attribute is written only when set, and action-ok appears only together with the
		// action.
		if (pPAG != null) {
			elmtAttrSet(wRoot,HTTP_ATTR_PAGE,pPAG);
		}
		if (pDLK != null) {
			elmtAttrSet(wRoot,HTTP_ATTR_DLK,pDLK);
		}
		if (pACT != null) {
			elmtAttrSet(wRoot,HTTP_ATTR_ACTION,pACT);
			elmtAttrSet(wRoot,HTTP_ATTR_ACTION_OK,pACTOk);
		}
		return wRoot;
	}
	
}
