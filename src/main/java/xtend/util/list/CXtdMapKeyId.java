/*
 * Unsynchronized HashMap-backed map whose keys must be CXtdIdAbstract subtypes. Null values are
 * refused unless the constructor flag enables them.
 */
package xtend.util.list;

import xtend.util.id.CXtdIdAbstract;

public class CXtdMapKeyId<ClassKey extends CXtdIdAbstract,ClassValue> 
             extends CXtdAbstractMap<ClassKey,ClassValue>
{
    public CXtdMapKeyId()
    {
    	this(0);
    }
	public CXtdMapKeyId(int pInitCapacity)
	{
		super(NO_SYNCH,NO_NULL_VALUE,pInitCapacity);
	}
	
	public CXtdMapKeyId(boolean pAcceptNullValue,int pInitCapacity)
	{
		super(NO_SYNCH,pAcceptNullValue,pInitCapacity);
	}
	@Override
	public CXtdMapKeyId<ClassKey,ClassValue> clone()
	{
		return (CXtdMapKeyId<ClassKey,ClassValue>)super.clone();
	}
}
