/*
 * Unsynchronized map keyed by each value's own id, plus a factory that builds one from a delimited
 * string.
 */
package xtend.util.list;

import java.util.StringTokenizer;

import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;

public class CXtdMapValId<ClassValue extends IXtdId> 
             extends CXtdAbstractMapId<ClassValue>
{
    public CXtdMapValId()
    {
    	this(0);
    }
	public CXtdMapValId(int pInitCapacity)
	{
		super(NO_SYNCH,pInitCapacity);
	}
	
	public CXtdMapValId(ClassValue pArray[])
	{
		// Sizes the map to the array; a null array gives 0, which the parent turns into 16.
		super(NO_SYNCH,pArray,(pArray == null) ? 0 : pArray.length);
	}
	
	@Override
	public CXtdMapValId<ClassValue> clone()
	{
		return (CXtdMapValId<ClassValue>)super.clone();
	}
	
    /**
     * Splits pStr on any character of pSeps, skipping empty tokens, and keeps each token whose
     * CXtdId is valid. It returns null for a null or empty string. For example, "a,b;c" with
     * separators ",;" gives three ids, and a string with no valid token gives an empty map.
     */
    public static CXtdMapValId<CXtdId> newMapId(String pStr,String pSeps)
    {
        if (pStr != null && !pStr.isEmpty())
        {
        	CXtdMapValId<CXtdId> wMap = new CXtdMapValId<CXtdId>();
            StringTokenizer       wTok = new StringTokenizer(pStr,pSeps,false);
            
            while (wTok.hasMoreTokens())
            {
            	CXtdId wId = new CXtdId(wTok.nextToken());
                if (wId.isValid())
                {
                	wMap.put(wId);
                }
            }
            return wMap;
        }
        return null;
    }
}
