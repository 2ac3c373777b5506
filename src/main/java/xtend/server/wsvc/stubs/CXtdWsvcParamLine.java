package xtend.server.wsvc.stubs;

import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;

import xtend.server.common.CXtdObjectUtils;

/**
 * Line parameter of a webservice call <br>
 *
 */
public class CXtdWsvcParamLine extends CXtdObjectUtils{

	/**
	 * Stored as given; may be null.
	 */
	private String pBlocKey;
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Constructor with the BlockKey name <br>
	 * @param aBlocKey : name of the blockKey
	 */
	//-----------------------------------------------------------------------------------------
	public CXtdWsvcParamLine(String aBlocKey) {
		pBlocKey = aBlocKey;
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
	
	public String getBlockKey() {
		return pBlocKey;
	}
	
	/**
	 * This base line carries only the block key; every other accessor returns null and callers
	 * must handle that.
	 */
	public String getLineKey() {
		return null;
	}

	public String getLineXml() {
		return null;
	}

	public String[] getLineKeys() {
		return null;
	}

	public CAdxParamKeyValue[] getObjectKeys() {
		return null;
	}

}
