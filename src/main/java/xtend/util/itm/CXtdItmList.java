package xtend.util.itm;

import com.ixvodex.util.CXDescrUtil;

import java.util.Collection;

import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.CXtdIdField;
import xtend.util.list.CXtdMapValId;

/**
 * List of <b>CXtdItem</b><br>
 * List of objects indexed by "Id".<br>
 */
public class CXtdItmList extends CXDescrUtil {
    private CXtdMapValId<CXtdItem> pDataList = null;
    
    /**
     * Constructor of this class<br>
     * No capacity is defined here<br>
     */
    public CXtdItmList() { this(0); }

    /**
     * Constructor of this class<br>
     * Capacity is defined here<br>
     */
    public CXtdItmList(int aInitialCapacity) { pDataList = new CXtdMapValId<CXtdItem>(aInitialCapacity); }
    
    /**
     * Destroys every item before emptying the list, so items still used elsewhere lose their
     * values.
     */
    public void destroy() {
        for (CXtdItem xItm : pDataList.values()) {
            xItm.destroy();
        }
        pDataList.clear();
    }

	/**
	 * Puts the tuple Field + Value in the list<br>
	 * @return the result of putting the item if it is valid, null otherwise<br>
	 */
	public CXtdItem put(CXtdIdField aId, CXtdItmVal aVal) { return put(new CXtdItem(aId, aVal)); }

	/**
	 * Puts the specified <b>aItm</b> into this item list<br>
     * <b>aItm</b> must be valid - Only valid elements could be put inside the list.<br>
	 */
	public CXtdItem put(CXtdItem aItm) { 
		// Null or invalid items are dropped without error.
		if (aItm != null && aItm.isValid()) {
		    return pDataList.put(aItm);
		} else {
			return null;
		}
	}
	
	/**
	 * Add all <b>CXtdItem</b> from <b>aColl</b> into this list<br>
	 */
    public void putAll(Collection<CXtdItem> aColl) {
        // Items go straight to the map, without the isValid() check that put(CXtdItem) applies.
        pDataList.putAll(aColl);
    }

    /**
     * Add all <b>CXtdItem</b> from <b>aColl</b> into this list<br>
     */
    public void putAll(CXtdItem[] aColl) {
        pDataList.putAll(aColl);
    }
    
    public void clear() {
        pDataList.clear();
    }

	/**
     * Returns the object identified by <b>aId</b>, if it exists in this List<br>
     * No value can be returned -&gt; null<br>
     * If <b>aId</b> is null, <b>null</b> will be also returned<br>
	 */
	public CXtdItem get(CXtdId aId) {
        return aId == null ? null : pDataList.get(aId);
    }
	
    /**
     * Removes the object identified by <b>aId</b>, if it exists in this List<br>:
     * No value can be removed -&gt; null<br>
     * If <b>aId</b> is null, <b>null</b> will be also returned<br>
     */
    public CXtdItem remove(CXtdId aId) {
        // The cast throws a ClassCastException if aId is not a CXtdIdAbstract.
        return aId == null ? null : pDataList.remove((CXtdIdAbstract) aId);
    }
    
    /**
     * Returns true if the object identified by <b>aId</b> is already within this List<br>
     * If <b>aId</b> is null, this method returns false<br>
     */
    public boolean contains(CXtdId aId) {
        return aId == null ? false : pDataList.contains(aId);
    }
    
    /**
     * Returns the number of objects currently embedded in this List<br>
     */
    public int size() { return pDataList.size(); }

    /**
     * Returns true if this list is considered as empty - no CXtdItem!<br>
     */
    public boolean isEmpty() { return pDataList.isEmpty(); }

	/**
	 * Returns the inner collection<br>
	 */
	public Collection<CXtdItem> values() {
	    return pDataList.values();
	}
}
