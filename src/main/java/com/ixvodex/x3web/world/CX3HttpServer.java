package com.ixvodex.x3web.world;

/**
 * The HTTP server that publishes an X3 solution. Every value is a string, never null ("" when not given).<br>
 */
public class CX3HttpServer {

	private final String pHostName;
	private final String pPort;
	private final String pPublicHostName;
	private final String pPortPublic;
	private final String pHttpAlias;
	private final String pFilePath;

	/**
	 * @param aHostName host name
	 * @param aPort port
	 * @param aPublicHostName host name seen from the clients
	 * @param aPortPublic port seen from the clients
	 * @param aHttpAlias alias under which the solution is published (e.g. "/Ixvodex_SOLSUPV6")
	 * @param aFilePath physical path of the published tree
	 */
	public CX3HttpServer(String aHostName, String aPort, String aPublicHostName, String aPortPublic, String aHttpAlias, String aFilePath) {
		pHostName = aHostName;
		pPort = aPort;
		pPublicHostName = aPublicHostName;
		pPortPublic = aPortPublic;
		pHttpAlias = aHttpAlias;
		pFilePath = aFilePath;
	}

	/** @return the host name */
	public String getHostName() {
		return pHostName;
	}

	/** @return the port */
	public String getPort() {
		return pPort;
	}

	/** @return the host name seen from the clients */
	public String getPublicHostName() {
		return pPublicHostName;
	}

	/** @return the port seen from the clients */
	public String getPortPublic() {
		return pPortPublic;
	}

	/** @return the alias under which the solution is published */
	public String getHttpAlias() {
		return pHttpAlias;
	}

	/** @return the physical path of the published tree */
	public String getFilePath() {
		return pFilePath;
	}
}
