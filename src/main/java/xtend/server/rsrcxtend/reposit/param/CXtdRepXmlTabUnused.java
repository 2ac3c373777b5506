/*
 * Placeholder table with the empty identifier; it never builds lines, so loading leaves it empty,
 * and it reports itself as unused.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;

/**
 * 
 * CXtdRepXmlTabUnused
 */
public class CXtdRepXmlTabUnused extends CXtdRepXmlTab<CXtdRepXmlLin> {

    public CXtdRepXmlTabUnused(CXtdRepositObject aCreator) {
        super(aCreator, CXtdId.EMPTY_ID);
    }

    @Override
    protected CXtdRepXmlLin loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
        // Returning null makes load skip every LIN element.
        return null;
    }

    @Override
    public boolean isUsed() {
        return false;
    }

}
