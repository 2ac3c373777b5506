/*
 * Base for the per-interface-group lists of DLK mappings. The constructor takes the group, the
 * multi flag and the entity code from the action mapping passed in, and the group dimension from
 * the interface of the DLK's action. addMapping(aLoader, aMapping) wraps each action mapping in a
 * CXtdParamDlkMapping bound to the same DLK and passes it to the subclass's storage hook. It also
 * raises summary flags, so callers can ask which kinds of values the group holds without walking
 * the list.
 */
package xtend.server.rsrcxtend.reposit.param;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.id.IXtdId;

/**
 * Maintains a list of Param Parameter Mapping objects, regrouped by interface Group (when applicable)
 */
abstract public class CXtdParamDlkMappings extends CXtdObjectUtils implements IXtdId<CXtdIdMappingGrp> {
      
    /**
     * Passed to every CXtdParamDlkMapping that addMapping creates.
     */
    private CXtdRepParamDLK pDLK = null;
    
    private CXtdIdEntity pXtdEntity = null;
    private CXtdIdMappingGrp pId = null;
    private int pDim = 0;
    private boolean pIsMulti = false;
    
    /**
     * Only addMapping sets the summary flags, only ever to true; none is cleared afterwards.
     */
    private boolean pHasConstMappings = false;
    private boolean pHasWebMappings = false;
    private boolean pHasSessEntityMappings = false;
    private boolean pHasBlockMappings = false;
    private boolean pHasBlockCurrentMappings = false;
    private boolean pHasBlockHtmlFormMappings = false;
    private boolean pHasBlockSessionMappings = false;
    private boolean pHasBlockRefMappings = false;
    
    public CXtdParamDlkMappings(CXtdParamActMapping aMapping, CXtdRepParamDLK aDLK) {
        pDLK = aDLK;
        pId = aMapping.getInterfaceGroup();
        pIsMulti = aMapping.isMulti();
        // The dimension is 0 when the DLK's action has no interface; otherwise the interface
        // reports it for group pId.
        pDim = aDLK.actGetACT().hasInterface()?aDLK.actGetACT().getInterface().getX3WsrcGroupDim(pId):0;
        pXtdEntity = aMapping.getXtendENTCode();
    }
    public boolean isMulti() {
        return pIsMulti;
    }
    public int getDim() {
        return pDim;
    }
    public CXtdIdEntity getXtdEntity() {
        return pXtdEntity;
    }
    public CXtdParamDlkMapping addMapping(IXtdRepLoadRpt aLoader, CXtdParamActMapping aMapping) {
        CXtdParamDlkMapping wMap = new CXtdParamDlkMapping(aLoader, aMapping, pDLK);
        addMapping(wMap);
        // The else-if chain puts each mapping in at most one top-level category, checked in the
        // order const, web, session entity, block data. A parameter whose value was not found
        // matches none of them and sets no flag.
        if (wMap.isParamConst()) pHasConstMappings = true; 
        else if (wMap.isParamWeb()) pHasWebMappings = true; 
        else if (wMap.isSessionEntity()) pHasSessEntityMappings = true; 
        else if (wMap.isParamBlockData()) {            
            // Block subkinds are recorded only for block data, again at most one per mapping.
            pHasBlockMappings = true; 
            if (wMap.isParamBlockCurrent()) pHasBlockCurrentMappings = true; 
            else if (wMap.isParamBlockHtmlForm()) pHasBlockHtmlFormMappings = true; 
            else if (wMap.isParamBlockReference()) pHasBlockRefMappings = true; 
            else if (wMap.isParamBlockSession()) pHasBlockSessionMappings = true; 
        }
        return wMap;
    }
    /**
     * Storage hook: subclasses keep the mapping in their own list, and getNbMappings counts it.
     */
    abstract protected void addMapping(CXtdParamDlkMapping aMap);
    
    abstract public int getNbMappings();
    
    // IXtdId implementation
    @Override
    public CXtdIdMappingGrp xtdIdGet() {
        return pId;
    }
    @Override
    public String xtdIdGetStr() {
        return pId.xtdIdGetStr();
    }
    public boolean hasSessEntityMappings() {
        return pHasSessEntityMappings;
    }
    public boolean hasWebMappings() {
        return pHasWebMappings;
    }
    public boolean hasOnlyWebMappings() {
        // True when at least one web mapping exists and no block, const or session-entity mapping
        // does; mappings that matched no category do not affect it.
        return (pHasWebMappings && !pHasBlockMappings && !pHasConstMappings && !pHasSessEntityMappings);
    }
    public boolean hasRefMappings() {
        return pHasBlockRefMappings;
    }
    public boolean hasConstMappings() {
        return pHasConstMappings;
    }
    public boolean hasBlockMappings() {
        return pHasBlockMappings;
    }
    public boolean hasBlockCurrentMappings() {
        return pHasBlockCurrentMappings;
    }
    public boolean hasBlockHtmlFormMappings() {
        return pHasBlockHtmlFormMappings;
    }
    public boolean hasBlockReferenceMappings() {
        return pHasBlockRefMappings;
    }
    public boolean hasBlockSessionMappings() {
        return pHasBlockSessionMappings;
    }
    // Object Description 
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
        descrAddProp(wSB, "Id", (pId==null)?"None":pId.xtdIdGetStr());
        descrAddProp(wSB, "Dim", pDim);
        descrAddProp(wSB, "IsMulti", pIsMulti);
        descrAddLine(wSB);
        // The flag lines go into a separate builder so that they can be indented as one block
        // under the header.
        StringBuilder wTmp = new StringBuilder();
        descrAddProp(wTmp, "ConstMappings", pHasConstMappings);
        descrAddProp(wTmp, "WebMappings", pHasWebMappings);
        descrAddProp(wTmp, "SessEntityMappings", pHasSessEntityMappings);
        descrAddProp(wTmp, "BlockMappings", pHasBlockMappings);
        descrAddProp(wTmp, "BlockRefMappings", pHasBlockRefMappings);
        descrAddProp(wTmp, "BlockCurrentMappings", pHasBlockCurrentMappings);
        descrAddProp(wTmp, "BlockHtmlFormMappings", pHasBlockHtmlFormMappings);
        descrAddLine(wTmp, "BlockSessionMappings", pHasBlockSessionMappings);
        descrAddLine(wTmp, "NbMapings", getNbMappings());
        descrAddIndent(wSB, wTmp);        
        return wSB;
    }
}
