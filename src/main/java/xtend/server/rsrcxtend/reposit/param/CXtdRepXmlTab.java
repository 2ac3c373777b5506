/*
 * Keyed variant of the table storage: line objects live in a CXtdMapValId, which gives lookup by
 * identifier but no positional access. put is given only the object, so the key is taken from the
 * object itself. This class fills in the storage hooks used by CXtdRepXmlTabNode's load, check and
 * description passes.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.list.CXtdMapValId;

/**
 * 
 * CXtdRepXmlTab
 */
public abstract class CXtdRepXmlTab<ClassElmt extends CXtdRepXmlLin> extends CXtdRepXmlTabNode<ClassElmt> {

    /** Elements map */
    private CXtdMapValId<ClassElmt> pList = new CXtdMapValId<ClassElmt>();

    //---------------------------------------------------------
    /**
     * Constructor 
     * @param aCreator  - object creator
     * @param aRootElmt - XML "TAB" element
     */
    public CXtdRepXmlTab(CXtdRepositObject aCreator, Element aRootElmt) {
        // Uses the same identifier rule as the list variant: the creator identifier, a dot, then
        // the element's ID attribute. aCreator must be non-null.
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
    public CXtdRepXmlTab(CXtdRepositObject aCreator, CXtdId aId) {
        super(aCreator, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    protected boolean addObject(ClassElmt aObject) {
        // The boolean handed back to add is true only when put returns a non-null value.
        return (pList.put(aObject) != null);
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public Collection<ClassElmt> getObjects() {
        // Values come back in the map's own order, and loadCheck, loadDoAfter and descrToBuilder
        // visit lines in that order.
        return pList.values();
    }

    //-----------------------------------------------------------
    /**
     * Get values iterator
     */
    public Iterator<Map.Entry<CXtdIdAbstract, ClassElmt>> getIterator() {
        // Each entry exposes its CXtdIdAbstract key alongside the line.
        return pList.getIterator();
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
        // A null identifier returns null without a map lookup.
        return ((aId == null) ? null : (ClassElmt) pList.get(aId));
    }

}
