/*
 * Computes the HTTP Basic Authorization header value once, in the constructor, and returns that
 * cached value each time it is asked for; the static encoder is also used by the proxy class for
 * its Proxy-Authorization header.
 */
package com.ixvodex.util.rsrc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP Basic authentication: "Basic " followed by base64("user:password") (UTF-8).
 */
public class CXHttpAuthentBasic extends CXHttpAuthentication {

	private final String pUser;
	private final String pEncoded;

	/**
	 * Basic authentication of a user.
	 */
	public CXHttpAuthentBasic(String aUser, String aPassword) {
		// A null user is kept as "", so the description shows empty brackets.
		pUser = aUser == null ? "" : aUser;
		pEncoded = encode(pUser, aPassword);
	}

	/**
	 * {@return "Basic " followed by base64("user:password")}
	 */
	static String encode(String aUser, String aPassword) {
		// Null parts count as "": user "ab" and password "cd" give "ab:cd", encoded as "Basic
		// YWI6Y2Q=".
		String wPair = (aUser == null ? "" : aUser) + ':' + (aPassword == null ? "" : aPassword);
		return "Basic " + Base64.getEncoder().encodeToString(wPair.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getEncodedAuthorization() {
		return pEncoded;
	}

	@Override
	public String descrToString() {
		return "Basic authentication - User[" + pUser + "] - Pwd[****]\n";
	}
}
