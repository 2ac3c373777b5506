/*
 * Synchronized map with CXtdIdAbstract keys. It is backed by a ConcurrentHashMap when null values
 * are refused, which is the default, and by a synchronized HashMap when they are enabled.
 */
package xtend.util.list;

import xtend.util.id.CXtdIdAbstract;

public class CXtdMapKeyIdSynch<ClassKey extends CXtdIdAbstract,ClassValue> 
             extends CXtdAbstractMap<ClassKey,ClassValue>
{
    public CXtdMapKeyIdSynch()
    {
    	this(0);
    }
	public CXtdMapKeyIdSynch(int pInitCapacity)
	{
		super(SYNCH,NO_NULL_VALUE,pInitCapacity);
	}
	
	public CXtdMapKeyIdSynch(boolean pAcceptNullValue,int pInitCapacity)
	{
		super(SYNCH,pAcceptNullValue,pInitCapacity);
	}
	
	@Override
	public CXtdMapKeyIdSynch<ClassKey,ClassValue> clone()
	{
		return (CXtdMapKeyIdSynch<ClassKey,ClassValue>)super.clone();
	}
}
