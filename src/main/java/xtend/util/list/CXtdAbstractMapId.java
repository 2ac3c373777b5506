/*
 * Keys each stored value by its own id: callers pass only the value, and the id returned by
 * xtdIdGet becomes the key. Null values are never accepted, and remove and contains look an object
 * up by its id rather than by the object itself.
 */
package xtend.util.list;

import java.util.Collection;
import java.util.Map;

import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.IXtdId;

public abstract class CXtdAbstractMapId<ClassValue extends IXtdId> 
              extends CXtdAbstractMap<CXtdIdAbstract,ClassValue>
{
	public CXtdAbstractMapId(boolean pSynchronized,int pInitCapacity)
	{
		super(pSynchronized,NO_NULL_VALUE,pInitCapacity);
	}
	
	public CXtdAbstractMapId(boolean pSynchronized,ClassValue aArray[],int pInitCapacity)
	{
		super(pSynchronized,NO_NULL_VALUE,pInitCapacity);
		// Runs after super, so the backing map already exists; null elements in the array are
		// skipped by put.
		this.putAll(aArray);
	}
	
	public ClassValue put(ClassValue aObject)
	{
		// A null object is ignored. A later object whose id the backing map finds equal replaces
		// the earlier one, which is returned.
		return (aObject == null) ? null : super.put(aObject.xtdIdGet(),aObject);
	}
	
	public ClassValue remove(IXtdId aObject)
    {
    	return (aObject == null) ? null : super.remove(aObject.xtdIdGet());
	}
	
	public boolean contains(IXtdId aValue)
    {
    	return (aValue == null) ? false : super.containsKey((aValue.xtdIdGet()));
	}
    
	@Override
	public CXtdAbstractMapId<ClassValue> clone()
	{
		return(CXtdAbstractMapId<ClassValue>)super.clone();
	}
    
	public void putAll(Collection<ClassValue> pCol)
    {
		if (pCol != null && pCol.size() != 0)
		{
			for (ClassValue xVal : pCol)
			{
				put(xVal);
			}
		}
	}
	
	public void putAll(ClassValue[] pArray)
    {
		if (pArray != null && pArray.length != 0)
		{
			for(ClassValue xVal : pArray)
			{
				put(xVal);
			}
		}
	}
    @Override
    public StringBuilder entryToString(StringBuilder pBuffer,Map.Entry<CXtdIdAbstract,ClassValue> pEntry,boolean pKeys,boolean pValues)
    {
    	if (pKeys)
    	{
    		pBuffer.append("[").append(pEntry.getKey().xtdIdGetStr()).append("]");
    	}
    	
    	if (pValues)
		{
		    // This is a reference comparison: when an object is stored as its own key, its text is
		    // printed once, as the key.
		    if(pEntry.getKey() != pEntry.getValue())
		    {
		        ClassValue wVal = pEntry.getValue();
    	        pBuffer.append(" - [").append((wVal == null) ? wVal : wVal.toString()).append("]");
		    }
		}
		
		return pBuffer;
    }
}
