package com.ixvodex.axis12.stubs;

/**
 * One part of an object key (key name and value), for the X3 web services of the Axis 1.2 generation:
 * same type as the key of CAdxWebServiceXmlCC.
 */
public class CAdxParamKeyValue extends com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue {

	private static final long serialVersionUID = 1L;

	/** Empty key part. */
	public CAdxParamKeyValue() {
	}
}
