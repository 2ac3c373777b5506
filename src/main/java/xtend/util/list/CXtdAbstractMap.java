/*
 * Wraps a java.util Map chosen once at construction and filters what enters it: put refuses null
 * keys, and refuses null values unless the null-value flag is set. The synchronization and
 * null-value flags are fixed by subclass constructors, and they also pick the backing map type in
 * newMapInstance. putAll feeds each entry through put, so the same filtering applies. Reads,
 * removals and views go straight to the backing map.
 */
package xtend.util.list;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import xtend.util.excep.CXtdInternalError;

/**
 * Map abstraite xtend
 * 
 * L'Interface iXtdId n'est pas utilisable avec cette classe il faut utiliser CXtdIdAbstract comme type pour les clés sinon la valeur de clé ne sera pas utilisable.
 * Il faut utiliser la class CXtdAbstractMapId<ClassValue extends iXtdId> pour utiliser les xtdId en valeur et en clé.
 */
@SuppressWarnings("unchecked")
public abstract class CXtdAbstractMap<ClassKey,ClassValue> 
implements Cloneable
{
    public static final boolean SYNCH         = true;
    public static final boolean NO_SYNCH      = false;
	public static final boolean NULL_VALUE    = true;
	public static final boolean NO_NULL_VALUE = false;
    
                                
	/**
	 * Exposed live by getMap and by the key and value views, so writes made through them skip the
	 * checks in put.
	 */
	private Map<ClassKey,ClassValue> pMap                 = null;
    private boolean                  pSynchronized        = false;
	private boolean                  pAcceptNullValue     = false;
	private int                      pInitialCapacity     = 16;
	

	public CXtdAbstractMap(boolean pSynchronized,boolean pAcceptNullValue,int pInitCapacity)
	{
		// Capacities of 0 or less become 16, so the no-arg subclass constructors, which pass 0,
		// get a capacity of 16.
		this.pInitialCapacity     = (pInitCapacity > 0) ? pInitCapacity : 16;
		this.pMap                 = newMapInstance(pSynchronized, pAcceptNullValue, this.pInitialCapacity);
		this.pSynchronized        = pSynchronized;
		this.pAcceptNullValue     = pAcceptNullValue;
	}
	
	@Override
	public CXtdAbstractMap<ClassKey,ClassValue> clone()
	{
        CXtdAbstractMap<ClassKey,ClassValue> wClone = null;
        try
        {
		    wClone                  = (CXtdAbstractMap<ClassKey,ClassValue>)super.clone();
		    wClone.pSynchronized    = this.pSynchronized;
		    wClone.pInitialCapacity = this.pInitialCapacity;
			// super.clone copies the field reference, so without a fresh map the clone and the
			// original would share one map. The entries are copied, but their key and value
			// objects stay shared.
			wClone.pMap             = newMapInstance(this.pSynchronized,this.pAcceptNullValue,this.pInitialCapacity);
			wClone.pMap.putAll(this.pMap);
            return wClone;
        }
        catch (CloneNotSupportedException e)
        {
            throw new CXtdInternalError(this,e,"clone");
        }
	}

	
	public boolean isSynchronized()
	{
		return this.pSynchronized;
	}
	
	public boolean acceptNullValue()
	{
		return this.pAcceptNullValue;
	}
	
	public ClassValue put(ClassKey aKey,ClassValue aValue)
	{
		// Returns null for a refused pair as well as for a new key, so the result cannot tell the
		// two apart.
		return ((aKey != null) && (aValue != null || this.pAcceptNullValue) ) ?  this.pMap.put(aKey,aValue) : null;
	}
	
	public void putAll(Map<ClassKey,ClassValue> aMap)
	{
		if (aMap != null && aMap.size() != 0)
		{
		    Iterator<Map.Entry<ClassKey,ClassValue>> xIt = aMap.entrySet().iterator();
			
			while(xIt.hasNext())
			{
			    Map.Entry<ClassKey,ClassValue> wEntry = xIt.next();
				this.put(wEntry.getKey(),wEntry.getValue());
			}
		}
	}
	
	public void putAll(CXtdAbstractMap<ClassKey, ClassValue> aMap)
	{
		if (aMap != null && aMap.size() != 0)
		{
			putAll(aMap.getMap());
		}
	}
	public ClassValue get(ClassKey aId)
	{
		// The check keeps a null key away from a ConcurrentHashMap, which throws
		// NullPointerException on it. remove, containsKey and containsValue have no such check.
		return (aId == null) ? null : this.pMap.get(aId);
	}
	
	public Map getMap()
	{
		return this.pMap;
	}
	
	public ClassValue remove(ClassKey aId)
	{
		return this.pMap.remove(aId);
	}

    public boolean containsKey(ClassKey aId)
	{
    	return this.pMap.containsKey(aId);
    }
    
    public boolean containsValue(ClassValue aValue)
	{
		return this.pMap.containsValue(aValue);
	}

    /**
     * values, keySet and keys return the backing map's live views, so removing through them
     * changes this map.
     */
    public Collection<ClassValue> values()
	{
		return this.pMap.values();
	}
    
    public Set<ClassKey> keySet()
	{
		return this.pMap.keySet();
	}
    
    public Collection<ClassKey> keys()
	{
		return this.pMap.keySet();
	}
    
    public int size()
    {
		return this.pMap.size();
	}
    
    public boolean isEmpty()
    {
		return this.pMap.isEmpty();
	}
    
    public void clear()
    {
    	this.pMap.clear();
	}
    
    // Semblable a l'iterator qui permet d'avoir le couple clé,valeur ensemble (Interdiction d'utiliser remove avec l'iterator)
    public Iterator<Map.Entry<ClassKey,ClassValue>> getIterator()
    {
    	return this.pMap.entrySet().iterator();
    }
    /**
     * Produces an optional title such as "Map - Class[CXtdMap] - Count[2] - Synch[false] -
     * AcceptNullValue[false]". When keys or values are requested, it then adds one line per entry
     * from entryToString.
     */
    public String descrToString(boolean pTitle,boolean pKeys,boolean pValues)
	{
    	StringBuilder xTmp = new StringBuilder();
        
    	if (pTitle)
	    {
            xTmp.append("Map - Class[").append(getClass().getSimpleName()).append("] - Count[").append(size());
            xTmp.append("] - Synch[").append(this.pSynchronized);
            xTmp.append("] - AcceptNullValue[").append(this.pAcceptNullValue).append("]");
	    }

    	if (pKeys || pValues)
    	{
            Iterator<Map.Entry<ClassKey,ClassValue>> xIt = this.getIterator();
        
            while (xIt.hasNext())
            {
            	xTmp.append("\n");
    			entryToString(xTmp,xIt.next(),pKeys,pValues);
            }
    	}
    	
		return xTmp.toString();
	}
    
    /**
     * With key "a", value 5 and both flags set, this appends "[a] - [5]"; a null value prints as
     * "null".
     */
    public StringBuilder entryToString(StringBuilder pBuffer,Map.Entry<ClassKey,ClassValue> pEntry,boolean pKeys,boolean pValues)
    {
    	if (pKeys)
    	{
    		pBuffer.append("[").append(pEntry.getKey().toString()).append("]");
    	}
    	
    	if (pValues)
		{
		    ClassValue wVal = pEntry.getValue();
    	    pBuffer.append(" - [").append((wVal == null) ? wVal : wVal.toString()).append("]");
		}
		
		return pBuffer;
    }
    private static Map newMapInstance(boolean pSynchronized,boolean pAcceptNullValue,int pInitCapacity)
    {
    	if (pSynchronized)
    	{
    		// Synchronized with null values allowed gives a synchronized HashMap, and synchronized
    		// without them gives a ConcurrentHashMap. Unsynchronized gives a plain HashMap,
    		// whatever the null-value flag.
    		return (pAcceptNullValue) ? Collections.synchronizedMap(new HashMap(pInitCapacity)) : new ConcurrentHashMap(pInitCapacity);
    	}
    	return new HashMap(pInitCapacity);
    }
}
