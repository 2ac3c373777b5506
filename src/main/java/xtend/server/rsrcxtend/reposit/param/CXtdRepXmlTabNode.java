/*
 * Shared base for XML tables whose rows are CXtdRepXmlLin objects. It reads every LIN child of a
 * table element and asks the subclass to build a line for each one. Accepted lines are stored
 * through abstract storage hooks, which subclasses implement as a list or a map, and lines without
 * a valid identifier are rejected at insertion. After loading, loadCheck validates each line and
 * records the combined result, loadDoAfter forwards the post-load step to every line, and
 * descrToBuilder prints one description line per stored object.
 */
package xtend.server.rsrcxtend.reposit.param;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;

/**
 * 
 * CXtdRepXmlTabNode
 */
public abstract class CXtdRepXmlTabNode<ClassElmt extends CXtdRepXmlLin> extends CXtdRepositObject<CXtdId> {

    /** Load OK state */
    private boolean pLoadOk = false;

    //---------------------------------------------------------
    /**
     * Constructor
     * @param aCreator  - Object creator
     * @param aRootElmt - XML "TAB" element
     */
    public CXtdRepXmlTabNode(CXtdRepositObject aCreator, Element aRootElmt) {
        // The table identifier is the creator's identifier, a dot, then the root element's ID
        // attribute, so P1 and COLS give P1.COLS. A null creator fails here.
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
    public CXtdRepXmlTabNode(CXtdRepositObject aCreator, CXtdId aId) {
        super(aCreator, aId);
    }

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Build new LIN element
     * @param aLoader     Load report
     * @param aElmt       "LIN" XML element
     * @param aNodeIdx    Idx
     */
    protected abstract ClassElmt loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aNodeIdx);

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Get values collection
     */
    protected abstract Collection<ClassElmt> getObjects();

    //-----------------------------------------------------------
    /**
     * Add object to the structure
     */
    protected abstract boolean addObject(ClassElmt aObject);

    //-----------------------------------------------------------
    /**
     * Does structure contain objects
     */
    public abstract boolean isEmpty();

    //-----------------------------------------------------------
    /**
     * Number of items 
     */
    public abstract int getSize();

    //-----------------------------------------------------------
    /**
     * Get object for specified Id 
     */
    public abstract ClassElmt getObject(CXtdId aId);

    //----------------------------------------------------------------------------------------------------------------
    /**
     * Load all properties
     * @param aLoader     Load report
     * @param aRootTable  XML node element
     */
    public void load(IXtdRepLoadRpt aLoader, Element aRootTable) {
        // Load Lines
        NodeList wList = elmtList(aRootTable, TAG_LIN);
        // A missing LIN list is tolerated and simply leaves the table empty.
        if (wList != null) {
            ClassElmt wLine;
            int wLen = wList.getLength();
            for (int wIdx = 0; wIdx < wLen; wIdx++) {
                // The index passed is the zero-based position among LIN elements, and rejected
                // elements are counted too. A CXtdRepXmlLin built with this index stores it as a
                // one-based rank.
                wLine = loadNewLIN(aLoader, (Element) wList.item(wIdx), wIdx);
                // A subclass returning null makes this element be skipped silently.
                if (wLine != null) {
                    add(wLine);
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean loadCheck(IXtdRepLoadRpt aLoader) {
        // Starting at true lets an empty table pass. The non-short-circuiting &= below checks
        // every line even after one fails, and each line keeps its own result through loadSetOk.
        pLoadOk = true;
        for (ClassElmt xLine : getObjects()) {
            xLine.loadSetOk(xLine.loadCheck(aLoader));
            pLoadOk &= xLine.loadIsOk();
        }
        return pLoadOk;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public void loadDoAfter(IXtdRepLoadRpt aLoader) {
        // Only stored lines are visited, so elements rejected during load never receive the
        // after-load step.
        for (ClassElmt xLine : getObjects()) {
            xLine.loadDoAfter(aLoader);
        }
    }

    //-----------------------------------------------------------
    /**
     * Indicate if load is OK
     * @return Returns the load OK state.
     */
    public boolean loadIsOk() {
        return pLoadOk;
    }

    //----------------------------------------------------------------------------------------------------------------
    protected boolean add(ClassElmt aObject) {
        if (aObject == null)
            return false;

        // An object whose identifier is null or fails isValid is written to the trace and refused.
        // The storage hooks therefore never see such an object.
        if ((aObject.xtdIdGet() != null) && aObject.xtdIdGet().isValid()) {
            return addObject(aObject);
        } else {
            traceWrite("TAB object [" + xtdIdGet() + "] - Class[" + aObject.getClassName()
                    + "] - Try to add object with empty ID");
            return false;
        }
    }

    //-----------------------------------------------------------
    /**
     * Check if table is in use
     */
    public boolean isUsed() {
        // CXtdRepXmlTabUnused overrides this to return false.
        return true;
    }

    //-----------------------------------------------------------
    /**
     * Check if table contains specified ID
     */
    public boolean contains(CXtdId aId) {
        // This relies on the subclass getObject, which returns null for a null identifier in both
        // the list and the map variant, so contains(null) is false.
        return this.getObject(aId) != null;
    }

    //----------------------------------------------------------------------------------------------------------------
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB) {
        // A null builder is replaced by a new one, so the caller reads the output from the return
        // value.
        StringBuilder wSB = (aSB == null) ? new StringBuilder() : aSB;
        for (ClassElmt wLine : getObjects()) {
            descrAddLine(wSB, wLine.toString());
        }
        return wSB;
    }

}
