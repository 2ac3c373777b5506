/*
 * Collects key/value pairs for a webservice call as CAdxParamKeyValue objects, added one at a time
 * through addKey or in bulk through addMap, and returns them as an array through getKeys. A null
 * key or null value is stored as an empty string, so each stored pair holds non-null strings.
 * Pairs are only appended: adding the same key twice gives two entries, not a replacement.
 */
package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;

import java.util.Iterator;
import java.util.Map;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdId;
import xtend.util.list.CXtdList;

/**
 * List of key/value parameters for a webservice call <br>
 *
 */
public class CXtdWsvcParamKey extends CXtdObjectUtils{
	
	/**
	 * Backing list, created by every constructor, so the methods here never see it null.
	 */
	private CXtdList<CAdxParamKeyValue> pKeys;

	//-----------------------------------------------------------------------------------------
	/**
	 * Constructor <br>
	 */
	//-----------------------------------------------------------------------------------------
	public CXtdWsvcParamKey() {
		pKeys = new CXtdList<CAdxParamKeyValue>();
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Constructor with a map of keys <br>
	 * @param aMap
	 */
	//-----------------------------------------------------------------------------------------
	public CXtdWsvcParamKey(Map<String, String> aMap) {
		this();
		// Runs after this() so the list already exists; a null map leaves it empty.
		addMap(aMap);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	public CAdxParamKeyValue[] getKeys() {
		 // The array is sized to the current entry count, so an empty list gives a zero-length
		 // array rather than null.
		 return pKeys.toArray(new CAdxParamKeyValue[pKeys.size()]);
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Add an entry in the list
	 * @param aKey
	 * @param aValue
	 */
	//-----------------------------------------------------------------------------------------
	public void addKey(CXtdId aKey , String aValue) {
		
		CAdxParamKeyValue wKey = new CAdxParamKeyValue();
		// A null key becomes "" and a null value also becomes "", so a call with both null still
		// appends one pair.
		wKey.setKey( aKey == null ? "" : aKey.xtdIdGetStr() );
		wKey.setValue( aValue == null ? "" : aValue);
		pKeys.add(wKey);
	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Add the entries from a map <br>
	 * @param aMap
	 */
	//-----------------------------------------------------------------------------------------
	public void addMap(Map<String, String> aMap) {
		
		if ( aMap != null ) {
			// Entries are appended in the map's own iteration order.
			final Iterator<Map.Entry<String,String>> xIt = aMap.entrySet().iterator() ;
			while ( xIt.hasNext() ) {
				final Map.Entry<String, String> wEntry = xIt.next() ;
			    // Each map key is wrapped in a CXtdId so it gets the same null handling as a
			    // direct addKey call.
			    addKey( new CXtdId<>(wEntry.getKey()), wEntry.getValue() );
			}
		}
	}
	
	public boolean isEmpty() {
		return pKeys.isEmpty();
	}

	// Description of class content - debug
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {

		StringBuilder wSB = super.descrToBuilder(aSB);
		
		// Each pair writes its key with descrAddProp, then its value with descrAddLine.
		for ( CAdxParamKeyValue xKey : pKeys.getList() ) {
			descrAddProp(wSB, "Key", xKey.getKey());
			descrAddLine(wSB, "Value", xKey.getValue());
		}

		return wSB;
	}
}
