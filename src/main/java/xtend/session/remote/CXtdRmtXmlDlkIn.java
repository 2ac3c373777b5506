/*
 * Parses an incoming DLK element. It reads the current and reference parameter groups from their
 * child elements, and the action reference block together with either that block's line count or
 * the current line index. Getters expose these values, returning null or false when a group is
 * absent.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;

public class CXtdRmtXmlDlkIn extends CXtdRmtXmlAbstractObj {
	
	private CXtdRmtXmlDlkInParams pCurParams = null;
	private CXtdRmtXmlDlkInParams pRefParams = null;
	private CXtdIdBlock pActRefBlockId = null;
	private int pCurLineIdx = -1;
	private int pActRefBlockNbLines = -1;

	public CXtdRmtXmlDlkIn(Element aElmt) {
		super(HTTP_TAG_DLK,elmtAttrId(aElmt,HTTP_ATTR_ID));
		load(aElmt);
	}
	
	@Override
	public void load(Element aElmt) {
		super.load(aElmt);
		Element wRoot = getFirstChildElmt(CXtdIdBlock.XTD_BLK_CURRENT);
		// A missing child element leaves the group null, which makes hasCurParams false and
		// getCurParam return null.
		pCurParams = wRoot == null ? null : new CXtdRmtXmlDlkInParams(wRoot,CXtdIdBlock.XTD_BLK_CURRENT);
		
		wRoot = getFirstChildElmt(CXtdIdBlock.XTD_BLK_REFERENCE);
		pRefParams = wRoot == null ? null: new CXtdRmtXmlDlkInParams(wRoot,CXtdIdBlock.XTD_BLK_REFERENCE);
		pActRefBlockId = CXtdIdBlock.newBlockId(elmtAttr(HTTP_TAG_DLK_BLK_REF));
		// Without a valid reference block, the block id becomes null, the line count -1, and the
		// current line index is read, defaulting to -1. With a valid block, only the line count is
		// read and pCurLineIdx is left unchanged.
		if (!pActRefBlockId.isValid()) {
			pActRefBlockId = null;
			pActRefBlockNbLines = -1;
			pCurLineIdx = elmtAttrInt(HTTP_TAG_DLK_LINE_IDX,-1);
		} else {
			pActRefBlockNbLines = elmtAttrInt(HTTP_TAG_DLK_LINE_NBLINES, -1);
		}
		
	}
	
	@Override
	public void destroy() {
		if (pCurParams != null) {
			pCurParams.destroy();
		}
		pCurParams = null;
		if (pRefParams != null) {
			pRefParams.destroy();
		}
		pRefParams = null;
	}

	public CXtdIdBlock getActionRefBlock() {
		return pActRefBlockId;
	}
	
	public int getActionCurLineIdx() {
		return pCurLineIdx;
	}
	
	public int getActionRefBlockNbLines() {
		return pActRefBlockNbLines;
	}
	
	public boolean hasCurParams() {
		return pCurParams == null ? false: !pCurParams.isEmpty();
	}
	
	public CXtdRmtXmlDlkInParam getCurParam(CXtdId aId) {
		return pCurParams == null ? null: pCurParams.getParam(aId);
	}

	public CXtdRmtXmlDlkInParams getCurParams() {
		return pCurParams;
	}
	
	public boolean hasRefParams() {
		return pRefParams == null ? false : !pRefParams.isEmpty();
	}
	
	public CXtdRmtXmlDlkInParams getRefParams() {
		return pRefParams;
	}
	
	public CXtdRmtXmlDlkInParam getRefParam(CXtdId aId) {
		// Without a line index, this reads the first line, index 0.
		return pRefParams == null ? null: pRefParams.getParam(aId,0);
	}
	
	public CXtdRmtXmlDlkInParam getRefParam(CXtdId aId,int aLineIdx) {
		return pRefParams == null ? null: pRefParams.getParam(aId,aLineIdx);
	}
}
