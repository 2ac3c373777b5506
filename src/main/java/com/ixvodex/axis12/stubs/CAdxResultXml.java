package com.ixvodex.axis12.stubs;

/**
 * Result of an X3 web service of the Axis 1.2 generation: same type as the result of CAdxWebServiceXmlCC.
 */
public class CAdxResultXml extends com.ixvodex.axis14.stubs.cc.CAdxResultXml {

	private static final long serialVersionUID = 1L;

	/** Empty result. */
	public CAdxResultXml() {
	}
}
