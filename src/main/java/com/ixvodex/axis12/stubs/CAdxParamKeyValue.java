package com.ixvodex.axis12.stubs;

import java.io.Serializable;

/**
 * One part of an object key (key name and value), for the X3 web services of the Axis 1.2 generation.
 */
public class CAdxParamKeyValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pKey;
	private String pValue;

	/** Empty key part. */
	public CAdxParamKeyValue() {
	}

	/** Key name. */
	public String getKey() { return pKey; }
	/** Sets the key name. */
	public void setKey(String aKey) { pKey = aKey; }

	/** Key value. */
	public String getValue() { return pValue; }
	/** Sets the key value. */
	public void setValue(String aValue) { pValue = aValue; }
}
