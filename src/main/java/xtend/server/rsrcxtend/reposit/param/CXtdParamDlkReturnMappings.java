/*
 * Keeps the return-side field mappings of one interface group and exposes them through
 * IXtdX3ReturnGroupMapping, mostly by delegating to the base class's id, multi flag and entity
 * code.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdIdEntity;
import xtend.util.id.CXtdIdMappingGrp;
import xtend.util.list.CXtdList;

/**
 * Maintains a list of Param Parameter Mapping objects, regrouped by interface Group (when applicable)
 */
public class CXtdParamDlkReturnMappings extends CXtdParamDlkMappings implements IXtdX3ReturnGroupMapping {
      
    /**
     * Holds the CXtdParamDlkMapping instances created by the base addMapping, typed by the return
     * interface.
     */
    private CXtdList<IXtdX3ReturnFieldMapping> pMappings = new CXtdList<IXtdX3ReturnFieldMapping>();
    public CXtdParamDlkReturnMappings(CXtdParamActMapping aMapping, CXtdRepParamDLK aDLK) {
        super(aMapping, aDLK);                                   
    }
    @Override
    public void addMapping(CXtdParamDlkMapping aMap) {
        pMappings.add(aMap);
    }
    @Override
    public int getNbMappings() {
        return pMappings.size();
    }
    public Collection<IXtdX3ReturnFieldMapping> getMappings() {
        return pMappings.getList();
    }
    // IXtdX3ReturnGroupMapping implementation
    @Override
    public CXtdIdEntity rtnMapGetXtendEntity() {
        return getXtdEntity();
    }
    @Override
    public CXtdIdMappingGrp rtnMapGetInterfaceGroup() {
        return xtdIdGet();
    }
    @Override
    public boolean rtnMapIsMulti() {
        return isMulti();
    }
    @Override
    public Collection<IXtdX3ReturnFieldMapping> rtnMapGetFieldMappings() {
        return pMappings.getList();
    }
    @Override
    public int rtnMapGetNbFieldMappings() {
        return getNbMappings();
    }
    @Override
    public void rtnMapAddMapping(IXtdRepLoadRpt aLoader, IXtdX3ReturnFieldMapping aMapping) {
        // aMapping must be a CXtdParamActMapping, or the cast throws ClassCastException. It is
        // wrapped in a new DLK mapping and the group flags are updated, so the stored object is
        // not aMapping itself.
        addMapping(aLoader, (CXtdParamActMapping) aMapping);
    }
    @Override
    public String rtnMapDescrToString() {
        StringBuilder wSb = new StringBuilder();
        // Writes one line per field mapping in insertion order; an empty group yields an empty
        // string.
        for (IXtdX3ReturnFieldMapping xMapping : pMappings.getList()) {
            descrAddLine(wSb, xMapping.rtnMapDescrToString());
        }
        return wSb.toString();
    }
    // Object Description 
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        StringBuilder wSB = super.descrToBuilder(aSB);
        descrAddLine(wSB, rtnMapDescrToString());
        return wSB;
    }
}
