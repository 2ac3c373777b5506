package com.ixvodex.axis14.stubs.soapheader;

/**
 * Result of an X3 web service called with the call context in the SOAP header: same type as the result of
 * CAdxWebServiceXmlCC (status, data, messages, technical infos).
 */
public class CAdxResultXml extends com.ixvodex.axis14.stubs.cc.CAdxResultXml {

	private static final long serialVersionUID = 1L;

	/** Empty result. */
	public CAdxResultXml() {
	}
}
