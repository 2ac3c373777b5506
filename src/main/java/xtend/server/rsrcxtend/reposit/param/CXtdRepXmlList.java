/*
 * Ordered collection of line objects for an XML table, kept in a CXtdListId so elements can be
 * fetched both by identifier and by position. It supplies the storage operations that
 * CXtdRepXmlTabNode's loading, checking and description code rely on. On top of these it adds
 * positional access, an iterator and clear.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdListId;

/**
 * 
 * CXtdRepXmlList
 */
public abstract class CXtdRepXmlList<ClassElmt extends CXtdRepXmlLin> extends CXtdRepXmlTabNode<ClassElmt> {

    /** Elements list */
    private CXtdListId<ClassElmt> pList = new CXtdListId<ClassElmt>();

    //---------------------------------------------------------
    /**
     * Constructor 
     * @param aCreator  - object creator
     * @param aRootElmt - XML "TAB" element
     */
    public CXtdRepXmlList(CXtdRepositObject aCreator, Element aRootElmt) {
        // The list identifier is the creator's identifier, a dot, then the element's ID attribute,
        // so a creator id P1 with attribute COLS gives P1.COLS. aCreator must be non-null here,
        // since its identifier is read directly.
        this(aCreator,
                new CXtdId(new StringBuilder(aCreator.xtdIdGetStr())
                        .append('.').append(elmtAttr(aRootElmt, ATTR_ID))
                        .toString()));
    }

    //-----------------------------------------------------------
    /**
     * Constructor for purpose
     * @param aCreator   - Object creator
     * @param aId        - Object ID
     */
    public CXtdRepXmlList(CXtdRepositObject aCreator, CXtdId aId) {
        super(aCreator, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    protected boolean addObject(ClassElmt aObject) {
        // CXtdRepXmlTabNode.add calls this only after checking that the element's identifier is
        // non-null and valid. The result is whatever CXtdListId.add reports.
        return pList.add(aObject);
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public Collection<ClassElmt> getObjects() {
        return pList.getList();
    }

    //-----------------------------------------------------------
    /**
     * Get values iterator
     */
    public Iterator<ClassElmt> getIterator() {
        return pList.iterator();
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean isEmpty() {
        return pList.isEmpty();
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public int getSize() {
        return pList.size();
    }

    //----------------------------------------------------------------------------------------------------------------
    @SuppressWarnings("unchecked")
    @Override
    public ClassElmt getObject(CXtdId aId) {
        // A null identifier short-circuits to null without touching the list.
        return ((aId == null) ? null : (ClassElmt) pList.get(aId));
    }

    //-----------------------------------------------------------
    /**
     * Get ITEM at specified index  
     */
    @SuppressWarnings("unchecked")
    public ClassElmt getObject(int aIdx) {
        // Lookup is by position rather than by identifier. Rejected lines are never added, so a
        // line's position here can differ from the rank it was built with.
        return (ClassElmt) pList.get(aIdx);
    }

    //----------------------------------------------------------------------------------------------------------------
    public void clear() {
        // Empties the list; only this list variant offers clearing.
        pList.clear();
    }

}
