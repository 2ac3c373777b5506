/*
 * Holds the state of one page block that is read from an incoming element and written to an
 * outgoing one: instance count, main flag, paging of either a left list or a ranked record set,
 * selected line, and the replace, refine and block selections. It is built from a page block or
 * filled by load, updated by the setters during processing, then written by toXmlOut. The full
 * state is written only for blocks with at most one instance. For more instances, only what the
 * base class writes and the instance count are emitted.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.session.CXtdSessionBasic;
import xtend.session.data.request.CXtdDataRequestSel;
import xtend.session.data.request.CXtdDataRequestSelDLK;
import xtend.session.data.request.CXtdDataRequestSort;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.util.CXtdIntRank;
import xtend.util.id.CXtdId;

public class CXtdRmtXmlBlock extends CXtdRmtXmlAbstractObj<CXtdId> {
	
	//Application level attributes
	private boolean pIsContextual = false;	//true if the block can appear several times 
												//in a page
	private int pNbInstances = 0;	//The real number of instances of the block

	//Data fetch context
	private String pDataCtxRootId = null;
	/**
	 * load sets it from the start attribute, default 1; output writes 0 while it is still null.
	 */
	private CXtdIntRank pSpgStartRank = null;		//The rank of the 1st record of the spg RQO returned for the block
	private int pSpgTotalRec = 0;
	private CXtdRmtXmlBlockLeftList pLeftListCtx = null;
	private CXtdRmtXmlBlockSelDlk pSelBLC = null;
	private CXtdRmtXmlBlockSelDlk pSelDLKReplace = null;
	private CXtdRmtXmlBlockSelDlk pSelDLKRefine = null;
	private CXtdId pSortDLKReplace = null;
	
	//To restore DLK dataset
	private int pSelectedLineIdx = -1;
	/**
	 * Stays -1 until setBlockStatus runs; load never sets it, so a reloaded block writes -1 unless
	 * the status is set again.
	 */
	private int pNbLines = -1;
	private boolean pIsMain = false;	//Set to true for one single block in the page
	private boolean pIsRestoredCtx = false;		//Indicates if the data context have been restored at session restoration

	public CXtdRmtXmlBlock(CXtdId aBLCId, boolean aIsRestoredCtx) {
		super(HTTP_TAG_BLOCK, aBLCId);
		pIsRestoredCtx = aIsRestoredCtx;
	}
	public CXtdRmtXmlBlock(CXtdHtmBuildAdxBLC aBlk) {
		// A block built from a page starts with an empty data context root and pIsRestoredCtx
		// false. It gets a left-list context only when the page block is a left-list call.
		this(aBlk.xtdIdGet(), false);
		if (aBlk.isX3LeftListCall()) {
			pLeftListCtx = new CXtdRmtXmlBlockLeftList();
		}
		pDataCtxRootId = "";
		pIsMain = aBlk.isMain();
	}
	public void setDataCtx(String aDataCtxRoot) {
		pDataCtxRootId = aDataCtxRoot;
	}
	@Override
	public void destroy() {
		super.destroy();
		if (pSelDLKReplace != null) {
			pSelDLKReplace.destroy();
		}
		if (pSelDLKRefine != null) {
			pSelDLKRefine.destroy();
		}
	}
	@Override
	public void load(Element aElmt) {
		super.load(aElmt);
		pIsMain = elmtAttrBool(HTTP_ATTR_BLK_MAIN);
		// An id containing '#' marks the block as contextual; for example an id "A#1" gives true
		// and "A1" gives false.
		pIsContextual = getId().getStrId().indexOf("#") != -1;
		pSpgStartRank = new CXtdIntRank(elmtAttrInt(HTTP_ATTR_BLK_START, 1));
		pSpgTotalRec = elmtAttrInt(HTTP_ATTR_BLK_NB_TOTALREC, 0);
		pSelectedLineIdx = elmtAttrInt(HTTP_ATTR_BLK_SELIDX, -1);
		// The left-list context is created only when the sign attribute is present, and it then
		// reads its keys from the same element. Otherwise any context set earlier is kept.
		if (elmtAttrHas(HTTP_ATTR_BLK_KEY_SIGN)) {
			pLeftListCtx = new CXtdRmtXmlBlockLeftList();
			pLeftListCtx.load(aElmt);
		}
		pSortDLKReplace = elmtAttrId(aElmt, HTTP_ATTR_BLK_REPLACE_SORT);
		// An invalid sort id is stored as null, so the output step skips it.
		pSortDLKReplace = pSortDLKReplace.isValid() ? pSortDLKReplace : null;
		// Each selection is rebuilt from its child element or cleared when the child is absent, so
		// a load fully replaces the selections from an earlier load.
		Element wElmt = elmtChild(aElmt, HTTP_TAG_BLK_REPLACE_SEL);
		if (wElmt != null) {
			pSelDLKReplace = new CXtdRmtXmlBlockSelDlk(wElmt);
		}
		else {
			pSelDLKReplace = null;
		}
		wElmt = elmtChild(aElmt, HTTP_TAG_BLK_REFINE_SEL);
		if (wElmt != null) {
			pSelDLKRefine = new CXtdRmtXmlBlockSelDlk(wElmt);
		}
		else {
			pSelDLKRefine = null;
		}
		wElmt = elmtChild(aElmt, HTTP_TAG_BLK_SEL);
		if (wElmt != null) {
			pSelBLC = new CXtdRmtXmlBlockSelDlk(wElmt);
		}
		else {
			pSelBLC = null;
		}
	}
	public void addInstance() {
		pNbInstances++;
	}
	public int getNbInstances() {
		return pNbInstances;
	}
	public boolean isContextual() {
		return pIsContextual;
	}
	public boolean isMain() {
		return pIsMain;
	}
	public boolean isRestoredCtx() {
		return pIsRestoredCtx;
	}
	public void setPagination(String aKeyPrev, String aKeyCur, String aKeyNext, 
								String aKeyStart, int aPageNum, Character aSign) 
	{
		// Ignored for blocks without a left-list context, which page by record rank instead.
		if (pLeftListCtx != null) {
			pLeftListCtx.setPagination(aKeyPrev, aKeyCur, aKeyNext, aKeyStart, aPageNum, aSign);
		}
	}
	public void setSpgPagination(int aSpgStartRank, int aSpgTotalRec) {
		// Replaces the rank object rather than updating it, so a rank obtained earlier from
		// getSpgStartRank keeps its old value.
		pSpgStartRank = new CXtdIntRank(aSpgStartRank);
		pSpgTotalRec = aSpgTotalRec;
	}
	public void setBlockStatus(int aNbLines, int aSelectedLineIdx) {
		pSelectedLineIdx = aSelectedLineIdx;
		pNbLines = aNbLines;
	}
	public int getSelectedLineIdx() {
		return pSelectedLineIdx;
	}
	public CXtdIntRank getSpgStartRank() {
		return pSpgStartRank;
	}
	public int geSpgTotalRec() {
		return pSpgTotalRec;
	}
	public CXtdRmtXmlBlockLeftList getLeftListCtx() {
		return pLeftListCtx;
	}
	public boolean isX3LeftList() {
		return pLeftListCtx != null;
	}
	public CXtdRmtXmlBlockSelDlk getSelDLKReplace() {
		return pSelDLKReplace;
	}
	public CXtdRmtXmlBlockSelDlk getSelDLKRefine() {
		return pSelDLKRefine;
	}
	public CXtdRmtXmlBlockSelDlk getSelBLC() {
		return pSelBLC;
	}
	public CXtdId getSortDLKReplace() {
		return pSortDLKReplace;
	}
	public boolean hasRefinement() {
		return pSelDLKRefine != null;
	}
	
	public void setSortDLKReplace(CXtdDataRequestSort aSort) {
		// A null sort clears the stored id, unlike the selection setters below, which ignore null
		// and keep the previous value.
		pSortDLKReplace = aSort == null ? null : aSort.xtdIdGet();
	}
	public void setSelDLKReplace(CXtdDataRequestSelDLK aSel) {
		if (aSel != null) {
			pSelDLKReplace = new CXtdRmtXmlBlockSelDlk(aSel);
		}
	}
	public void setSelDLKRefine(CXtdDataRequestSelDLK aRefine) {
		if (aRefine != null) {
			pSelDLKRefine = new CXtdRmtXmlBlockSelDlk(aRefine);
		}
	}
	public void setSelBLC(CXtdDataRequestSel aSel) {
		if (aSel != null) {
			pSelBLC = new CXtdRmtXmlBlockSelDlk(aSel);
		}
	}
	@Override
	protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession) throws Exception {
		Element wRootBlock = super.toXmlOut(aParent, aSession);
		elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_NB_INSTANCES, pNbInstances);
		// For more than one instance, paging, main flag, selection index, line count, data context
		// and selections are all left out.
		if (pNbInstances <= 1) {
			// Left-list blocks write their key paging attributes; others write the total record
			// count and the start rank, or 0 when no rank was set.
			if (isX3LeftList()) {
				pLeftListCtx.toXmlAttributes(wRootBlock);
			}
			else {
				elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_NB_TOTALREC, pSpgTotalRec);
				elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_START, pSpgStartRank == null ? 0 : pSpgStartRank.getInt());
			}
			elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_MAIN, pIsMain);
			elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_SELIDX, pSelectedLineIdx);
			elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_NBLINES, pNbLines);
			elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_DATACTX, pDataCtxRootId);
			if (pSortDLKReplace != null) {
				elmtAttrSet(wRootBlock, HTTP_ATTR_BLK_REPLACE_SORT, pSortDLKReplace);
			}
			if (pSelDLKReplace != null) {
				pSelDLKReplace.toXmlOut(wRootBlock, HTTP_TAG_BLK_REPLACE_SEL);
			}
			if (pSelDLKRefine != null) {
				pSelDLKRefine.toXmlOut(wRootBlock, HTTP_TAG_BLK_REFINE_SEL);
			}
			if (pSelBLC != null) {
				pSelBLC.toXmlOut(wRootBlock, HTTP_TAG_BLK_SEL);
			}
		}
		return wRootBlock;
	}
}
