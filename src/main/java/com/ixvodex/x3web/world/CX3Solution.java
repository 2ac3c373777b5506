package com.ixvodex.x3web.world;

/**
 * An X3 solution known to this web server.<br>
 */
public class CX3Solution {

	private final String pId;
	private final String pVersionId;
	private final CX3HttpServer pHttpServer;

	/**
	 * @param aId solution code
	 * @param aVersionId version
	 * @param aHttpServer the HTTP server that publishes it
	 */
	public CX3Solution(String aId, String aVersionId, CX3HttpServer aHttpServer) {
		pId = aId;
		pVersionId = aVersionId;
		pHttpServer = aHttpServer;
	}

	/** @return the solution code */
	public String getId() {
		return pId;
	}

	/** @return the version */
	public String getVersionId() {
		return pVersionId;
	}

	/** @return the HTTP server that publishes it, never null */
	public CX3HttpServer getHttpServer() {
		return pHttpServer;
	}
}
