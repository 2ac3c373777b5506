package com.ixvodex.util.rsrc;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Resource provider reading over HTTP(S) with the JDK's {@link HttpURLConnection}.
 * <p>
 * A resource is fetched by GET at "address + default directory + path"; the time stamp is the Last-Modified
 * header (the time of the read when the server sends none). A read given a time stamp sends If-Modified-Since and
 * returns null on 304 (or when Last-Modified is not newer). 404 and 410 raise a {@link FileNotFoundException};
 * other statuses out of 2xx an {@link IOException}. The proxy (with its Proxy-Authorization), the Authorization
 * header and the timeouts are the ones set on the provider; without proxy, the JDK's proxy settings apply.
 * </p>
 */
public class CXRsrcProviderHttp extends CXRsrcProvider {

	private final CXRsrcUrlAddress pAddress;
	private CXHttpProxy pProxy;
	private CXHttpAuthentication pAuthentication;
	/** Read timeout in ms, 0 for the JDK default */
	private int pReadTimeoutMs;
	/** Connection timeout in ms, 0 for the JDK default */
	private int pConnectTimeoutMs;

	//--------------------------
	// Construction
	//--------------------------

	/**
	 * HTTP provider on port 80.
	 */
	public CXRsrcProviderHttp(String aHostName, Charset aDefCharset) {
		this(aHostName, CXHttpAddress.DEFAULT_PORT, false, aDefCharset);
	}

	/**
	 * HTTP provider.
	 */
	public CXRsrcProviderHttp(String aHostName, int aPort, Charset aDefCharset) {
		this(aHostName, aPort, false, aDefCharset);
	}

	/**
	 * HTTP or HTTPS provider on the default port (80 or 443).
	 */
	public CXRsrcProviderHttp(String aHostName, boolean aSecured, Charset aDefCharset) {
		this(aHostName, aSecured ? CXHttpsAddress.DEFAULT_PORT : CXHttpAddress.DEFAULT_PORT, aSecured, aDefCharset);
	}

	/**
	 * HTTP or HTTPS provider.
	 */
	public CXRsrcProviderHttp(String aHostName, int aPort, boolean aSecured, Charset aDefCharset) {
		this(aSecured ? new CXHttpsAddress(aHostName, aPort) : new CXHttpAddress(aHostName, aPort), null, null, aDefCharset);
	}

	/**
	 * Provider on an address, with a proxy and an authentication (both may be null).
	 */
	public CXRsrcProviderHttp(CXRsrcUrlAddress aAddress, CXHttpProxy aProxy, CXHttpAuthentication aAuthentication, Charset aDefCharset) {
		super(aDefCharset);
		pAddress = aAddress;
		pProxy = aProxy;
		pAuthentication = aAuthentication;
	}

	/**
	 * Copy of a provider.
	 */
	protected CXRsrcProviderHttp(CXRsrcProviderHttp aProv) {
		super(aProv);
		pAddress = aProv.pAddress;
		pProxy = aProv.pProxy;
		pAuthentication = aProv.pAuthentication;
		pReadTimeoutMs = aProv.pReadTimeoutMs;
		pConnectTimeoutMs = aProv.pConnectTimeoutMs;
	}

	@Override
	public CXRsrcProviderHttp clone() {
		return new CXRsrcProviderHttp(this);
	}

	/**
	 * {@return a provider on the server of a URL ("http://host:port/dir/"); the path of the URL becomes the
	 * default directory}
	 *
	 * @throws Exception if the URL is malformed or its protocol is not http or https
	 */
	public static CXRsrcProviderHttp newHttpServerFromUrl(String aUrl, Charset aDefCharset) throws Exception {
		URL wUrl = new URL(aUrl.trim());
		boolean wSecured = "https".equalsIgnoreCase(wUrl.getProtocol());
		if (!wSecured && !"http".equalsIgnoreCase(wUrl.getProtocol())) throw new IOException("Not an HTTP URL [" + aUrl + "]");
		// getPort is -1 when the URL has none; the protocol's default port (80 or 443) is used
		// instead.
		int wPort = wUrl.getPort() > 0 ? wUrl.getPort() : wUrl.getDefaultPort();
		CXRsrcProviderHttp wProv = new CXRsrcProviderHttp(wUrl.getHost(), wPort, wSecured, aDefCharset);
		// The query and fragment are not part of getPath, so they are dropped.
		wProv.setDefaultDirectory(wUrl.getPath());
		return wProv;
	}

	//--------------------------
	// Settings
	//--------------------------

	/**
	 * Sets the proxy (null: the JDK's settings).
	 */
	public void setProxy(CXHttpProxy aProxy) {
		pProxy = aProxy;
	}

	/**
	 * Sets the authentication (null: none).
	 */
	public void setAuthentication(CXHttpAuthentication aAuthentication) {
		pAuthentication = aAuthentication;
	}

	/**
	 * Sets the read timeout in ms (0: JDK default).
	 */
	public void setReadTimeout(int aMs) {
		// A negative value is clamped to 0, which rsrcOpen reads as "leave the JDK default".
		// setReadTimeout would reject a negative one.
		pReadTimeoutMs = Math.max(0, aMs);
	}

	/**
	 * Sets the connection timeout in ms (0: JDK default).
	 */
	public void setConnectTimeout(int aMs) {
		pConnectTimeoutMs = Math.max(0, aMs);
	}

	/**
	 * {@return the server address}
	 */
	public CXRsrcUrlAddress getAddress() {
		return pAddress;
	}

	//--------------------------
	// Root access
	//--------------------------

	@Override
	public boolean isValid() {
		return pAddress != null && pAddress.isValid();
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public String urlGetAddress() {
		return pAddress == null ? "" : pAddress.getAddress();
	}

	@Override
	protected String rsrcGetUrl(CXRsrcUriPath aPath) {
		String wPath = aPath.getFullPath();
		return urlGetAddress() + (wPath.startsWith("/") ? wPath : "/" + wPath);
	}

	/**
	 * {@return a connection to a resource, with the proxy, authentication, timeouts and If-Modified-Since}
	 */
	protected HttpURLConnection rsrcOpen(CXRsrcUriPath aPath, String aMethod, long aTimeStampSyst) throws IOException {
		URL wUrl = new URL(rsrcGetUrl(aPath));
		HttpURLConnection wCnx = (HttpURLConnection) (pProxy == null ? wUrl.openConnection() : wUrl.openConnection(pProxy.getProxy()));
		wCnx.setRequestMethod(aMethod);
		// No local HTTP cache, so status and Last-Modified come from the server each time.
		wCnx.setUseCaches(false);
		if (pReadTimeoutMs > 0) wCnx.setReadTimeout(pReadTimeoutMs);
		if (pConnectTimeoutMs > 0) wCnx.setConnectTimeout(pConnectTimeoutMs);
		// Sent only for a conditional read; HEAD requests pass 0.
		if (aTimeStampSyst > 0) wCnx.setIfModifiedSince(aTimeStampSyst);
		if (pAuthentication != null) wCnx.setRequestProperty("Authorization", pAuthentication.getEncodedAuthorization());
		// The header is sent only when a proxy is set and has credentials.
		if (pProxy != null && pProxy.hasAuthentication()) wCnx.setRequestProperty("Proxy-Authorization", pProxy.getEncodedAuthorization());
		return wCnx;
	}

	/**
	 * Throws the exception of an error status: {@link FileNotFoundException} for 404 and 410.
	 */
	private void checkStatus(HttpURLConnection aCnx, int aStatus) throws IOException {
		if (aStatus >= 200 && aStatus < 300) return;
		// The error body is read and closed so the JDK can reuse the connection.
		InputStream wErr = aCnx.getErrorStream();
		if (wErr != null) {
			wErr.readAllBytes();
			wErr.close();
		}
		// getResponseMessage may be null; it is then left out of the message.
		String wMsg = "HTTP " + aStatus + " " + (aCnx.getResponseMessage() == null ? "" : aCnx.getResponseMessage()).trim() + " [" + aCnx.getURL() + "]";
		if (aStatus == HttpURLConnection.HTTP_NOT_FOUND || aStatus == HttpURLConnection.HTTP_GONE) {
			throw new FileNotFoundException("Resource not found - " + wMsg);
		}
		throw new IOException(wMsg);
	}

	/**
	 * {@return the Last-Modified time of a response cut to the second, the current time if none}
	 */
	private static long lastModified(HttpURLConnection aCnx) {
		long wLastModified = aCnx.getLastModified();
		// Without Last-Modified, the stamp is the read time, so checkTimeStamp reports a change
		// once a later second is reached.
		return cutToSecond(wLastModified > 0 ? wLastModified : System.currentTimeMillis());
	}

	@Override
	protected long rsrcGetTimeStamp(CXRsrcUriPath aPath) throws IOException {
		// The status is checked here so that 404 and 410 raise FileNotFoundException for existsDef
		// and checkTimeStamp.
		HttpURLConnection wCnx = rsrcOpen(aPath, "HEAD", 0);
		checkStatus(wCnx, wCnx.getResponseCode());
		return lastModified(wCnx);
	}

	@Override
	protected CXRsrcRawData rsrcReadRaw(CXRsrcUriPath aPath, long aTimeStampSyst) throws IOException {
		HttpURLConnection wCnx = rsrcOpen(aPath, "GET", aTimeStampSyst);
		int wStatus = wCnx.getResponseCode();
		// Tested before checkStatus, which would treat 304 (outside 2xx) as an error.
		if (wStatus == HttpURLConnection.HTTP_NOT_MODIFIED) return null;
		checkStatus(wCnx, wStatus);
		try (InputStream wIn = wCnx.getInputStream()) {
			byte[] wBytes = wIn.readAllBytes();
			long wTimeStamp = lastModified(wCnx);
			// Covers servers that ignore If-Modified-Since. It applies only with a real
			// Last-Modified, since the read-time fallback would always look newer.
			if (aTimeStampSyst > 0 && wCnx.getLastModified() > 0 && wTimeStamp <= aTimeStampSyst) return null;
			return new CXRsrcRawData(wBytes, wTimeStamp, wCnx.getContentType());
		}
	}

	@Override
	public String descrToString() {
		StringBuilder wSB = new StringBuilder(super.descrToString());
		wSB.append(" ReadTimeoutMs[").append(pReadTimeoutMs).append("] ConnectTimeoutMs[").append(pConnectTimeoutMs).append(']');
		if (pProxy != null) wSB.append(" Proxy[").append(pProxy.getHostName()).append(':').append(pProxy.getTcpPort()).append(']');
		// Only the presence of credentials is written, never their value.
		if (pAuthentication != null) wSB.append(" Authentication[yes]");
		return wSB.toString();
	}
}
