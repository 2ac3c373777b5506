package com.ixvodex.util.rsrc;

/**
 * Address of an HTTPS server.
 */
public class CXHttpsAddress extends CXRsrcUrlAddress {

	/** Default HTTPS port */
	public static final int DEFAULT_PORT = 443;

	/**
	 * HTTPS address.
	 */
	public CXHttpsAddress(String aDomainName, int aTcpPort) {
		super("https", aDomainName, aTcpPort);
	}
}
