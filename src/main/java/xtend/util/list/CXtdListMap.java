/*
 * Keeps key/value entries in list order and finds them by a linear scan that compares keys with
 * equals. When pUnicId is set, which is the default for the no-arg and capacity constructors, add
 * first removes the entry already held for the key. So at most one entry per key remains, and the
 * new entry goes to the end.
 */
package xtend.util.list;

public class CXtdListMap<ClassKey,ClassValue> 
             extends CXtdAbstractList<CXtdListMapEntry<ClassKey,ClassValue>>
{
	private boolean pUnicId = false; 
	
	public CXtdListMap()
    {
    	this(0);
    }
	
	public CXtdListMap(int pInitCapacity)
    {
        this(true,pInitCapacity); // Par défaut le conteneur comporte une clé unique.
    }
    
	public CXtdListMap(boolean pUnicId,int pInitCapacity)
	{
		super(false,false,pInitCapacity);
		this.pUnicId = pUnicId;
	}
	
	@Override
	public CXtdListMap<ClassKey,ClassValue> clone()
	{
		return (CXtdListMap<ClassKey,ClassValue>)super.clone();
	}

	public boolean add(ClassKey aKey,ClassValue aValue)
    {
        return this.add(new CXtdListMapEntry<ClassKey,ClassValue>(aKey,aValue));
    }
	
	@Override
	public boolean add(CXtdListMapEntry<ClassKey,ClassValue> aObject)
    {
        // Entries with a null key are refused and make add return false.
        if (aObject != null && aObject.isValid())
        {
        	if (this.pUnicId)
        	{
        		CXtdListMapEntry<ClassKey,ClassValue> wObj = this.getFirst(aObject.getKey());
        		if (wObj != null)
        		{
        			this.remove(wObj);
        		}
        	}
        	return super.add(aObject);
        }
        return false;
	}
	
	public boolean containsKey(ClassKey aKey)
    {
		return (getFirst(aKey) != null);
	}
	
	public CXtdListMapEntry<ClassKey,ClassValue> getFirst(ClassKey aKey)
	{
		if (aKey != null)
		{
			// When duplicate keys are allowed, the scan returns the oldest matching entry.
			for (CXtdListMapEntry<ClassKey,ClassValue> xEntry : getList())
			{
				if (xEntry.getKey().equals(aKey))
				{
					return xEntry;
				}
			}
		}
		return null;
	}
	
	public ClassValue getFirstValue(ClassKey aKey)
	{
		CXtdListMapEntry<ClassKey,ClassValue> wEnt = getFirst(aKey);
		return (wEnt == null) ? null : wEnt.getValue();
	}
	
	public ClassValue removeFirstValue(ClassKey aKey)
	{
		CXtdListMapEntry<ClassKey,ClassValue> wEnt = getFirst(aKey);
		if (wEnt != null)
		{
			this.remove(wEnt);
		}
		// Null comes back both when no entry matches and when the removed entry held a null value.
		return (wEnt == null) ? null : wEnt.getValue();
	}
}
