package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.CXtdServerObject;
import xtend.server.rsrcxtend.reposit.CXtdRepositObjectXml;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.adv.CXtdRepAdvListId;
import xtend.server.rsrcxtend.reposit.param.adv.CXtdRepAdvListParams;
import xtend.server.rsrcxtend.reposit.param.adv.CXtdRepAdvParam;
import xtend.server.rsrcxtend.reposit.param.adv.CXtdRepParamADV;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.id.CXtdIdXmlRsrc;
import xtend.util.list.CXtdMapKeyId;
import xtend.util.report.IXtdProcRptReport;

/**
 * 
 * CXtdRepXmlElmtsTIM
 */
public class CXtdRepXmlElmtsTIM extends CXtdRepXmlElmts<CXtdRepXmlElmtsOther, CXtdIdSite> {

    /** Current Site Parameter */
    private CXtdRepParamFCY pParamSite = null;

    //--------------------------------------------------------
    /**
     * Constructor for API
     * @param aCreator  - object creator
     * @param aSite     - site ID
     */
    public CXtdRepXmlElmtsTIM(CXtdServerObject aCreator, CXtdIdSite aSite) {
        // The resource id is always TIM and the object id is the site, whose site code later
        // selects the current FCY parameter.
        super(aCreator, CXtdIdXmlRsrc.RSRC_TIM, aSite);
    }

    //---------------------------------------------------------
    @Override
    public void destroy() {
        super.destroy();
        // The cached site parameter is released after the base cleanup so getParamFCY returns null
        // once destroyed.
        pParamSite = null;
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter ACT for specified Activity Id  
     * @param aId   Activity ID
     * @return Returned parameter
     */
    public CXtdRepParamACT getParamACT(CXtdId aId) {
        return (CXtdRepParamACT) getParam(CXtdIdXmlRsrc.RSRC_ACT, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter BLC for specified Block Id  
     * @param aId   Block ID
     * @return Returned parameter
     */
    public CXtdRepParamBLC getParamBLC(CXtdId aId) {
        return (CXtdRepParamBLC) getParam(CXtdIdXmlRsrc.RSRC_BLC, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter CND for specified Condition Id  
     * @param aId   Condition ID
     * @return Returned parameter
     */
    public CXtdRepParamCND getParamCND(CXtdId aId) {
        return (CXtdRepParamCND) getParam(CXtdIdXmlRsrc.RSRC_CND, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter DLK for specified Deadlock Id  
     * @param aId   Deadlock ID
     * @return Returned parameter
     */
    public CXtdRepParamDLK getParamDLK(CXtdId aId) {
        return (CXtdRepParamDLK) getParam(CXtdIdXmlRsrc.RSRC_DLK, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter ENT for specified Entity Id  
     * @param aId   Entity ID
     * @return Returned parameter
     */
    public CXtdRepParamENT getParamENT(CXtdId aId) {
        return (CXtdRepParamENT) getParam(CXtdIdXmlRsrc.RSRC_ENT, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter FCY for the current site  
     * @return Returned parameter
     */
    public CXtdRepParamFCY getParamFCY() {
        return pParamSite;
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter FLD for specified Field Id  
     * @param aId   Field ID
     * @return Returned parameter
     */
    public CXtdRepParamFLD getParamFLD(CXtdId aId) {
        return (CXtdRepParamFLD) getParam(CXtdIdXmlRsrc.RSRC_FLD, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter INT for specified Interface Id  
     * @param aId   Interface ID
     * @return Returned parameter
     */
    public CXtdRepParamINT getParamINT(CXtdId aId) {
        return (CXtdRepParamINT) getParam(CXtdIdXmlRsrc.RSRC_INT, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter MES for specified Message Id  
     * @param aId   Message ID
     * @return Returned parameter
     */
    public CXtdRepParamMES getParamMES(CXtdId aId) {
        return (CXtdRepParamMES) getParam(CXtdIdXmlRsrc.RSRC_MES, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter PAG for specified Page Id  
     * @param aId   Page ID
     * @return Returned parameter
     */
    public CXtdRepParamPAG getParamPAG(CXtdId aId) {
        // A null id returns null without any lookup or warning.
        return (aId == null) ? null : (CXtdRepParamPAG) getParam(CXtdIdXmlRsrc.RSRC_PAG, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter SPE for specified Specific Id  
     * @param aId   Specific ID
     * @return Returned parameter
     */
    public CXtdRepParamSPE getParamSPE(CXtdId aId) {
        return (CXtdRepParamSPE) getParam(CXtdIdXmlRsrc.RSRC_SPE, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter PRF for specified Profile Id  
     * @param aId   Profile ID
     * @return Returned parameter
     */
    public CXtdRepParamPRF getParamPRF(CXtdId aId) {
        return (CXtdRepParamPRF) getParam(CXtdIdXmlRsrc.RSRC_PRF, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Parameter MEN for specified Menu Id  
     * @param aId   Menu ID
     * @return Returned parameter
     */
    public CXtdRepParamMEN getParamMEN(CXtdId aId) {
        return (CXtdRepParamMEN) getParam(CXtdIdXmlRsrc.RSRC_MEN, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get the menus map 
     * @return menus map if any, or null
     */
    public CXtdMapKeyId<CXtdId, CXtdRepParam> getParamMENList() {
        // Groups are keyed by resource id, so this is null when no MEN group was loaded.
        CXtdRepXmlElmtsOther wLst = getList().get(CXtdIdXmlRsrc.RSRC_MEN);
        if (wLst != null)
            return wLst.getList();
        else
            return null;
    }

    //----------------------------------------------------------------------------------------------------------------
    /*
     * Get parameter specified by its ID and type  
     * @param aRsrcId - Resource id (RSRC)
     * @param aId     - Object id
     * @return Returned parameter if any, or null 
     */
    private CXtdRepParam getParam(CXtdId aRsrcId, CXtdId aId) {
        // A null type or id returns null silently. A missing group or id is only traced as a
        // warning, not reported as a load error, so callers must accept a null result.
        CXtdRepParam wParam = null;
        if ((aRsrcId != null) && (aId != null)) {
            CXtdRepXmlElmtsOther wLst = getList().get(aRsrcId);
            if (wLst != null) {
                wParam = wLst.getList().get(aId);
                if (wParam == null)
                    traceWarning("Repository parameter Type[" + aRsrcId + "] Id[" + aId + "] not found");
            } else {
                traceWarning("Repository parameter Type[" + aRsrcId + "] not found");
            }
        }
        return wParam;
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get Asked parameter 
     * @param aRsrcId - Resource id (RSRC)
     * @param aId     - Object id
     * @param aReport - Error report
     * @return Returned parameter if any, or null 
     */
    public CXtdRepParam<?> getParam(CXtdId aRsrcId, CXtdId aId, IXtdProcRptReport aReport) {
        // The same lookup reports misses to the error report instead of the trace, using one
        // message for both a missing group and a missing id. aReport must be non-null whenever a
        // miss can occur.
        CXtdRepParam wParam = null;
        if ((aRsrcId != null) && (aId != null)) {
            CXtdRepXmlElmtsOther wLst = getList().get(aRsrcId);
            if (wLst != null) {
                wParam = wLst.getList().get(aId);
                if (wParam == null)
                    aReport.rptErrAdd(CXtdIdRsrc.msg_param_tim_param_notfound, aRsrcId, aId);
            } else {
                aReport.rptErrAdd(CXtdIdRsrc.msg_param_tim_param_notfound, aRsrcId, aId);
            }
        }
        return wParam;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean load(IXtdRepLoadRpt aLoader) {
        // Elapsed time covers only the base load, not the advanced parameters or the site lookup.
        long wStart = System.currentTimeMillis();
        boolean wLoaded = super.load(aLoader);
        
        if (traceOn())
            traceWrite("LoadElapseTime[" + formatTimeMs(System.currentTimeMillis() - wStart) + "]ms");

        // Load Advanced Params
        loadAdvancedParams(aLoader, wLoaded);

        // Set Current FCY
        pParamSite = (CXtdRepParamFCY) getParam(CXtdIdXmlRsrc.RSRC_FCY,
                new CXtdId(xtdIdGet().getSiteCode()));
        // A missing site parameter replaces the load result with whatever loadErrAdd returns.
        if (pParamSite == null) {
            wLoaded = aLoader.loadErrAdd(CXtdIdRsrc.msg_param_tim_site_notfound,
                    CXtdIdXmlRsrc.RSRC_FCY, xtdIdGet());
        }

        return wLoaded;
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Load all advanced parameters properties
     * @param aLoader       Load report
     * @param aForceLoad    Load state of the repository
     */
    public void loadAdvancedParams(IXtdRepLoadRpt aLoader, boolean aForceLoad) {
        if (traceOn()) 
            traceBeginStep("Load advanced parameters");
    
        CXtdRepParamADV wAdvParams = new CXtdRepParamADV(this);
        // Nothing is applied unless the advanced file itself loads and holds at least one entry.
        if (wAdvParams.load(aLoader) && wAdvParams.hasParamsADV()) {
            for (CXtdRepAdvListId xTypeIds : wAdvParams.getParamsADV()) {
                for (CXtdRepAdvListParams xIdTyp : xTypeIds.values()) {
                    CXtdRepParam wRepParam = getParam(xTypeIds.xtdIdGet(), xIdTyp.xtdIdGet());
                    if (wRepParam != null) {
                        // Reset before adding, so a reload replaces earlier advanced values
                        // instead of adding to them.
                        wRepParam.paramAdvReset();
                        for (CXtdRepAdvParam xParam : xIdTyp.values()) {
                            wRepParam.paramAdvAdd(xParam);
                        }
                    } else {
                        // A target that is not loaded is only a warning. getParam has already
                        // traced its own warning for the same miss.
                        aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_tim_adv_notfound, xTypeIds.xtdIdGet(), xIdTyp.xtdIdGet());
                    }
                }
            }
            if (traceOn())
                traceWrite(wAdvParams.descrToString());
        }

        if (traceOn())
            traceEndStep();
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
        boolean wResult = true;

        // Only the groups in this list are checked, and a group that was never loaded counts as a
        // failure.
        for (CXtdIdXmlRsrc xId : CXtdIdXmlRsrc.ELMTSOTHER_LOADCHECK_LIST) {
            CXtdRepositObjectXml wObj = getList().get(xId);
            boolean wOk = (wObj != null) && wObj.loadCheck(aLoader);
            if (traceOn())
                traceWrite("loadCheck[" + xId + "]=" + wOk);
            // Uses &= without short-circuiting, so every group is still checked and traced after
            // the first failure.
            wResult &= wOk;
        }

        return wResult;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    protected CXtdRepXmlElmtsOther loadNewElmt(IXtdRepLoadRpt aLoader, Element aElmt) {
        CXtdRepXmlElmtsOther wResult = new CXtdRepXmlElmtsOther(this, aElmt);
        if (wResult != null) {
            // Each group loads all its elements as soon as it is created.
            wResult.load(aLoader);
        } else {
            aLoader.loadErrAdd(CXtdIdRsrc.msg_param_tim_unknown, elmtAttr(aElmt, ATTR_ID));
        }
        return wResult;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    protected CXtdId loadGetObjId(CXtdRepXmlElmtsOther aObject) {
        // Groups are keyed by resource id, which the getList().get(RSRC_...) lookups above rely
        // on.
        return aObject.getRsrcId();
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
        return wSB;
    }


}
