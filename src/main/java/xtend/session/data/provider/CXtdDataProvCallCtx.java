/*
 * Holds the per-call state of a block data fetch: the request, the paging input, and the result
 * figures that a provider fills in and the page builder reads back. Two paging modes share it:
 * rank-based paging by start rank and total records, and, for left-list calls, key-based paging by
 * previous, current, next and start keys with a page number and sign. Callers set paging input
 * through a setPagination or reset method, run the fetch, store the page with recordSetSet and
 * then report counts with a setParamResult method, which uses the record set size as a floor.
 * ctxRemoteSave copies the paging state that applies, the block status and the request into a
 * remote block context.
 */
package xtend.session.data.provider;

import xtend.server.rsrcxtend.enums.EXtdBlockSelOptimization;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.server.wsvc.stubs.CXtdWsvcResultXml;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.request.CXtdDataRequestBLC;
import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.remote.CXtdRmtXmlBlock;
import xtend.util.CXtdIntRank;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * Context objet for receiving parameters for a call
 * of a WebService interface
 * 
 */
public class CXtdDataProvCallCtx extends CXtdSessObject {

  private CXtdHtmBuildAdxBLC      pCreator         = null;
  private CXtdDataRequestBLC      pRequest         = null;
  
  /**
   * One-based start rank of the requested page; while null, getBlkFromRank reads it as 0.
   */
  private CXtdIntRank             pBlkFromRank           = null;
  private int                     pNbObjectsPerPage      = 0;
  private CXtdDataRecordSet       pPageRecordSet         = null;
  private boolean                 pRandom                = false;
  private EXtdBlockSelOptimization pSelOptimization      = null;
  private int                     pReqOverflowCount      = 0;

  /**
   * Total record count; for left-list calls no total is known, so it holds the page count instead.
   */
  private int                     pResNbRecords          = 0;
  private int                     pResCount              = 0;
  
  private String                  pKeyStart              = null; 
  private String                  pKeyPrev               = null; 
  private String                  pKeyCur                = null; 
  private String                  pKeyNext               = null; 
  private int                     pKeyPageNum            = 0;
  private Character               pKeySign               = null;

  /**
   * -1 means no selected line; reads are capped to the last fetched line.
   */
  private int                     pSelectedLineIdx       = -1;
  
  private CXtdWsvcResultXml       pWsResult              = null;
  
  private CXtdRepParamENT         pOptEntity             = null;
  
  public CXtdDataProvCallCtx(CXtdHtmBuildAdxBLC aCreator
                        ,CXtdDataRequestBLC aRequest
                        ) 
  {
    super(aCreator);
    this.pCreator  = aCreator;
    this.pRequest  = aRequest;
    // A negative page size from the creator is clamped to 0, which the page arithmetic below
    // treats as giving no pages.
    this.pNbObjectsPerPage      = max(aCreator.getNbObjectsPerPage(),0);
    this.pRandom                = aCreator.getParamToken().isRandomSelection();
    this.pSelOptimization       = aCreator.getParamToken().getSelOptimzation();
    this.pOptEntity             = aCreator.getParamToken().selGetEntity();
  }
  
  @Override
  public void destroy() {
    // The owned record set and web service result are destroyed, not only dropped, after the
    // parent has been destroyed.
    super.destroy();
    pCreator = null;
    pRequest = null;
    if (pPageRecordSet != null) pPageRecordSet.destroy();
    pPageRecordSet = null;
    if (pWsResult  != null) pWsResult.destroy();
    pWsResult = null;
    pOptEntity = null;
  }
  
  public CXtdHtmBuildAdxBLC getCreator() { return pCreator; }

  public void paginationResetSpg() {
    pBlkFromRank = CXtdIntRank.getFirst();
  }
  
  public void paginationResetLeftList() {
    // All key state is cleared and the rank rewound, so the next left-list call starts from the
    // first page.
    pKeyStart = null; 
    pKeyPrev  = null; 
    pKeyCur   = null; 
    pKeyNext  = null; 
    pKeyPageNum = 0;
    pKeySign    = null;
    pBlkFromRank = CXtdIntRank.getFirst();
  }
  
  public void setPaginationSpgIn(CXtdIntRank aBlkFromRank) {
    // A null rank falls back to the first rank rather than leaving the start unset.
    pBlkFromRank = (aBlkFromRank == null) ? CXtdIntRank.getFirst() : aBlkFromRank;
  }
  
  public void setPaginationLeftListIn(String aKeyStart
                                  ,String aKeyPrev
                                  ,String aKeyCur
                                  ,String aKeyNext
                                  ,int    aPageNum
                                  ,Character aKeySign
                                  )
  {
    pKeyStart = aKeyStart;
    pKeyPrev  = aKeyPrev;
    pKeyCur   = aKeyCur;
    pKeyNext  = aKeyNext;
    pKeyPageNum = aPageNum;
    pKeySign    = aKeySign;
    // The rank is rewound because left-list paging moves by keys, not by rank.
    pBlkFromRank = CXtdIntRank.getFirst();
  }

  public CXtdWsvcResultXml getWsvcResult() { return pWsResult; }
  
  public void setWsvcResult(CXtdWsvcResultXml aResult){ pWsResult = aResult; }
  
  public CXtdId getBlockId() { return pCreator.xtdIdGet(); }
  
  public boolean isValid() { return hasRequest() && pRequest.hasSelection(); }
  
  /**
   * Passes only with a request that has a selection; otherwise it adds a warning naming the block
   * and returns false.
   */
  public boolean checkRequest() {
    if (isValid()) return true;
    rptMainWarnAdd(CXtdIdRsrc.msg_data_prov_nocrit, pCreator.xtdIdGetStr());
    return false;
  }

  public boolean isX3LeftListCall() { return pCreator.isX3LeftListCall(); }
  
  public boolean isPaginationAllowed() { return pCreator.isPaginationAllowed(); }
  
  public boolean hasRequest() { return (pRequest !=null); }
  
  public CXtdDataRequestBLC getRequest() { return pRequest; }
  
  public int getBlkFromRank()  { 
    return (pBlkFromRank == null) ? 0
              : pBlkFromRank.getInt();
  }

  /**
   * Converts the one-based rank to a zero-based index, never below 0: rank 1 and an unset rank
   * both give index 0.
   */
  public int getBlkFromIdx()  { return max(getBlkFromRank() - 1, 0); }

  public int getBlkNbObjectsPerPage() { return pNbObjectsPerPage; }
  
  /**
   * Rounds up: 25 records at 10 per page give 2 full pages and a remainder of 5, so 3 pages; zero
   * records or a zero page size give 0.
   */
  public int getResNbPages() {
    if (pResNbRecords == 0 || pNbObjectsPerPage == 0) return 0;
    int wNbFull = pResNbRecords / pNbObjectsPerPage;
    int wMod    = pResNbRecords % pNbObjectsPerPage;
    return (wMod == 0) ? wNbFull : wNbFull + 1;
  } 
  
  /**
   * The page number is one-based and capped at getResNbPages: start rank 21 at 10 per page gives
   * index 20, 2 full pages and no remainder, so page 3.
   */
  public int getResCurPage() {
    if (pResNbRecords == 0) return 0;
    if (pNbObjectsPerPage == 0) return 0;
    int wNbFull = getBlkFromIdx() / pNbObjectsPerPage;
    int wMod    = getBlkFromIdx() % pNbObjectsPerPage;
    return min((wNbFull + ((wMod != 0) ? 1 : 0) + 1), getResNbPages());
  } 
  
  public boolean isFirstPage() {
    // Left-list calls have no rank, so they never report a first page.
    if (pCreator.isX3LeftListCall()) return false;
    return (getBlkFromRank() == 1);    
  }
  
  public boolean isLastPage() {
    // Left-list calls know no total, so a page shorter than the page size marks the end: 7 rows at
    // 10 per page is the last page.
    if (pCreator.isX3LeftListCall()) return (pResCount < getBlkNbObjectsPerPage());
    int wNbRec      = getResNbRecords();
    int wStartRank  = getBlkFromRank();
    int wNbObj      = getBlkNbObjectsPerPage();
    // Start rank 21 at 10 per page: with 30 records 31 > 30 holds and this is the last page; with
    // 31 records it does not, as rank 31 is still ahead.
    return ((wStartRank + wNbObj) > wNbRec);    
  }
  
  public boolean isEmpty() { return (pResNbRecords == 0); }
  
  public int getResNbRecords() { return pResNbRecords; }

  public int getReqOverflowCount() { return pReqOverflowCount; }
  
  public void setParamResultSpg(int aNbTotalRecords, int aCount) {
    if (traceOn()) traceWrite("NbTotalRecords["+aNbTotalRecords
            +"] - Count["+aCount+"]" );
    // The fetched record set size is a floor on both figures, so a provider reporting fewer
    // records than it returned cannot shrink them; the record set must be stored first for this to
    // apply.
    pResNbRecords  = (pPageRecordSet == null) ? aNbTotalRecords 
                      : max(aNbTotalRecords,pPageRecordSet.size());
    pResCount      = (pPageRecordSet == null) ? aCount 
                      : max(aCount,pPageRecordSet.size());
  }

  public void setParamResultLeftList(String aKeyFirst, String aKeyLast
                                    ,int aCount, Character aSign) 
  {
    // Shifts the key window: the old current key becomes the previous key, and this page's first
    // and last keys become current and next.
    pKeyPrev = pKeyCur;
    pKeyCur  = aKeyFirst;
    pKeyNext = aKeyLast;
    pKeySign = aSign;
    if (traceOn()) traceWrite("KeyPrev["+pKeyPrev
            +"] - KeyCur["+pKeyCur
            +"] - KeyNext["+pKeyNext
            +"] - KeyPageNum"+pKeyPageNum
            +"] - pKeySign["+pKeySign+"]" );
    if (traceOn()) traceWrite("NbTotalRecords[not available]"
                               +" - Count["+aCount+"]" );
    // With no total available, the total and the count both take the page count, floored by the
    // record set size.
    pResNbRecords  = pResCount = (pPageRecordSet == null) ? aCount 
                      : max(aCount,pPageRecordSet.size());
  }

  public void setParamResultSessEntityg(int aNbTotalRecords, int aCount) {
    // Session entity results use the same rank-based bookkeeping as rank-based paging.
    setParamResultSpg(aNbTotalRecords, aCount);
  }

  public String getLeftListKeyPrev()  { return pKeyPrev;  } 
  public String getLeftListKeyCur()   { return pKeyCur;   }
  public String getLeftListKeyNext()  { return pKeyNext;  }
  public String getLeftListKeyStart() { return pKeyStart; }
  public int getLeftListPageNum()     { return pKeyPageNum; }
  public Character getLeftListSign()  { return pKeySign; }

  //---------------------------------------------------------
  // Record set functions
  
  public void recordSetSet(CXtdDataRecordSet aRecordSet) {
    pPageRecordSet = aRecordSet;
  }

  public boolean recordSetEmpty() {
    return (pPageRecordSet == null || pPageRecordSet.isEmpty());
  }

  public CXtdDataRecordSet recordSetGet() {
    return pPageRecordSet;
  }
  
  public CXtdDataBlockBLCLine recordSetGetBlock(int aIdx) {
    return (pPageRecordSet == null) ? null : pPageRecordSet.read(aIdx);
  }

  public int recordSetGetSize() {
    return (pPageRecordSet == null) ? 0 : pPageRecordSet.size();
  }

  public boolean recordSetHasMore(int aIdx) {
    return (pPageRecordSet == null) ? false 
        : pPageRecordSet.hasMore(aIdx); 
  }
  
  // Request parameters functions
  
  public boolean isRandom() { return pRandom; }

  //---------------------------------------------------------
  // Selection optimization functions
  
  public boolean hasSelOptimzation() {
    // A null optimization and one reporting none both count as absent, and getSelOptimzation then
    // returns the rank of NONE.
    return (pSelOptimization != null && !pSelOptimization.none());
  }
  
  public int getSelOptimzation() {
    return (hasSelOptimzation()) ? pSelOptimization.getRank() 
                               : EXtdBlockSelOptimization.NONE.getRank();
  }
  
  protected CXtdRepParamENT getEntity() { return pOptEntity; }

  public int getSelectedLineIdx() {
    // Caps the selection to the last fetched line: index 7 with 5 results gives 4, and with no
    // results it gives -1.
    return min(this.pSelectedLineIdx, pResCount-1);
  }
  
  public void setSelectedLineIdx(int aSelectedLineIdx) {
    this.pSelectedLineIdx = aSelectedLineIdx;
  }

  public void ctxRemoteSave(CXtdRmtXmlBlock aBlkCtx) {
    // Only the paging state of the active mode is saved: keys for left-list calls, otherwise start
    // rank and total.
    if (isX3LeftListCall()) {
      aBlkCtx.setPagination(getLeftListKeyPrev(), getLeftListKeyCur()
              , getLeftListKeyNext(), getLeftListKeyStart()
              , getLeftListPageNum(), getLeftListSign());        
    } else {
      aBlkCtx.setSpgPagination(getBlkFromRank(), getResNbRecords());        
    }
    // The block status takes the fetched page size and the capped selected line.
    aBlkCtx.setBlockStatus(recordSetGetSize(), getSelectedLineIdx());
    if (pRequest !=null) pRequest.ctxRemoteSave(aBlkCtx);
  }
  
  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    descrAddLine(wSB, "Request context");
    // The description mirrors ctxRemoteSave, showing key state for left-list calls and rank state
    // otherwise.
    if (isX3LeftListCall()) {
      descrAddProp(wSB, "KeyStart",   (pKeyStart == null) ? "None" : pKeyStart);
      descrAddProp(wSB, "KeyPrev",    (pKeyPrev  == null) ? "None" : pKeyPrev);
      descrAddProp(wSB, "KeyCur",     (pKeyCur   == null) ? "None" : pKeyCur);
      descrAddProp(wSB, "KeyNext",    (pKeyNext  == null) ? "None" : pKeyNext);
      descrAddProp(wSB, "KeyPageNum", pKeyPageNum);
      descrAddProp(wSB, "KeySign",    (pKeySign  == null) ? ""   : String.valueOf(pKeySign));
    } else {
      descrAddProp(wSB, "ReqFromRank",   (pBlkFromRank    == null) ? "None" : pBlkFromRank.descrToString() );
      descrAddProp(wSB, "ResNbRecords",  pResNbRecords);    
    }
    descrAddLine(wSB);
    descrAddProp(wSB, "BlkNbObjectsPerPage",   pNbObjectsPerPage);
    descrAddProp(wSB, "ResCount",      pResCount);    
    if (pPageRecordSet != null) {
      descrAddProp(wSB, "ResultSize",    pPageRecordSet.size());
    } else {
      descrAddProp(wSB, "Result",        "None");
    }
    if (pRequest != null) {
      descrAddLine(wSB, "\nRequest:");
      descrAddIndent(wSB, pRequest.descrToString());      
    }
    return wSB;
  }

}
