package com.ixvodex.x3web.bus.wsvc;

/**
 * Status of a web service result.<br>
 */
public enum EWsvcStatus {
	/** Done */
	OK,
	/** Failed */
	ERROR;

	/**
	 * @return true if the call succeeded
	 */
	public boolean isOk() {
		return this == OK;
	}
}
