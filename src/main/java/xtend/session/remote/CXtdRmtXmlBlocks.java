/*
 * Holds the list of blocks read from or written to the blocks/block XML tags. newObject builds
 * each block from its element and id. While writing, toXmlOut records the context of the main
 * block from the element just produced, so getMainBlocCtx returns null until a main block has been
 * written.
 */
package xtend.session.remote;

import java.util.Collection;

import org.w3c.dom.Element;

import xtend.session.CXtdSessionBasic;
import xtend.session.data.request.CXtdDataReqMainBlckCtx;
import xtend.util.id.CXtdId;

public class CXtdRmtXmlBlocks extends CXtdRmtXmlAbstractList<CXtdRmtXmlBlock> {

	private CXtdDataReqMainBlckCtx pMainBlocCTX = null;

	public CXtdRmtXmlBlocks() {
		super(HTTP_TAG_BLOCKS, HTTP_TAG_BLOCK, 0);
	}

	@Override
	protected CXtdRmtXmlBlock newObject(Element aElmt, CXtdId aId) {
		CXtdRmtXmlBlock wBlk = new CXtdRmtXmlBlock(aId, false);
		wBlk.load(aElmt);
		return wBlk;
	}

	public CXtdDataReqMainBlckCtx getMainBlocCtx() {
		return pMainBlocCTX;
	}

	public Collection<CXtdRmtXmlBlock> getBlocks() {
		return super.getObjects();
	}

	@Override
	protected Element toXmlOut(Element aParent, CXtdRmtXmlBlock aObj, CXtdSessionBasic aSession) throws Exception {
		Element wBLCCtxRoot = super.toXmlOut(aParent, aObj, aSession);
		// The context is built only when the parent wrote an element; if several blocks are main,
		// the last one written wins.
		if (wBLCCtxRoot != null && aObj.isMain()) {
			pMainBlocCTX = new CXtdDataReqMainBlckCtx(aObj, wBLCCtxRoot);
		}
		return wBLCCtxRoot;
	}
}
