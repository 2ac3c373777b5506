/*
 * Unsynchronized list of id-bearing objects; pUnicId, false unless given, goes to the parent with
 * the synchronization flag set to false.
 */
package xtend.util.list;

import xtend.util.id.IXtdId;

public class CXtdListId<ClassObject extends IXtdId> 
             extends CXtdAbstractListId<ClassObject>
{    
	public CXtdListId()
    {
    	this(0);
    }
	
	public CXtdListId(int pInitCapacity)
	{
	    this(pInitCapacity,false);
	}
    
	public CXtdListId(int pInitCapacity,boolean pUnicId)
    {
        super(false,pInitCapacity,pUnicId);
    }
    
	public CXtdListId(ClassObject aArray[],int pInitCapacity)
    {
		super(aArray,false,pInitCapacity);
    }
	
	@Override
	public CXtdListId<ClassObject> clone()
	{
		return (CXtdListId<ClassObject>)super.clone();
	}
}
