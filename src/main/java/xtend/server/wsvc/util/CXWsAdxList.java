package xtend.server.wsvc.util;

import java.util.Collection;

import xtend.util.list.CXtdList;

public class CXWsAdxList<ClassObject>
{
    
    /**
     * List of elements
     */
    private CXtdList<ClassObject> pList = null;

    public CXWsAdxList()
    {
        // Starts with an initial capacity of 0.
        this(0);
    }
    
    /**
     * @param aInitialCapacity
     */
    public CXWsAdxList(int aInitialCapacity)
    {
        pList = new CXtdList<ClassObject>(aInitialCapacity);
    }
    
    /**
     * After destroy pList is null, so size, addElmt, getElmt and getValues throw
     * NullPointerException. Do not use the instance again.
     */
    public void destroy()
    {
        if(pList != null)
        {
            pList.clear();
        }
        pList = null;
    }
    
    /**
     * Returns the number of elements of the list
     * @return
     */
    public int size()
    {
        return pList.size();
    }

    /**
     * Add value to the list
     * 
     * @param aElmt
     * @return true if the value was added. Overwrite is meaningless as the list is not keyed
     */
    public boolean addElmt(ClassObject aElmt)
    {
        return pList.add(aElmt);
    }

    /**
     * @param aIdx
     * @return
     */
    public ClassObject getElmt(int aIdx)
    {
        return pList.get(aIdx);
    }

    /**
     * 
     * @return
     */
    public Collection<ClassObject> getValues()
    {
        return pList.getList();
    }
    
}
