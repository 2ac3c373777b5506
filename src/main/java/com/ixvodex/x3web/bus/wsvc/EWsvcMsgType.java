package com.ixvodex.x3web.bus.wsvc;

/**
 * Type of a message of a web service result.<br>
 */
public enum EWsvcMsgType {
	/** Information */
	INFO(1),
	/** Warning */
	WARNING(2),
	/** Error */
	ERROR(3);

	private final int pValue;

	private EWsvcMsgType(int aValue) {
		pValue = aValue;
	}

	/**
	 * @return the value of the type on the wire (1 info, 2 warning, 3 error)
	 */
	public int getValue() {
		return pValue;
	}
}
