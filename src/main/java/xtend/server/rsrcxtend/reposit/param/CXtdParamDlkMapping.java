/*
 * Specialises an action mapping for one DLK. It copies a loaded CXtdParamActMapping, looks up the
 * matching parameter value in the DLK when the mapping names a parameter, and derives whether the
 * mapping accepts line indexes. The is* predicates then classify the mapping by the kind of that
 * value, and each returns false when no value was found.
 */
package xtend.server.rsrcxtend.reposit.param;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdIdRsrc;

public class CXtdParamDlkMapping extends CXtdParamActMapping {
    
    private CXtdParamValueAction pParamValue  = null;
    private boolean pIsMultiLines = false;
    
    protected void initDlkMapping(IXtdRepLoadRpt aLoader, CXtdRepParamDLK aDLK) {
        // super.isParameter is needed here because the override also requires pParamValue, which
        // is still null at this point.
        if (super.isParameter()) {            
            pParamValue = aDLK.actGetParam(getParamName());
            // A parameter missing from the DLK is only a warning. pParamValue stays null, so the
            // isParameter override and every isParam* predicate return false afterwards.
            if (pParamValue==null) loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_map_dlknoparam, getParamName(), aDLK.xtdIdGetStr()); 
            else {
                // Block data takes the setting from its block id, web values always accept line
                // indexes and constants never do; any other kind leaves false.
                if (isParamBlockData()) {
                    pIsMultiLines = pParamValue.paramValXtdBlocId().paramAcceptLineIdx();
                } else if (isParamWeb()) {
                    pIsMultiLines = true;
                } else if (isParamConst()) {
                    pIsMultiLines = false;
                } 
            }   
        } else if (isXtdSessEntityField()){
            // Entity fields take the setting from the entity code instead.
            pIsMultiLines = getXtendENTCode().paramAcceptLineIdx();                
        }            
    }
    public CXtdParamDlkMapping(IXtdRepLoadRpt aLoader, CXtdParamActMapping aToCopy, CXtdRepParamDLK aDLK) {
        super(aToCopy);
        initDlkMapping(aLoader, aDLK);
    }
    public CXtdParamValueAction getParamValue() {
        return pParamValue;
    } 
    public boolean paramAcceptLineIdx() {
        return pIsMultiLines;
    }
    public boolean isSessionEntity() {
        return super.isXtdSessEntityField();
    }
    @Override
    public boolean isParameter() {
        // False for a parameter whose value was not found in the DLK.
        return super.isParameter() && (pParamValue!=null);
    }
    public boolean isParamWeb() {
        return (pParamValue!=null) && pParamValue.paramValIsWeb();
    }
    public boolean isParamConst() {
        return (pParamValue!=null) && pParamValue.paramValIsConst();
    }
    public boolean isParamBlockData() {
        return (pParamValue!=null) && pParamValue.paramValIsBlockData();
    }
    public boolean isParamBlockCurrent() {
        return (pParamValue!=null) && pParamValue.paramValIsBlockCurrent();
    }
    public boolean isParamBlockHtmlForm() {
        return (pParamValue!=null) && pParamValue.paramValIsBlockHtmlForm();
    }
    public boolean isParamBlockHttpCookie() {
        return (pParamValue!=null) && pParamValue.paramValIsBlockHtmlForm();
    }
    public boolean isParamBlockReference() {
        return (pParamValue!=null) && pParamValue.paramValIsBlockRef();
    }
    public boolean isParamBlockSession() {
        return (pParamValue!=null) && pParamValue.paramValIsBlockSession();
    }
    // Object Description 
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
        descrAddProp(wSB, "Type", (isParameter())?"Parameter":"SessionEntity");
        descrAddProp(wSB, "IsMultiLines", pIsMultiLines);
        if (pParamValue!=null) {
            descrAddLine(wSB);
            descrAddIndent(pParamValue.descrToString());
        }
        return wSB;
    }
}
