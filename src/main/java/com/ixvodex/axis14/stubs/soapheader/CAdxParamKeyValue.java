package com.ixvodex.axis14.stubs.soapheader;

/**
 * One part of an object key (key name and value), for the X3 web services called with the call context in
 * the SOAP header: same type as the key of CAdxWebServiceXmlCC.
 */
public class CAdxParamKeyValue extends com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue {

	private static final long serialVersionUID = 1L;

	/** Empty key part. */
	public CAdxParamKeyValue() {
	}
}
