package com.ixvodex.util.rsrc;

/**
 * Address of an HTTP server.
 */
public class CXHttpAddress extends CXRsrcUrlAddress {

	/** Default HTTP port */
	public static final int DEFAULT_PORT = 80;

	/**
	 * HTTP address.
	 */
	public CXHttpAddress(String aDomainName, int aTcpPort) {
		super("http", aDomainName, aTcpPort);
	}
}
