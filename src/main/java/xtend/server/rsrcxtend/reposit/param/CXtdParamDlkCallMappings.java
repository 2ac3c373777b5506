/*
 * Collects the call-side field mappings of one interface group in insertion order. The base class
 * builds each CXtdParamDlkMapping and updates its flags, then passes it to addMapping here for
 * storage.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

import xtend.util.list.CXtdList;

public class CXtdParamDlkCallMappings extends CXtdParamDlkMappings {
    private CXtdList<CXtdParamDlkMapping> pMappings = new CXtdList<CXtdParamDlkMapping>();
    public CXtdParamDlkCallMappings(CXtdParamActMapping aMapping, CXtdRepParamDLK aDLK) {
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
    public Collection<CXtdParamDlkMapping> getMappings() {
        return pMappings.getList();
    }
}
