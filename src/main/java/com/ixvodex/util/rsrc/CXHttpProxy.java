package com.ixvodex.util.rsrc;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * HTTP proxy: host, port and optional user and password (sent as Basic Proxy-Authorization).
 */
public class CXHttpProxy {

	private final String pHostName;
	private final int pTcpPort;
	private final String pAuthUser;
	private final String pEncodedAuthorization;

	/**
	 * Proxy.
	 *
	 * @param aHostName proxy host
	 * @param aTcpPort proxy port
	 * @param aUser user, null or empty if none
	 * @param aPassword password
	 */
	public CXHttpProxy(String aHostName, int aTcpPort, String aUser, String aPassword) {
		pHostName = aHostName == null ? "" : aHostName.trim();
		pTcpPort = aTcpPort;
		pAuthUser = aUser == null || aUser.isEmpty() ? null : aUser;
		pEncodedAuthorization = pAuthUser == null ? null : CXHttpAuthentBasic.encode(pAuthUser, aPassword);
	}

	/**
	 * {@return the proxy host}
	 */
	public String getHostName() {
		return pHostName;
	}

	/**
	 * {@return the proxy port}
	 */
	public int getTcpPort() {
		return pTcpPort;
	}

	/**
	 * {@return the proxy port as a string}
	 */
	public String getTcpPortStr() {
		return String.valueOf(pTcpPort);
	}

	/**
	 * {@return true if the proxy asks for a user}
	 */
	public boolean hasAuthentication() {
		return pAuthUser != null;
	}

	/**
	 * {@return the proxy user, null if none}
	 */
	public String getAuthUser() {
		return pAuthUser;
	}

	/**
	 * {@return the value of the Proxy-Authorization header, null without user}
	 */
	public String getEncodedAuthorization() {
		return pEncodedAuthorization;
	}

	/**
	 * {@return the JDK proxy}
	 */
	public Proxy getProxy() {
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(pHostName, pTcpPort));
	}

	/**
	 * {@return a description (no password)}
	 */
	public String descrToString() {
		return "Proxy - Host[" + pHostName + "] - Port[" + pTcpPort + "] - User[" + (pAuthUser == null ? "None" : pAuthUser) + "]\n";
	}

	@Override
	public String toString() {
		return descrToString();
	}
}
