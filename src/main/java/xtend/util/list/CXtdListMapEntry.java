/*
 * Key/value pair for the list-backed map; the key is fixed at construction while the value can be
 * replaced. Two entries are equal when both keys are non-null and equal, whatever their values. An
 * entry with a null key equals nothing, not even itself.
 */
package xtend.util.list;

public class CXtdListMapEntry<ClassKey,ClassValue>
{
	private ClassKey    pKey   = null;
	private ClassValue  pValue = null;
	
	public CXtdListMapEntry(ClassKey aKey,ClassValue aValue)
	{
		this.pKey   = aKey;
		this.pValue = aValue;
	}

	public boolean isValid()
	{
		return this.pKey != null;
	}

	public ClassValue getValue()
	{
		return this.pValue;
	}

	public ClassKey getKey()
	{
		return this.pKey;
	}

	public void setValue(ClassValue pValue)
	{
		this.pValue = pValue;
	}
	
    @Override
    public boolean equals(Object pObj)
    {
        if (isValid() && pObj != null && pObj instanceof CXtdListMapEntry)
        {
            CXtdListMapEntry wEntry = (CXtdListMapEntry)pObj;
            return (wEntry.isValid()) ? this.getKey().equals(wEntry.getKey()) : false;
        }
        return false;
    }
}
