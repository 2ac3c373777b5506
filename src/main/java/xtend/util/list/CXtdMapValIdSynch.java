/*
 * Synchronized map keyed by each value's id. Since null values are never accepted, newMapInstance
 * backs it with a ConcurrentHashMap.
 */
package xtend.util.list;

import xtend.util.id.IXtdId;

public class CXtdMapValIdSynch<ClassValue extends IXtdId> 
             extends CXtdAbstractMapId<ClassValue>
{
    public CXtdMapValIdSynch()
    {
    	this(0);
    }
	public CXtdMapValIdSynch(int pInitCapacity)
	{
		super(SYNCH,pInitCapacity);
	}
	
	public CXtdMapValIdSynch(ClassValue pArray[],int pInitCapacity)
	{
		super(SYNCH,pArray,pInitCapacity);
	}
	
	@Override
	public CXtdMapValIdSynch<ClassValue> clone()
	{
		return (CXtdMapValIdSynch<ClassValue>)super.clone();
	}
}
