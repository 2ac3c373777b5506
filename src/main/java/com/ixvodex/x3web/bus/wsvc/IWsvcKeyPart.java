package com.ixvodex.x3web.bus.wsvc;

/**
 * One part (name and value) of the key of an object.<br>
 */
public interface IWsvcKeyPart {

	/** @return the name of the key part */
	String getId();

	/** @return the value of the key part */
	String getValue();
}
