package xtend.session.htmbuild;

import com.ixvodex.util.CXTimer;

import java.util.Collection;
import java.util.List;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdxAttrib;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamBLC;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamENT;
import xtend.session.CXtdSessActionCtx;
import xtend.session.CXtdSessObject;
import xtend.session.data.block.CXtdDataBlock;
import xtend.session.data.block.CXtdDataBlockBLC;
import xtend.session.data.block.CXtdDataBlockBLCCtx;
import xtend.session.data.block.CXtdDataBlockBLCLine;
import xtend.session.data.block.CXtdDataRecordSet;
import xtend.session.data.provider.CXtdDataProvCallCtx;
import xtend.session.data.provider.CXtdDataProvider;
import xtend.session.data.request.CXtdDataReqSelCrit;
import xtend.session.data.request.CXtdDataRequestBLC;
import xtend.session.remote.CXtdRmtXmlBlock;
import xtend.session.remote.CXtdRmtXmlBlockLeftList;
import xtend.util.CXtdDomUtils;
import xtend.util.CXtdIntRank;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdAction;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListMapEntry;

/**
 * ADX Tag - BLC implementation.<br>
 * Node of html build tree.<br>
 * Manage BLC nodes specificities (data request emitting).<br>
 * Manage data blocks stack (multi lines / multi pages).<br>
 * TODO : Inherit CXtdHtmBuildAdxTagNestedBlk.
 */
public class CXtdHtmBuildAdxBLC extends CXtdHtmBuildNodeAdx<CXtdRepHtmNodeBLC> {

    /**
     * Sentinel for pIterStartStackSize outside an iteration. Any stack size is greater than -1, so
     * the guard in dataStackPop stops limiting pops to this block's own layer while it holds.
     */
    private final static int STACK_COUNT_INIT = -1;

    /* Data provider object (1 BLC to 1 provider). */
    private CXtdDataProvider  pDataProvider = null;
    /* Nb object per page (stamps * nb objects per stamp). */
    private int               pNbObjectsPerPage = 0;
    /* Data block (built from data provider result) - Root block. */
    private CXtdDataBlock     pDataBloc = null;
    /* Iteration finished for current block (bloc blc stamp). */
    private int               pIterMax = 0;
    /* Iteration counter (iteration finished for current block (bloc blc stamp)). */
    private int               pIterCounter = 0;
    /*
     * Data block stack layer. (Data stack layer = stack size before iteration (BLC stamp layer). 1 layer =
     * 1 iteration data (data for 1 stamp)).
     */
    private int               pIterStartStackSize = 0;
    /* Has one stamp - Stamps number = 1 (one stamp is a special case (max = unlimited: not set)). */
    private boolean           pHasOneStamp = false;
    /* Iteration on STAMPs counter (multi stamps case only (included nested stamp)). */
    private int               pIterStampCounter = 0;
    /* Iteration on STAMPs max (use instead pIterMax if stamp selected). */
    private int               pIterStampMax = 0;
    /* Default selection set in xml. */
    private boolean           pHtmDefaultSel = false;
    /* proxy field lists. */
    private CXtdList<CXtdDataReqSelCrit> pStaticKeys = null;

    public CXtdHtmBuildAdxBLC(CXtdSessObject aCreator, CXtdRepHtmNodeBLC aNode) {
        super(aCreator, aNode);

        pDataProvider = CXtdDataProvider.newInstance(this);

        /** Static proxy field set at entity level. **/
        CXtdRepParamENT wEntity = getParamToken().selGetEntity();
        if (wEntity != null && wEntity.hasStaticKeys()) {
            pStaticKeys = new CXtdList<CXtdDataReqSelCrit>();
            // Static key criteria are ranked from 1 in the entity's key order.
            int wRank = 1;
            for (CXtdListMapEntry<CXtdIdMappingFld, String> xEntry: wEntity.getStaticKeys()) {
                pStaticKeys.add(CXtdDataReqSelCrit.newCritCodeEntity(this, xEntry.getKey(), xEntry.getValue(), wRank++));
            }
        }

        // Exactly one stamp child is the special case: its count comes from the param's max stamps
        // rather than from the child count.
        pHasOneStamp = aNode.getNbStampsChilds() == 1;
        if (pHasOneStamp) {
            pIterStampMax = getParamToken().getNbMaxStamps();
        } else {
            // Child stamp count capped by the param's max, and never below 1. For example, 3
            // stamps with a max of 2 gives 2, and 0 stamps gives 1.
            pIterStampMax = max(min(aNode.getNbStampsChilds(), getParamToken().getNbMaxStamps()), 1);
        }
        // Multi blocks show stamps times lines per page; for example, 2 stamps with 10 lines gives
        // 20. Mono blocks always show 1 object.
        pNbObjectsPerPage = isMulti() ? pIterStampMax * getParamToken().getNbLines() : 1;

        /** Htm default selection. **/
        if (hasHtmlParams()) {
            // Without html params the default selection stays false.
            pHtmDefaultSel = getHtmlParams().blkDefaultSel();
        }
    }

    @Override
    public void destroy() {
        if (pDataProvider != null) {
            pDataProvider.destroy();
        }
        // Cleared so later calls see a null provider rather than a destroyed one.
        pDataProvider = null;

        if (pDataBloc != null) {
            pDataBloc.destroy();
        }
        if (pStaticKeys != null) {
            pStaticKeys.clear();
            pStaticKeys = null;
        }
        pDataBloc = null;
    }

    /**
     * Overridden to true in the BLCCtx subclass; dataInit and iterationStart branch on it.
     */
    public boolean isBLCCtx() {
        return false; /* True for CXtdHtmBuildAdxBLCCtx. */
    }

    /*** PARAM METHODS ***/
    /** ** **/

    @Override
    public CXtdRepParamBLC getParamToken() {
        return (CXtdRepParamBLC) super.getParamToken();
    }

    /* Multi or mono instance block - From xml param. */
    public boolean isMulti() {
        return getParamToken().isMulti();
    }

    /* Main block - From xml param. */
    public boolean isMain() {
        CXtdRepHtmNodeBLC wNode = getRepNode();
        return wNode == null ? false : wNode.isMain();
    }

    /* Background block - From xml param. */
    public boolean isIsBackground() {
        CXtdRepHtmNodeBLC wNode = getRepNode();
        return wNode == null ? false : wNode.isBackground();
    }

    /* Nb objects per page :  stamps * nb objects per stamp. */
    public int getNbObjectsPerPage() {
        return pNbObjectsPerPage;
    }

    /* Blocks used by the selection - From xml param. */
    public CXtdList<CXtdIdBlock> getUsedBlocks() {
        return getParamToken().selGetUsedBlocks();
    }

    /* Block Id. */
    public CXtdIdBlock getBlockId() {
        return getParamToken().xtdIdGet();
    }

    /* X3 block key fields (defined at entity level or by parameters). */
    public boolean hasStaticKeys() {
        return pStaticKeys != null;
    }

    /* X3 block key fields (defined at entity level or by parameters). */
    public List<CXtdDataReqSelCrit> getStaticKeys() {
        // Only valid when hasStaticKeys is true; otherwise pStaticKeys is null.
        return pStaticKeys.getList();
    }

    /*
     * Override : overide default method implementation.
     * 
     * @see
     * xtend.session.htmbuild.CXtdHtmBuildAdxTag#hasHtmlParamCrit()
     */
    @Override
    public boolean hasHtmlParamCrit() {
        // This node never supplies html parameter criteria.
        return false;
    }

    public boolean hasHtmDefaultSel() {
        return pHtmDefaultSel;
    }

    /*
     * Left list call method - SLCT without key field provided
     * (End point = CtxListPrepare.genCall(PMR_CST_NSTD_CALL, aWndId)).
     */
    public boolean isX3LeftListCall() {
        return getParamToken().isX3LeftListCall();
    }

    /*
     * Pagination is allowed here - Pagination available / Block pagination parameter / Full list request.
     */
    public boolean isPaginationAllowed() {
        return getParamToken().isPaginationAllowed();
    }

    /*** CONTEXT AND REQUEST PREPARATION ***/
    /** ** **/

    /*
     * Build and process the data provider call context with pagination into the following cases:<br>
     * => EXIT WITHOUT PAGINATION and impact user warn:<br>
     * - SPG case: Full list request (fully defined keys set to search object).<br>
     * - X3 leftlist case: No key field provided, no static field provided, no link defined.<br>
     * => RESET CURRENT SELECTION:<br>
     * - SPG case: Key fields set to search object modifies the current selection (return to first page
     * result).<br>
     * - X3 leftlist case: Key fields set to search object modifies the current selection (return to first
     * page result).<br>
     * => GOTO FIRST PAGE:<br>
     * - Block change to return to first page.<br>
     * - Action code found is first page.<br>
     * => GOTO LAST PAGE:<br>
     * - Action code found is last page.<br>
     * => GOTO NEXT PAGE:<br>
     * - SPG case: Action next.<br>
     * - X3 leftlist case: Obtained key cursor next.<br>
     * => GOTO PREVIOUS PAGE:<br>
     * - SPG case: Action previous.<br>
     * - X3 leftlist case: Obtained key cursor previous.<br>
     * => SAVE CONTEXT: Save data used in context (stored into session datas for user input data object
     * read).
     */
    public CXtdDataProvCallCtx newDataProvCtx() {

        CXtdSessActionCtx wActCtx = getSessActionCtx();
        CXtdDataProvCallCtx wReqCtx = null;

        if (traceOn()) traceBeginStep("Calculate block context [" + xtdIdGetStr() + "]");

        /* Find block xml context if exists. */
        CXtdRmtXmlBlock wBlkRemoteCtx = getBLCRemoteCtx();
        if (wBlkRemoteCtx == null && traceOn()) {
            traceWrite("No block context found into remote xml parameters");
        }

        /* Main call context - Contextual information compilation (keys fields, data filter, filter). */
        CXtdDataRequestBLC wReq = new CXtdDataRequestBLC(this, wBlkRemoteCtx);
        wReqCtx = new CXtdDataProvCallCtx(this, wReq);

        /* Modification done into key fields set : Reset pagination. */
        boolean wResetSelection = false;
        // A changed key selection resets pagination and skips the pagination action checks
        // entirely.
        if (wReq.selectionModified()) {
            if (traceOn()) traceWrite("Selection has been modified - Reset pagination");
            if (isX3LeftListCall()) {
                wReqCtx.paginationResetLeftList();
            } else {
                wReqCtx.paginationResetSpg();
            }
            wResetSelection = true;
        } else {
            /* Pagination actions / Last context found from remote entry (current selection). */
            boolean wHasActPagination = wActCtx.hasActionPagination(getBlockId());
            // A pagination action counts as a selection change even when pagination is not
            // allowed, so the selected line is reset instead of restored.
            wResetSelection = wHasActPagination; /* Selection modified when changing page with xml data object. */
            if (isPaginationAllowed()) { /* Pagination allowed / not allowed. */
                if (isX3LeftListCall()) { /* Add specific actions (cursor / prev / suiv). */
                    doPaginationLeftList(wBlkRemoteCtx, wReqCtx, wHasActPagination);
                } else {
                    doPaginationSpg(wBlkRemoteCtx, wReqCtx, wHasActPagination);
                }
            } else {
                if (isX3LeftListCall()) {
                    rptWarnAdd(CXtdIdRsrc.msg_build_blc_leftlist_nopagin, getParamToken().whyPaginationNotAllowed());
                } else {
                    rptWarnAdd(CXtdIdRsrc.msg_build_blc_nopagin, getParamToken().whyPaginationNotAllowed());
                }
            }
        }

        /*** Block selection. */
        /*** ****************** */
        if (wResetSelection) { /* Selection has changed or pagination action used. */
            // Index 0 selects the first line when a default selection is set in the html params.
            // -1 means no line is selected.
            wReqCtx.setSelectedLineIdx(hasHtmDefaultSel() ? 0 : -1); /* Return to first page. */
        } else {
            doBlockSelection(wBlkRemoteCtx, wReqCtx, wActCtx);
        }

        if (traceOn()) {
            traceWrite(wReqCtx.descrToString());
            traceEndStep();
        }

        return wReqCtx;
    }

    protected void doBlockSelection(CXtdRmtXmlBlock aBlkRemoteCtx,
                                    CXtdDataProvCallCtx aReqCtx,
                                    CXtdSessActionCtx aActCtx) {
        int wLineIdx;
        CXtdIdBlock wBlkId = getBlockId();
        // Order of precedence: explicit deselection, then selection by the current action, then
        // the line saved in the remote context. With none of these, no line is selected.
        if (aActCtx.hasActionDeselection(wBlkId)) {
            wLineIdx = -1;
        } else if (aActCtx.hasActionSelection(wBlkId)) {
            /* Line selected by the current action. */
            wLineIdx = aActCtx.getActionBlkCurLineIdx();
        } else if (aBlkRemoteCtx != null) {
            wLineIdx = aBlkRemoteCtx.getSelectedLineIdx();
        } else {
            wLineIdx = -1;
        }
        aReqCtx.setSelectedLineIdx(wLineIdx);
    }

    private CXtdRmtXmlBlock getBLCRemoteCtx() {
        CXtdRmtXmlBlock wBlkRemoteCtx = null;
        CXtdSessActionCtx wActCtx = getSessActionCtx();
        // The saved page context is used only for the main block on a restore or site switch, and
        // for every block on a return. All other cases read the incoming remote context.
        if ((isMain() && (wActCtx.isActBlockRestoreCtx() || wActCtx.isSwitchSite()))
            || wActCtx.isReturn()) {
            /* A gerer dans le cas retour sur page non bookmarqu√©e ? */
            CXtdDomUtils wDom = getSessDisplayPage().getMainBLCCtx();
            // With no saved page context the result is null. There is no fallback to the incoming
            // remote context here.
            if (wDom != null) {
                if (traceOn()) {
                    traceWrite("RESTORE MAIN BLOC CTX - Page[" + getSessDisplayPage().xtdIdGetStr() + "]");
                    traceWrite(wDom.toXmlSafe(true));
                }
                wBlkRemoteCtx = new CXtdRmtXmlBlock(xtdIdGet(), true); /* Last context / remote call. */
                wBlkRemoteCtx.load(wDom.getRootElmt());
            }
        } else {
            wBlkRemoteCtx = getSessRemoteCtxIn().getBlock(xtdIdGet()); /* Context found from remote call. */
        }

        return wBlkRemoteCtx;
    }

    /**
     * SPG case: Find pagination information about PREVIOUS and NEXT page into the last xml context for
     * current block. Find pagination action about this block. If no context, reset current decisional
     * process (force return to first page).
     */
    protected void doPaginationSpg(CXtdRmtXmlBlock aBlkRemoteCtx,
                                   CXtdDataProvCallCtx aReqCtx,
                                   boolean aHasActPagination) {

        int wReqNbElmts; /* Nb independent elements (no stamp columns) in source set (from last request). */
        CXtdIntRank wOldStartRank; /* Start rank of displayed page for object. */
        int wNbObjPerPage = getNbObjectsPerPage();
        if (aBlkRemoteCtx != null) {
            wReqNbElmts = aBlkRemoteCtx.geSpgTotalRec();
            wOldStartRank = aBlkRemoteCtx.getSpgStartRank();
            if (traceOn()) {
                traceWrite("Block context found in xml params"
                           + " - ReqNbElmts[" + wReqNbElmts + "]"
                           + " - ReqStartRank[" + wOldStartRank + "]");
            }
        } else {
            wReqNbElmts = 0;
            wOldStartRank = CXtdIntRank.getFirst();
        }

        CXtdIntRank wNewStartRank = wOldStartRank;
        if (aHasActPagination) {
            CXtdIdAction wAct = getSessActionCtx().getActionCode(); /* ACT_CODE_BLK_FIRST, PREV, NEXT, LAST. */
            if (wAct.isBlkFirst()) { /* Reset selection after performing first, next, previous, last command. */
                wNewStartRank = CXtdIntRank.getFirst();
            } else if (wAct.isBlkLast()) {
                // Start rank of the last page. With 20 per page, 45 records give 5 left over on 2
                // full pages, so the start is 2*20+1 = 41. 40 records give 0 left over, so the
                // start is (2-1)*20+1 = 21. Fewer than 20 records go to the first page.
                int wMod = wReqNbElmts % wNbObjPerPage;
                int wNbPage = wReqNbElmts / wNbObjPerPage; /* Nb of pages. */
                wNewStartRank =
                                wNbPage == 0 ? CXtdIntRank.getFirst() /* Nb page <= 1 (<= one page). */
                                : new CXtdIntRank(((wMod == 0 ? wNbPage - 1 : wNbPage) * wNbObjPerPage) + 1);
            } else if (wAct.isBlkNext()) {
                if (wReqNbElmts == 0) { /* Case of no elements displayed on parent block level. */
                    wNewStartRank = CXtdIntRank.getFirst();
                } else if (wOldStartRank.getInt() >= wReqNbElmts) { /* Elements still remains (no result). */
                    wNewStartRank = new CXtdIntRank(wReqNbElmts);
                } else if (wOldStartRank.getInt() + wNbObjPerPage > wReqNbElmts) { /* No elements remains. */
                    wNewStartRank = wOldStartRank;
                } else {
                    wNewStartRank = wOldStartRank.add(wNbObjPerPage, wReqNbElmts);
                }
            } else if (wAct.isBlkPrev()) { /* Elements remains. */
                // With no records known from the last context, goes back to the first rank.
                // Otherwise it steps back one page size.
                wNewStartRank = wReqNbElmts == 0 ? CXtdIntRank.getFirst()
                        : wNewStartRank.add(-1 * wNbObjPerPage, 1);
            }
            if (traceOn()) {
                traceWrite("Pagination action found"
                           + " - Id[" + wAct + "]"
                           + " - ReqStartOld[" + wOldStartRank + "]"
                           + " - ReqStartNew[" + wNewStartRank + "]");
            }
        }
        aReqCtx.setPaginationSpgIn(wNewStartRank);
    }

    /**
     * X3 leftlist case: Find pagination information about PREVIOUS and NEXT page into the last xml context
     * for current block. Find pagination action about this block. If no context, reset last cursor
     * information: force return to first page.
     */
    protected void doPaginationLeftList(CXtdRmtXmlBlock aBlkRemoteCtx,
                                        CXtdDataProvCallCtx aReqCtx,
                                        boolean aHasActPagination) {
        String wKeyStart = null;
        String wKeyPrev = null;
        String wKeyCur = null;
        String wKeyNext = null;
        Character wKeySign = null;
        // Defaults to 1 when there is no left list context. The clamp below keeps a previous
        // action from page 1 at 1.
        int wPageNum = 1; /* Current page num. */
        if (aBlkRemoteCtx != null && aBlkRemoteCtx.isX3LeftList()) {
            CXtdRmtXmlBlockLeftList wCtx = aBlkRemoteCtx.getLeftListCtx();
            wKeyStart = wCtx.getKeyStart();
            wKeyPrev = wCtx.getKeyPrev();
            wKeyCur = wCtx.getKeyCur();
            wKeyNext = wCtx.getKeyNext();
            wPageNum = wCtx.getPageNum();
            wKeySign = wCtx.getSign();
            if (traceOn()) {
                traceWrite("Block ctx found in xml params"
                           + " - KeyPrev[" + wKeyPrev + "]"
                           + " - KeyCur[" + wKeyCur + "]"
                           + " - KeyNext[" + wKeyNext + "]"
                           + " - KeyStart[" + wKeyStart + "]"
                           + " - PageNum[" + wPageNum + "]");
            }
        }
        StringBuilder wKeyCurPagin = new StringBuilder(); /* Selected key cursor. */
        if (aHasActPagination) {
            // A null sign is treated as not '-'. With '-', next pages use '<' and previous pages
            // use '>'. Otherwise next uses '>' and previous uses '<'.
            char wSignKey = wKeySign != null ? wKeySign : ' ';
            Character wSup = new Character(wSignKey == '-' ? '<' : '>');
            Character wInf = new Character(wSignKey == '-' ? '>' : '<');

            CXtdIdAction wAct = getSessActionCtx().getActionCode();
            if (wAct.isBlkFirst()) {
                wPageNum = 1; /* Page number. */
                // First page uses the '*' cursor and resets the page number to 1.
                wKeyCurPagin.append('*'); /* Wildcard first page. */
            } else if (wAct.isBlkLast()) { /* NOT YET IMPLEMENTED. */
                // Last page only adds a warning. The cursor and page number stay as read from the
                // context.
                rptWarnAdd(CXtdIdRsrc.msg_build_blc_leftlist_noact, wAct);
            } else if (wAct.isBlkNext()) {
                // Without a next key, nothing moves: the page number and the stored start key are
                // kept.
                if (wKeyNext != null && wKeyNext.length() != 0) {
                    wKeyCurPagin.append(wSup).append(wKeyNext); /* Navigation key: '<K' or '>K'. */
                    wPageNum++;
                }
            } else if (wAct.isBlkPrev()) {
                if (wKeyPrev != null && wKeyPrev.length() != 0) {
                    wKeyCurPagin.append(wInf).append(wKeyPrev); /* Navigation key: '>K' or '<K'. */
                    wPageNum--;
                }
            }
            if (traceOn()) {
                traceWrite("Pagination action found"
                           + " - Id[" + wAct + "]"
                           + " - NewKey[" + wKeyCurPagin + "]"
                           + " - OldKey[" + wKeyStart + "]");
            }
        }

        /* Key selection defined from URL remote call data object (action pagination). */
        if (wKeyCurPagin.length() != 0) {
            wKeyStart = wKeyCurPagin.toString();
        }
        wPageNum = max(wPageNum, 1);

        aReqCtx.setPaginationLeftListIn(wKeyStart, wKeyPrev, wKeyCur, wKeyNext, wPageNum, wKeySign);
    }

    /*
     * Prepare remote or plugin call context and emit data request.<br>
     * Live build if
     * http call (else injector case): Output processing instructions to remote context (xml data object)
     * about selection and pagination.<br>
     * No processing instruction will be send for plugin block call.<br>
     * Save
     * null context too (to register session context fast cleaning: delete displayed record).<br>
     */
    public void dataInit() throws CXtdExceptAgt {

        CXTimer wTim = getTimers().startDataInit(getBlockId()); /* Stats timers. */
        if (traceOn()) traceBeginStep("DataInit - Block[" + xtdIdGetStr() + "]");

        // A block built by an earlier dataInit on this node is destroyed before a new request
        // replaces it.
        if (pDataBloc != null) {
            pDataBloc.destroy(); /* Live build. */
        }
        pDataBloc = null;

        if (isValid()) {
            CXtdDataProvCallCtx wCtx = newDataProvCtx();
            // The provider is called only when a context was built and passes its own request
            // check. Otherwise no block is built and no remote context is saved.
            if (wCtx != null && wCtx.checkRequest()) { /* Clean request into the case of no context :-(. */
                // When processing fails, pDataBloc stays null, but the remote context is still
                // saved below.
                if (pDataProvider.process(wCtx)) {
                    CXtdDataProvCallCtx wResult = pDataProvider.getReqResult();
                    if (traceOn()) {
                        traceWrite("NB ELMTS[" + wResult.getResNbRecords() + "]");
                    }
                    /* Build the block logic result object (bloc data object) from provider call result. */
                    if (isBLCCtx()) { /* Not context building block anymore. To remove ?. */
                        pDataBloc = new CXtdDataBlockBLCCtx(this, wResult);
                    } else {
                        pDataBloc = new CXtdDataBlockBLC(this, wResult);
                    }
                    /* Add to bloc data object. */
                    dataListAdd(pDataBloc);
                } else if (traceOn()) {
                    traceWrite("Empty request result");
                }
                /*
                 * Save remote context (xml data object) with data request call result. Se moquer de la
                 * validité de l'objet data obect (erreur, ou resultat) pour juste mettre a jour les mots
                 * clés sélectionnés et infos de pagnation.
                 */
                ctxRemoteSave();
            } else if (traceOn()) {
                traceWrite("Invalid request context - Abort");
            }
        } else if (traceOn()) {
            traceWrite("Node not valid  - Abort");
        }
        if (traceOn()) traceEndStep();
        wTim.stop();
    }

    /*
     * Return last data request call result. Returns empty request if data request has been never called (no
     * request call context processed).<br>
     */
    public CXtdDataProvCallCtx getReqResult() {
        // Null once destroy has released the provider. The getters below then fall back to 0.
        return pDataProvider == null ? null : pDataProvider.getReqResult();
    }

    /* Get NB records found from target application. */
    public int getReqNbRecords() {
        return getReqResult() == null ? 0 : getReqResult().getResNbRecords();
    }

    /* Get start block browsing rank (pagination). */
    public int getReqStartRank() {
        return getReqResult() == null ? 0 : getReqResult().getBlkFromRank();
    }

    /* Request sent without error to data provider and has data result page. */
    public boolean hasRequestData() {
        // True only for a processed request whose record set is not empty.
        return pDataProvider != null
               && pDataProvider.getReqResult() != null
               && !pDataProvider.getReqResult().recordSetEmpty();
    }

    public CXtdDataBlock getDataBlock() {
        return pDataBloc;
    }

    public boolean is(CXtdIdBlock aBlock) {
        return getBlockId().equals(aBlock);
    }

    /*** HTM BUILD ***/
    /** ** **/

    @Override
    public boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {

        CXTimer wTim = getTimers().startBlockBuild(xtdIdGetStr()); /* Stats timers. */
        boolean wBuildChilds = false;

        /*
         * Start iteration and enter data block level. If at least one data block in data block stack current
         * data block level.
         */
        if (iterationStart(false)) {
            // No records always goes to the no-data display, whether the block is mono or multi.
            if (getReqNbRecords() == 0) {
                wBuildChilds = buildNoData(aBuf);
            } else if (isMulti()) {
                wBuildChilds = buildMulti(aBuf); /* Build childs with data. */
            } else {
                wBuildChilds = buildMono(aBuf);
            }
            /* Close log data context block. */
            iterationStop();
        } else if (traceOn()) {
            traceWrite("No childs for block[" + xtdIdGetStr() + "] - No iteration");
        }

        wTim.stop();

        // Only the NESTEDBLOCKS no-data option returns true. The mono and multi builds call their
        // children themselves and return false.
        return wBuildChilds;
    }

    /*
     * No data to display: Compute html source (nested block case) or compute and send default display.
     */
    protected boolean buildNoData(CXtdHttpResponse aBuf) {
        boolean wBuildChilds = false;
        if (traceOn()) traceBeginStep("Build no data block");
        if (traceOn()) traceWrite("Display option[" + getParamToken().getNoDataDisplay() + "]");
        switch (getParamToken().getNoDataDisplay()) {
            case NOTHING:
                if (traceOn()) traceWrite("Do nothing");
                break;
            case HTML:
                if (traceOn()) traceWrite("Send html source");
                // Sends the node's raw html source from the repository in place of the children.
                aBuf.send(getRepNode().getHtmlSrc());
                break;
            case NESTEDBLOCKS:
                if (traceOn()) traceWrite("Calls nested blocks");
                wBuildChilds = true;
                break;
            default:
                break;
        }

        if (traceOn()) traceEndStep();
        return wBuildChilds;
    }

    /*
     * Build childs with data source (no data source = do nothing) - "Self" = build with catalog selected
     * line.
     */
    protected boolean buildMono(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
        if (traceOn()) traceBeginStep("Build block mono");

        CXtdHtmBuildNode wChild = getFirstChild();
        while (wChild != null) {
            wChild.buildHtml(aBuf);
            wChild = wChild.getNextSibling();
        }

        if (traceOn()) traceEndStep();
        return false; /* Childs XSL empty and default. */
    }

    /*
     * Build childs xsl with data source / interactive block only (catalog has not been entered). Stamp case:
     * each line = one row.
     */
    protected boolean buildMulti(CXtdHttpResponse aBuf) throws CXtdExceptAgt {

        if (traceOn()) traceBeginStep("Build block multi");

        /*** Loop on all sources lines instead of just using available stamps - No more limit number of stamps. ***/
        /*** *************************************************************************************************** */
        if (getRepNode().hasStampsChilds()) { /* Stamps available. */
            /* Multi data pass. */
            while (dataHasNext()) {
                // The stamp counter is reset for each data pass, so every pass allows up to
                // pIterStampMax stamp pushes through stampDataPushLine.
                pIterStampCounter = 0; /* Data stack layer. */
                CXtdHtmBuildNode wChild = getFirstChild();
                while (wChild != null) {
                    wChild.buildHtml(aBuf);
                    wChild = wChild.getNextSibling();
                }
            }
        } else {
            // Without stamps, each line is pushed, its children are built, and it is popped again,
            // so the stack depth is the same before and after each line.
            while (dataPushLine() != null) {
                CXtdHtmBuildNode wChild = getFirstChild();
                while (wChild != null) {
                    wChild.buildHtml(aBuf); /* Recursive process on childs (if select node, do nothing). */
                    wChild = wChild.getNextSibling();
                }
                dataStackPop(); /* PUSH / POP enchainement. */
            }
        }

        if (traceOn()) traceEndStep();
        return false;
    }

    /*
     * Push a block line to build into stack data. Increment line counter. Register remote xml context to
     * stack if data block is part from a nested block.<br>
     *return the data pushed. Return null if no more block line.<br>
     */
    public CXtdDataBlockBLCLine dataPushLine() {

        // pIterCounter is a zero-based index into the current result page and is bounded by
        // pIterMax from iterationStart.
        if (pIterCounter < pIterMax) {
            CXtdDataBlockBLCLine wCurrentBlk = pDataProvider.getReqResult().recordSetGetBlock(pIterCounter);
            if (wCurrentBlk != null) {
                if (traceOn()) {
                    traceWrite("dataPushLine " + xtdIdGetStr()
                            + " - IterCounter" + pIterCounter + " - IterMax = " + pIterMax);
                }
                dataStackPush(wCurrentBlk);
                pIterCounter++;
                // Counts each pushed line in the data context opened by iterationStart.
                getBuildDom().dataCtxCptIncr();

                /* Register a remote data link for each attribute referencing this block context. */
                Collection<CXtdRepHtmNodeAdxAttrib> wListRef =
                                getSessDisplayPage().getRepPage().getRefenceCtxList(getBlockId());
                if (wListRef != null && !wListRef.isEmpty()) {
                    // Registers one data link per referencing attribute for every pushed line.
                    for (CXtdRepHtmNodeAdxAttrib xNode: wListRef) {
                        CXtdHtmBuildAdxTagDummyDlk wDlk = new CXtdHtmBuildAdxTagDummyDlk(this, xNode);
                        remoteCtxAddDlk(wDlk.getParamDLK());
                    }
                }

                return wCurrentBlk;
            }
            if (traceOn()) traceWrite(xtdIdGetStr() + " - No more data --> Stop");
        } else if (traceOn()) {
            traceWrite(xtdIdGetStr() + " - Stop increment"
                    + " - IterationCounter[" + pIterCounter + "]"
                    + " - IterationMax[" + pIterMax + "]");
        }
        return null;
    }

    /* Dedicated method - Data source possible increment. */
    public boolean dataHasNext() {
        return (pIterCounter < pIterMax
                && pDataProvider.getReqResult().recordSetHasMore(pIterCounter));
    }

    /**
     * Return stamp instances number for current data. By default, for usual block case (catalog/search)
     * stamp iteration = 1 = default stamp (current block).
     */
    public int stampGetNbIteration() {
        // One stamp child repeats up to the param's max stamps. Several stamp children give a
        // single iteration.
        return pHasOneStamp ? pIterStampMax : 1;
    }

    protected CXtdDataBlockBLCLine stampDataPushLine() {
        // At most pIterStampMax lines per data pass are pushed through stamps.
        if (pIterStampCounter < pIterStampMax) {
            pIterStampCounter++;
            if (traceOn()) {
                traceWrite("Push block line from stamp OK - Cpt[" + pIterStampCounter + "]");
            }
            return dataPushLine();
        }
        if (traceOn()) {
            traceWrite("Push block line from stamp KO - Toomuch stamps"
                       + " - Cpt[" + pIterStampCounter + "]"
                       + " - Max[" + pIterStampMax + "]");
        }
        return null;
    }

    /* Push block line, but don't change block level (nested stamp case). */
    protected CXtdDataBlockBLCLine stampDataPushLineEmpty(CXtdDataBlockBLCLine aEmptyLine) {
        // Pushes without advancing pIterCounter or the data context counter, so it uses no data
        // line.
        dataStackPush(aEmptyLine);
        return aEmptyLine; /* Not a real line from data source (current block). */
    }

    protected CXtdDataBlockBLCLine stampDataPopLineFrom() {
        CXtdDataBlock wLine = dataStackPop();
        if (traceOn()) traceWrite("Pop stack line from stamp");
        return wLine.isBLCLine() ? (CXtdDataBlockBLCLine) wLine : null;
    }

    /*
     * Set iteration context to build node childs on next level (context building: no childs display).<br>
     * Update data block stack. Put last data block into stack.
     */
    public boolean iterationStart(boolean aForceNoChilds) throws CXtdExceptAgt {

        boolean wRes = false;
        // With children (or when forced), pIterMax is the records left from the start rank, capped
        // at the page size and floored at 0. For example, 45 records starting at rank 41 with 20
        // per page gives min(45-41+1, 20) = 5 lines.
        if (!aForceNoChilds && !getRepNode().hasChildNodes()) {
            pIterStartStackSize = STACK_COUNT_INIT; /* No childs - Don't iterate (no childs to build). */
        } else {
            /* Increase data counter. */
            /*
             * Set iteration max: Min (nb data available, nb objects per page set in html param).
             * Calculate the starting data block level.
             */
            pIterMax = max(min((getReqNbRecords() - getReqStartRank()) + 1, pNbObjectsPerPage), 0);

            // The data context opened here is closed in iterationStop. computeHtml calls stop only
            // when start returned true, so opens and closes stay paired.
            CXtdHtmBuildDom.CXtdHtmBuildDataCtx wDataCtx = getBuildDom().dataCtxCptOpen(getBlockId(), pNbObjectsPerPage);

            /* Don't set empty record set - Prepare record overwrite or delete - For empty source also. */
            ctxRemoteSave(wDataCtx.getCtxId());

            /* Current data stack layer for iteration. */
            pIterStartStackSize = dataStackSize();
            wRes = true;
        }

        pIterCounter = 0;
        // The root block is pushed after the layer size is taken, so it sits inside this block's
        // layer and is removed by iterationStop. With no children it is pushed only for a BLCCtx
        // node.
        if ((wRes || isBLCCtx()) && pDataBloc != null) {
            dataStackPush(pDataBloc);
        }

        return wRes;
    }

    /*
     * Reset iteration context after building node childs (when leaving up child level in tree build).<br>
     * Close log data context block.<br>
     * Rollback data block stack. Clean and pop data into stack.
     */
    public void iterationStop() {
        // Closes the data context opened in iterationStart before the stack layer is unwound.
        getBuildDom().dataCtxCptClose();

        dataStackPopAll(); /* Iteration data block. */
        pIterCounter = 0;
        // Marks this node as outside an iteration until the next iterationStart.
        pIterStartStackSize = STACK_COUNT_INIT;
    }

    public void ctxRemoteSave() {
        getSessRemoteCtxOut().blkCtxAdd(this, getReqResult());
    }

    public void ctxRemoteSave(String aDataCtxId) {
        getSessRemoteCtxOut().blkCtxSetDataCtx(this, aDataCtxId);
    }

    /*** DATA RECORD SET BUFFER ***/
    /** ** **/

    protected int dataStackSize() {
        return getSessDataManager().dataStackSize();
    }

    /*
     * Return next data block to use to display data. Return null if no more data. Used to navigate and push
     * data into stack. Do not get back msg block to with older stack level.
     */
    public CXtdDataBlock dataStackPop() {

        // Pops only entries pushed after iterationStart recorded the stack size, so the parent
        // block's layers stay untouched.
        if (dataStackSize() > pIterStartStackSize) {
            CXtdDataBlock wBlock = getSessDataManager().dataStackPop();
            // The popped block always leaves the stack, but only a BLC line is returned. Any other
            // block yields null, which also ends dataStackPopAll.
            return (dataListRemove(wBlock)) ? wBlock : null; /* Optimise remote context. */
        }
        return null;
    }

    /* Put data block into stack. */
    protected void dataStackPush(CXtdDataBlock aBlk) {
        getSessDataManager().dataStackPush(aBlk);
    }

    /* Clean iteration data stack (clean until current stack count level). */
    protected void dataStackPopAll() {
        // Stops at the layer boundary or right after removing the first non-line block, such as
        // the root data block pushed by iterationStart.
        while (dataStackPop() != null) {}
    }

    protected void dataListAdd(CXtdDataBlock aBlk) {
        getSessDataManager().dataListAdd(aBlk);
    }

    protected boolean dataListRemove(CXtdDataBlock aTop) {
        if (aTop != null && aTop.isBLCLine()) {
            getSessDataManager().dataListRemove(aTop);
            return true; /* Optimise when remote context. */
        }
        return false;
    }

    /** Return data block root record set (logic block). */
    public CXtdDataRecordSet getDataRecordSet() {
        // Null until a request result exists or after destroy.
        if (pDataProvider != null && pDataProvider.getReqResult() != null) {
            return pDataProvider.getReqResult().recordSetGet();
        }
        return null;
    }

    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
        return wSB;
    }
}
