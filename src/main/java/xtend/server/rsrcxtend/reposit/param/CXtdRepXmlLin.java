package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * 
 * CXtdRepXmlLin
 */
public abstract class CXtdRepXmlLin extends CXtdRepositObject<CXtdId> {

    /** Object original creator rank */
    private int pRank = 1;

    /** Object original creator Id */
    private CXtdId pCreatorId = null;

    /** Load OK flag */
    private boolean pLoadOk = false;

    //-----------------------------------------------------------
    /**
     * Constructor
     * @param aCreator   - Object creator
     * @param aIdx       - Index in creator's list
     */
    public CXtdRepXmlLin(CXtdRepositObject aCreator, int aIdx) {
        // No id is given here. load later sets one from loadGetId.
        this(aCreator, aIdx, null);
    }

    //-----------------------------------------------------------
    /**
     * Constructor
     * @param aCreator   - Object creator
     * @param aIdx       - Index in creator's list
     */
    public CXtdRepXmlLin(CXtdRepositObject aCreator, int aIdx, CXtdId aId) {
        super(aCreator, aId);
        // The rank is 1-based: index 0 gives rank 1.
        pRank = aIdx + 1;
        // The creator id is kept so load messages can name the owning table.
        pCreatorId = ((aCreator == null) ? null : aCreator.xtdIdGet());
    }

    //-----------------------------------------------------------
    /**
     * Constructor for purpose
     * @param aToCopy  - Object to copy
     */
    public CXtdRepXmlLin(CXtdRepXmlLin aToCopy) {
        // The copy takes the rank and creator id, but the load flag starts false.
        super(aToCopy, ((aToCopy == null) ? null : aToCopy.xtdIdGet()));
        if (aToCopy != null) {
            pRank = aToCopy.pRank;
            pCreatorId = aToCopy.pCreatorId;
        }
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Load all properties
     * @param aLoader     Load report
     * @param aRootTable  XML node element
     */
    public void load(IXtdRepLoadRpt aLoader, Element aRootTable) {
        // Load Columns
        NodeList wList = elmtList(aRootTable, TAG_COL);
        if (wList != null) {
            int wLen = wList.getLength();
            for (int wIdx = 0; wIdx < wLen; wIdx++) {
                // The cast assumes elmtList returns only Element nodes.
                Element wElmt = (Element) wList.item(wIdx);
                String wVal = elmtVal(wElmt);
                // Columns with no text are skipped, so loadNewCOL only gets non-empty values.
                if (wVal.length() != 0)
                    loadNewCOL(aLoader, wElmt, elmtAttr(wElmt, ATTR_ID), wVal);
            }
        }
        // The id is set only after every column has gone to loadNewCOL, so loadGetId can build it
        // from column values.
        loadSetId(loadGetId());
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Load COL property with its ID
     * @param aLoader     Load report
     * @param aElmt       COL property XML node element
     * @param wId         COL property ID
     * @param wVal        COL property value
     */
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String wId, String wVal) {
        // By default columns are ignored. The return value is not used by load.
        return false;
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get ID loaded
     */
    protected abstract CXtdId loadGetId();

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
        // The result is cached so loadIsOk reflects the last check.
        pLoadOk = super.loadCheck(aLoader);
        return pLoadOk;
    }

    //-----------------------------------------------------------
    /**
     * Set load OK
     * @param aOk load OK state
     */
    public void loadSetOk(boolean aOk) {
        pLoadOk = aOk;
    }

    //-----------------------------------------------------------
    /**
     * Indicate if load is OK
     * @return Returns the load OK state.
     */
    public boolean loadIsOk() {
        return pLoadOk;
    }

    //-----------------------------------------------------------
    /** 
     * Load Warning add 
     */
    protected void loadWarningAdd(IXtdRepLoadRpt aLoader, CXtdIdRsrc aIdMsg, Object... aParams) {
        // Each message is prefixed with the creator id, this line's id and class name, so a
        // warning can be traced to its line.
        aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_lin_concat, pCreatorId, xtdIdGetStr(), getClassName(),
                getRsrc(aIdMsg, aParams));
    }

    //-----------------------------------------------------------
    /** 
     * Load Error add 
     */
    protected boolean loadErrAdd(IXtdRepLoadRpt aLoader, CXtdIdRsrc aIdMsg, Object... aParams) {
        return aLoader.loadErrAdd(CXtdIdRsrc.msg_param_lin_concat, pCreatorId, xtdIdGetStr(), 
                getClassName(), getRsrc(aIdMsg, aParams));
    }

    //-----------------------------------------------------------
    /**
     * Gets the creator rank index (base 1)
     * @return Returns the rank index.
     */
    public int getRank() {
        return pRank;
    }

    //-----------------------------------------------------------
    /**
     * Gets the creator index (base 0)
     * @return Returns the rank index.
     */
    public int getIdx() {
        // Inverse of the rank, for example rank 3 gives index 2.
        return pRank - 1;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        return super.descrToBuilder(aSB);
    }

}
