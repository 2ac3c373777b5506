package test;

import java.util.HashMap;

/**
 * HashMap giving its subclasses two hooks: addEntry, called for each new key, and resize, called
 * each time the table doubles (size over 3/4 of the capacity).
 */
public class MyHashMap<K, V>
	extends HashMap<K, V>
{
	private static final long serialVersionUID = 1L;
	private static final float LOAD_FACTOR = 0.75f;

	private int pCapacity;

	/**
	 * @param aInitialCapacity the initial capacity (rounded up to a power of 2)
	 */
	public MyHashMap(int aInitialCapacity)
	{
		super(aInitialCapacity, LOAD_FACTOR);
		pCapacity = 1;
		while (pCapacity < aInitialCapacity)
		{
			pCapacity <<= 1;
		}
	}

	/**
	 * Replaces the value of an existing key, else adds the entry through addEntry.
	 * @return the previous value, null for a new key
	 */
	@Override
	public V put(K aKey, V aValue)
	{
		if (containsKey(aKey))
		{
			return super.put(aKey, aValue);
		}
		int wHash = (aKey == null) ? 0 : aKey.hashCode() ^ (aKey.hashCode() >>> 16);
		addEntry(wHash, aKey, aValue, wHash & (pCapacity - 1));
		return null;
	}

	/**
	 * Adds a new entry and doubles the table when the threshold is passed.
	 */
	void addEntry(int aHash, K aKey, V aValue, int aBucketIndex)
	{
		super.put(aKey, aValue);
		if (size() > (int)(pCapacity * LOAD_FACTOR))
		{
			resize(2 * pCapacity);
		}
	}

	/**
	 * Records the new capacity of the table.
	 */
	void resize(int aNewCapacity)
	{
		pCapacity = aNewCapacity;
	}
}
