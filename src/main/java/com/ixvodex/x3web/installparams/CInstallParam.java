package com.ixvodex.x3web.installparams;

/**
 * One install parameter: its key and its value.<br>
 */
public class CInstallParam {

	private final String pName;
	private final String pValue;

	/**
	 * @param aName the full key (e.g. "all.host.language")
	 * @param aValue the value
	 */
	public CInstallParam(String aName, String aValue) {
		pName = aName;
		pValue = aValue;
	}

	/**
	 * @return the full key
	 */
	public String getName() {
		return pName;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return pValue;
	}

	@Override
	public String toString() {
		return pName + '=' + pValue;
	}
}
