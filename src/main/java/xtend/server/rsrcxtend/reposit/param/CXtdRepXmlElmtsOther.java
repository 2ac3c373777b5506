/*
 * Holds the parameters of one resource kind read from an XML element. Each child element becomes a
 * typed CXtdRepParam subclass, chosen by comparing this object's own identifier with the
 * CXtdIdXmlRsrc constants. The two overridden hooks give the generic base class a new parameter
 * for each XML element and the key it is stored under, which is the parameter's own identifier. A
 * flag set from the loaded parameter's isToken answer is exposed through hasTokens.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdXmlRsrc;

/**
 * 
 * CXtdRepXmlElmtsOther
 */
public class CXtdRepXmlElmtsOther extends CXtdRepXmlElmts<CXtdRepParam, CXtdId> {

    /** TOKEN state */
    private boolean phasTokens = false;

    //---------------------------------------------------------
    /**
     * Constructor 
     * @param aCreator  - object creator
     * @param aElmt     - XML "RSRC" element
     */
    public CXtdRepXmlElmtsOther(CXtdRepositObject aCreator, Element aElmt) {
        // Both the resource identifier and the plain object identifier come from the same ID
        // attribute of the element. An element whose ID matches RSRC_MES therefore makes this list
        // build CXtdRepParamMES objects.
        super(aCreator, new CXtdIdXmlRsrc(elmtAttr(aElmt, ATTR_ID)),
                new CXtdId(elmtAttr(aElmt, ATTR_ID)), aElmt);
    }

    //---------------------------------------------------------
    @Override
    public void destroy() {
        super.destroy();
    }

    //---------------------------------------------------------
    @Override
    protected CXtdRepParam loadNewElmt(IXtdRepLoadRpt aLoader, Element aElmt) {
        CXtdRepParam wResult = null;
        try {
            // The choice depends only on this list's identifier, not on the element passed in, so
            // every element under one list becomes the same parameter class. An identifier that
            // matches none of the branches leaves the result null, and no error is reported.
            CXtdId wRsrcId = xtdIdGet();
            if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_FCY)) {
                wResult = CXtdRepParamFCY.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_FLD)) {
                wResult = CXtdRepParamFLD.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_MES)) {
                wResult = CXtdRepParamMES.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_SPE)) {
                wResult = CXtdRepParamSPE.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_INT)) {
                wResult = CXtdRepParamINT.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_PAG)) {
                wResult = CXtdRepParamPAG.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_ENT)) {
                wResult = CXtdRepParamENT.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_BLC)) {
                wResult = CXtdRepParamBLC.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_DLK)) {
                wResult = CXtdRepParamDLK.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_ACT)) {
                wResult = CXtdRepParamACT.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_CND)) {
                wResult = CXtdRepParamCND.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_MEN)) {
                wResult = CXtdRepParamMEN.newInstance(this, aLoader, aElmt);
            } else if (wRsrcId.equals(CXtdIdXmlRsrc.RSRC_PRF)) {
                wResult = CXtdRepParamPRF.newInstance(this, aLoader, aElmt);
            }

            // The flag is reassigned on every call, so after loading it holds the answer for the
            // element loaded last. A null result sets it to false, and an exception thrown before
            // this line leaves it unchanged.
            phasTokens = ((wResult != null) && wResult.isToken());
        } catch (Exception e) {
            // Any exception from a factory is recorded on the load report instead of propagating,
            // and null is returned for that element.
            loadErrAdd(aLoader, e);
        }
        return wResult;
    }

    //---------------------------------------------------------
    @Override
    protected CXtdId loadGetObjId(CXtdRepParam aObject) {
        return aObject.xtdIdGet();
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Indicate if Xtend has tokens params  
     */
    public boolean hasTokens() {
        // Reflects the flag set by the most recent loadNewElmt call; it is false before any load.
        return phasTokens;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        return super.descrToBuilder(aSB);
    }

}
