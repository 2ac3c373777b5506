package xtend.server.wsvc.util;

import java.util.Collection;

import xtend.util.id.CXtdId;
import xtend.util.list.CXtdMapKeyId;

/**
 * Map keyed by CXtdId. It has a fixed policy for duplicate keys and a default value for missing
 * keys.
 */
public class CXWsAdxMap<ClassObject>
{
    
    /**
     * Map of elements
     */
    private CXtdMapKeyId<CXtdId, ClassObject> pList = null;
    
    /**
     * Overwrite boolean used when adding a value with an exsting key.
     * If true then the old value will be removed. 
     * If false the new value will not be added.
     */
    private boolean pOverWrite = false;
    
    /**
     * The default value to be returned in case the key is not found in the keyed list.
     * 
     * If pDefaultValue is null then returns null
     */
    private ClassObject pDefaultValue = null;
    
    /**
     * @param aOverWrite
     * @param aDefaultValue
     * @param aInitialCapacity
     */
    public CXWsAdxMap(boolean aOverWrite, ClassObject aDefaultValue, int aInitialCapacity)
    {
        pList = new CXtdMapKeyId<CXtdId, ClassObject>(aInitialCapacity);
        pOverWrite=aOverWrite;
        pDefaultValue=aDefaultValue;
    }
    
    /**
     *
     * @param aId
     * @return
     */
    public boolean containsKey(CXtdId aId)
    {
        return pList.containsKey(aId);
    }
    
    /**
     * Returns the number of elements of the map
     * @return
     */
    public int size()
    {
        return pList.size();
    }
    
    /**
     * After destroy the map is null, so any call other than destroy throws NullPointerException.
     */
    public void destroy()
    {
        if(pList != null)
        {
            pList.clear();
        }
        pList = null;
        pDefaultValue = null;
    }

    /**
     * Remove the elements associated to the given Id
     * @param aId
     * @return
     */
    public ClassObject removeElmt(CXtdId aId)
    {
        return pList.remove(aId);
    }

    /**
     * Add value to the list
     * 
     * @param aId
     * @param aElmt
     * @return true if the the value was added
     */
    public boolean addElmt(CXtdId aId, ClassObject aElmt)
    {
        // Check the value should be added in case of duplicated key
        boolean wAdd = (pOverWrite) || (!containsKey(aId));  
        
        // With pOverWrite false, an existing key keeps its first value and false is returned. With
        // pOverWrite true, put replaces the value and true is returned even though the key already
        // existed.
        if(wAdd)
        {
            pList.put(aId, aElmt);
        }
        return wAdd;
    }

    /**
     * Add value to the list
     * 
     * @param aId
     * @param aElmt
     * @return true if the the value was added
     */
    public boolean addElmt(int aId, ClassObject aElmt)
    {
        // The key is built from the decimal string of the number. For example, both addElmt(5, x)
        // and addElmt(5L, x) build new CXtdId("5").
        return addElmt(new CXtdId(String.valueOf(aId)), aElmt);
    }

    /**
     * Add value to the list
     * 
     * @param aId
     * @param aElmt
     * @return true if the the value was added
     */
    public boolean addElmt(long aId, ClassObject aElmt)
    {
        return addElmt(new CXtdId(String.valueOf(aId)), aElmt);
    }
    

    /**
     * Return the element associated to the given Id
     * 
     * @param aId
     * @return
     */
    public ClassObject getElmt(CXtdId aId)
    {
        // Because containsKey is checked first, a key stored with a null value returns null, while
        // a missing key returns pDefaultValue.
        return (containsKey(aId))?pList.get(aId):pDefaultValue;

    }

    /**
     * Return the element associated to the given Id
     * 
     * @param aId
     * @return
     */
    public ClassObject getElmt(int aId)
    {
        return getElmt(new CXtdId(String.valueOf(aId)));
    }

    /**
     * Return the element associated to the given Id
     * 
     * @param aId
     * @return
     */
    public ClassObject getElmt(long aId)
    {
        return getElmt(new CXtdId(String.valueOf(aId)));
    }


    /**
     * <br>
     * 
     * @return
     */
    public Collection<ClassObject> getValues()
    {
        return pList.values();
    }
    
}
