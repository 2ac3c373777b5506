/*
 * Unsynchronized map over a plain HashMap. Null values are refused unless enabled, and a capacity
 * of 0 becomes 16.
 */
package xtend.util.list;

public class CXtdMap<ClassKey,ClassValue> extends CXtdAbstractMap<ClassKey,ClassValue>
{
    public CXtdMap()
    {
    	this(0);
    }
	public CXtdMap(int pInitCapacity)
	{
		super(NO_SYNCH,NO_NULL_VALUE,pInitCapacity);
	}
	
	public CXtdMap(boolean pAcceptNullValue,int pInitCapacity)
	{
		super(NO_SYNCH,pAcceptNullValue,pInitCapacity);
	}
	
	@Override
	public CXtdMap<ClassKey,ClassValue> clone()
	{
		return (CXtdMap<ClassKey,ClassValue>)super.clone();
	}
}
