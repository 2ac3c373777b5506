/*
 * Synchronized counterpart of the id list: passes true as the synchronization flag, pUnicId
 * defaults to false, and it has no array constructor.
 */
package xtend.util.list;

import xtend.util.id.IXtdId;

public class CXtdListIdSynch<ClassObject extends IXtdId> 
             extends CXtdAbstractListId<ClassObject>
{    
	public CXtdListIdSynch()
    {
    	this(0);
    }
	
	public CXtdListIdSynch(int pInitCapacity)
	{
	    this(pInitCapacity,false);
	}
    
	public CXtdListIdSynch(int pInitCapacity,boolean pUnicId)
    {
        super(true,pInitCapacity,pUnicId);
    }
    
	@Override
	public CXtdListIdSynch<ClassObject> clone()
	{
		return (CXtdListIdSynch<ClassObject>)super.clone();
	}
}
