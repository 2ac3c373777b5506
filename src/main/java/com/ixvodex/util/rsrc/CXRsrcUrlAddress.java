package com.ixvodex.util.rsrc;

/**
 * Address of a server: protocol, domain name and TCP port ("http://host:8080").
 */
public class CXRsrcUrlAddress {

	private final String pProtocol;
	private final String pDomainName;
	private final int pTcpPort;

	/**
	 * Address.
	 *
	 * @param aProtocol "http" or "https"
	 * @param aDomainName host name or IP address
	 * @param aTcpPort TCP port
	 */
	public CXRsrcUrlAddress(String aProtocol, String aDomainName, int aTcpPort) {
		pProtocol = aProtocol == null ? "http" : aProtocol.trim().toLowerCase();
		pDomainName = aDomainName == null ? "" : aDomainName.trim();
		pTcpPort = aTcpPort;
	}

	/**
	 * {@return the address "protocol://domain:port" (no port when it is 0 or less)}
	 */
	public String getAddress() {
		StringBuilder wSB = new StringBuilder(pProtocol).append("://").append(pDomainName);
		if (pTcpPort > 0) wSB.append(':').append(pTcpPort);
		return wSB.toString();
	}

	/**
	 * {@return the host name or IP address}
	 */
	public String getDomainName() {
		return pDomainName;
	}

	/**
	 * {@return the TCP port}
	 */
	public int getTcpPort() {
		return pTcpPort;
	}

	/**
	 * {@return true if the address has a domain name and a port}
	 */
	public boolean isValid() {
		return !pDomainName.isEmpty() && pTcpPort > 0;
	}

	/**
	 * {@return the address}
	 */
	@Override
	public String toString() {
		return getAddress();
	}
}
