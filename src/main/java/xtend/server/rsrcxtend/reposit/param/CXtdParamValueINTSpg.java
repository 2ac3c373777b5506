/*
 * Built the same way as the action value: the base class receives a PARCOD CXtdId and null, and
 * the element is loaded inside the constructor.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;

public class CXtdParamValueINTSpg extends CXtdParamAbstractValue {
    
    public CXtdParamValueINTSpg(final CXtdRepositObject aCreator, final IXtdRepLoadRpt aLoader, final Element aRootElmt, int aIdx) {
        super(aCreator, aIdx, new CXtdId("PARCOD"), null);
        load(aLoader, aRootElmt);
    }
}
