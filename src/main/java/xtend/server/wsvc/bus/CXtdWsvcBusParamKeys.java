/*
 * Turns the stub's array of key/value pairs into an IWsvcKey, a list of IWsvcKeyPart entries in
 * the same order as the array, for the internal bus.
 */
package xtend.server.wsvc.bus;

import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;
import com.ixvodex.x3web.bus.wsvc.IWsvcKey;
import com.ixvodex.x3web.bus.wsvc.IWsvcKeyPart;

import java.util.ArrayList;

public class CXtdWsvcBusParamKeys extends ArrayList<IWsvcKeyPart> implements IWsvcKey {

	private static final long serialVersionUID = 1L;

	public CXtdWsvcBusParamKeys(CAdxParamKeyValue[] aKeys) {
		super();
		init(aKeys);
	}

	private void init(CAdxParamKeyValue[] aKeys) {
		// A null or empty array leaves the list empty, so a key object is still built for calls
		// that carry no keys.
		if (aKeys!=null && aKeys.length>0) {
			for (int i=0; i<aKeys.length; i++) {
				CAdxParamKeyValue k = aKeys[i];
				// The constructor takes the value first and the id second, so the pair's key
				// becomes the part id.
				add(new CXtdWsvcBusParamKey(k.getValue(), k.getKey()));
			}
		}
	}
	
	private static class CXtdWsvcBusParamKey implements IWsvcKeyPart {

		private String pValue;
		private String pId;

		private CXtdWsvcBusParamKey(String aValue, String aId) {
			pValue = aValue;
			pId = aId;
		}
		@Override
		public String getId() {
			return pId;
		}
		@Override
		public String getValue() {
			return pValue;
		}
		
	}
	
}
