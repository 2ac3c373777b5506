/*
 * Synchronized map for any key type, backed by a ConcurrentHashMap unless null values are enabled;
 * every constructor needs a capacity.
 */
package xtend.util.list;

public class CXtdMapSynch<ClassKey,ClassValue> 
             extends CXtdAbstractMap<ClassKey,ClassValue>
{
	public CXtdMapSynch(int pInitCapacity)
	{
		super(SYNCH,NO_NULL_VALUE,pInitCapacity);
	}
	
	public CXtdMapSynch(boolean pAcceptNullValue,int pInitCapacity)
	{
		super(SYNCH,pAcceptNullValue,pInitCapacity);
	}
	
	@Override
	public CXtdMapSynch<ClassKey,ClassValue> clone()
	{
		return (CXtdMapSynch<ClassKey,ClassValue>)super.clone();
	}
}
