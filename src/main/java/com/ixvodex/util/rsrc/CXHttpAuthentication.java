package com.ixvodex.util.rsrc;

/**
 * HTTP authentication: gives the value of the Authorization header.
 */
public abstract class CXHttpAuthentication {

	/**
	 * {@return the value of the Authorization header}
	 */
	public abstract String getEncodedAuthorization();

	/**
	 * {@return a description (no password)}
	 */
	public abstract String descrToString();

	@Override
	public String toString() {
		return descrToString();
	}
}
