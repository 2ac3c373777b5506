/*
 * Reads the general server settings once from a CXtdServerConfig at construction (charsets,
 * default site and language, cookies, default ports, response buffering, session timeout) and
 * serves them through getters. A few performance and referer settings are instead re-read from the
 * config on every call. checkError parses the reverse proxy lists, reports inconsistent
 * definitions into a CXtdErrorReport and fills the proxy map, so getHttpReferer can only match a
 * proxy after checkError has run. CXtdHttpReferer combines a server address, an optional proxy
 * prefix and the config's virtual path into plain and secured web application URLs.
 */
package xtend.server;

import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.x3web.installparams.CInstallParams;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.StringTokenizer;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.servlets.util.CXtdServletMappingSrv;
import xtend.util.CXtdErrorReport;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdSite;
import xtend.util.list.CXtdMap;

/**
 * Holds the values read at construction plus the reverse proxy map that checkError fills, each
 * proxy stored under two keys.
 */
public class CXtdServerGenSetup extends CXDescrUtil {
	// keys for parameteres
	public static final String GENSETUP_DEFX3SOL = "gensetup.defsite.x3sol";
	public static final String GENSETUP_DEFX3FLDR = "gensetup.defsite.x3fldr";
	public static final String GENSETUP_DEFXTDSITE = "gensetup.defsite.xtdsite";
	private static final String GENSETUP_DEFXTDLANG = "gensetup.deflang";
	// sessions
	private static final String GENSETUP_COOKIE_SESS_PERSIST = "gensetup.http.cookie.sess.persist";
	private static final String GENSETUP_COOKIE_DISABLED = "gensetup.http.cookie.disabled";
	public static final String GENSETUP_HTTPSESS_TIMEOUT = "gensetup.http.session.timeout";
	private static final String GENSETUP_HTTP_ASKREFERER = "gensetup.http.askreferer";
	private static final String GENSETUP_DEFHTTP = "gensetup.http.defhttpport";
	private static final String GENSETUP_DEFHTTPS = "gensetup.http.defhttpsport";
	// misc
	private static final String GENSETUP_REQUEST_CHARSET = "gensetup.html.req.charset";
	private static final String GENSETUP_RESPONSE_CHARSET = "gensetup.html.resp.charset";
	private static final String GENSETUP_RESPONSE_CHUNKED = "gensetup.html.chunked";
	private static final String GENSETUP_RESPONSE_BUFFER_SIZE = "gensetup.html.buffersize";
	private static final String GENSETUP_MISC_RETURN_STACKSIZE = "gensetup.misc.rtnstacksize";
	private static final String GENSETUP_DEFAULT_CHARSET = "gensetup.defcharset";
	// reverse proxies
	public static final String GENSETUP_PROXIES = "gensetup.proxies.";
	private static final String GENSETUP_PROXIES_HOST = "gensetup.proxies.hosts";
	private static final String GENSETUP_PROXIES_HTTP = "gensetup.proxies.portshttp";
	private static final String GENSETUP_PROXIES_HTTPS = "gensetup.proxies.portshttps";
	// perfs
	public static final String GENSETUP_PERFS = "gensetup.perfs.";
	public static final String GENSETUP_PERFS_DYNTO = "gensetup.perfs.dyntimeout";
	public static final String GENSETUP_PERFS_MINTO = "gensetup.perfs.mintimeout";
	public static final String GENSETUP_PERFS_LOGINTO = "gensetup.perfs.logintimeout";
	private static final String GENSETUP_PERFS_DESTSLEEP = "gensetup.perfs.destroysleep";
	public static final String GENSETUP_PERFS_MAXSESSION = "gensetup.perfs.maxsessions";
	// other configuration
	public static final String GENSETUP_EMAILADMIN = "gensetup.emailadmin";
	private static final String GENSETUP_SYRAPROXY = "gensetup.syracuseproxy";

	// local values
	private CXtdIdSite pDefXtdSite;
	private CXtdIdLang pDefLang;
	private final boolean pCookieSessPersist;
	private final int pDefPortHttps;
	private final int pDefPortHttp;
	// http session
	private final int pHttpSessTimeout;
	// reponse page
	private final String pHtmlRespCharset;
	// request page
	private String pHtmlReqCharset;
	private final boolean pHtmlChunked;
	private final int pHtmlBufferSize;
	// dlk return protocol
	private final int pDlkReturnStackSize;
	// misc
	private boolean pCookiesDisabled = false;
	private Charset pDefCharset = null;
	// proxies
	private final CXtdMap<CXtdId, CXtendServerAddress> pReverseProxiesHosts = new CXtdMap<>();

	// others
	private final CXtdServerConfig pConfig;
	
	private boolean pSyraProxy = false;


	/**
	 * Reads the default charset first, because the request charset below falls back to its name.
	 */
	protected CXtdServerGenSetup(CXtdServerConfig aConfig, CInstallParams aInst) {
		pConfig = aConfig;
		String wDefCharset = aConfig.getParam(GENSETUP_DEFAULT_CHARSET, "").trim();
		// The configured name is used only when it is non-empty and supported, for example
		// "ISO-8859-1"; an empty value leaves pDefCharset null so the JVM default is taken.
		if (!(wDefCharset.isEmpty() || !Charset.isSupported(wDefCharset))) {
			pDefCharset = Charset.forName(wDefCharset);
		}
		if (pDefCharset == null) {
			pDefCharset = Charset.defaultCharset();
		}
		pDefXtdSite = new CXtdIdSite(
				aConfig.getParam(GENSETUP_DEFX3SOL),
				aConfig.getParam(GENSETUP_DEFX3FLDR),
				aConfig.getParam(GENSETUP_DEFXTDSITE));
		if (!pDefXtdSite.isValid())
			pDefXtdSite = null;
		pDefLang = new CXtdIdLang(aConfig.getParam(GENSETUP_DEFXTDLANG));
		// Falls back to the installation language when the configured language id is not valid;
		// the fallback itself is not checked here.
		if (!pDefLang.isValid())
			pDefLang = new CXtdIdLang(aInst.getLanguage());
		pCookieSessPersist = aConfig.getBoolParam(GENSETUP_COOKIE_SESS_PERSIST);
		pCookiesDisabled = aConfig.getBoolParam(GENSETUP_COOKIE_DISABLED);
		pDefPortHttp = aConfig.getIntParam(GENSETUP_DEFHTTP, 80);
		pDefPortHttps = aConfig.getIntParam(GENSETUP_DEFHTTPS, 443);
		// Defaults to 0 when the parameter is absent.
		pHtmlBufferSize = aConfig.getIntParam(GENSETUP_RESPONSE_BUFFER_SIZE, 0);
		pHtmlRespCharset = aConfig.getParam(GENSETUP_RESPONSE_CHARSET, "utf-8");
		pHtmlChunked = aConfig.getBoolParam(GENSETUP_RESPONSE_CHUNKED);
		pHtmlReqCharset = aConfig.getParam(GENSETUP_REQUEST_CHARSET, "");
		// Must run after the default charset is resolved, since an empty request charset takes
		// that charset's name.
		if (pHtmlReqCharset.isEmpty())
			pHtmlReqCharset = pDefCharset.name();
		pDlkReturnStackSize = aConfig.getIntParam(GENSETUP_MISC_RETURN_STACKSIZE, 20);
		// The parameter is in minutes and the field holds seconds: the default of 30 gives 1800.
		pHttpSessTimeout = aConfig.getIntParam(GENSETUP_HTTPSESS_TIMEOUT, 30) * 60;
		pSyraProxy = aConfig.getBoolParam(GENSETUP_SYRAPROXY);
		if (dynamicSessTimeout()) {
			// no adjustment of the session timeout is done here
		}
	}

	/**
	 * The three proxy lists are whitespace-separated and matched by position, so the i-th host
	 * pairs with the i-th http and i-th https port. For hosts "a b", http "80 8080" and https "443
	 * 8443", the keys a~80, a~443, b~8080 and b~8443 are stored. When a port list has a different
	 * count from the host list, one baddef error naming that list is added and no proxy is
	 * registered.
	 */
	public void checkError(CXtdErrorReport aRpt, CXtdServerConfig aConfig) {
		if (pDefLang == null)
			aConfig.checkErrorAdd(aRpt, CXtdIdRsrc.msg_wrld_main_nodeflang, GENSETUP_DEFXTDLANG);
		// reverse proxies
		StringTokenizer wTkHosts = new StringTokenizer(aConfig.getParam(GENSETUP_PROXIES_HOST, ""));
		int wNbProxies = wTkHosts.countTokens();
		if (wNbProxies > 0) {
			StringTokenizer wTkHttp = new StringTokenizer(aConfig.getParam(GENSETUP_PROXIES_HTTP, ""));
			if (wTkHttp.countTokens() == wNbProxies) {
				StringTokenizer wTkHttps = new StringTokenizer(aConfig.getParam(GENSETUP_PROXIES_HTTPS, ""));
				if (wTkHttps.countTokens() == wNbProxies) {
					for (int i = 0; i < wNbProxies; i++) {
						CXtendServerAddress wAddr = new CXtendServerAddress(wTkHosts.nextToken(), wTkHttp.nextToken(),
								wTkHttps.nextToken());
						// An entry with an empty host or a port that fails to parse is reported as
						// badval, and the loop continues with the next proxy.
						if (wAddr.isValid()) {
							// register the proxy under both its http and https ports
							pReverseProxiesHosts.put(reverseProxyKey(wAddr.getHost(), wAddr.getPortHttp()), wAddr);
							pReverseProxiesHosts.put(reverseProxyKey(wAddr.getHost(), wAddr.getPortHttps()), wAddr);
						} else
							aConfig.checkErrorAdd(aRpt, CXtdIdRsrc.msg_wrld_prov_proxies_badval, GENSETUP_PROXIES);
					}
				} else
					aConfig.checkErrorAdd(aRpt, CXtdIdRsrc.msg_wrld_prov_proxies_baddef, GENSETUP_PROXIES_HTTPS);
			} else
				aConfig.checkErrorAdd(aRpt, CXtdIdRsrc.msg_wrld_prov_proxies_baddef, GENSETUP_PROXIES_HTTP);
		}
	}

	/**
	 * Builds the lookup key as host, a tilde, then the port, for example "proxy~8080". Host
	 * matching is therefore exact, including case.
	 */
	private static CXtdId reverseProxyKey(String host, int port) {
		return new CXtdId<>(new StringBuilder(host).append('~').append(Integer.toString(port)).toString());
	}

	public boolean getCookieSessPersist() {
		return pCookieSessPersist;
	}
	
	public boolean syracuseProxy() {
		return pSyraProxy;
	}

	public CXtdIdSite getDefXtdSite() {
		return pDefXtdSite;
	}

	public CXtdIdLang getDefXtdLang() {
		return pDefLang;
	}

	public int getHtmlBufferSize() {
		return pHtmlBufferSize;
	}

	public String getHtmlRespCharset() {
		return pHtmlRespCharset;
	}

	public String getHtmlReqCharset() {
		return pHtmlReqCharset;
	}

	public boolean isHtmlChunked() {
		return pHtmlChunked;
	}

	public int getDlkReturnStackSize() {
		return pDlkReturnStackSize;
	}

	public int getHttpSessTimeout() {
		return pHttpSessTimeout;
	}

	public boolean cookiesDisabled() {
		return pCookiesDisabled;
	}

	public Charset getDefaultCharset() {
		return pDefCharset;
	}

	/**
	 * Unlike the fields set in the constructor, this and the next few settings are read from the
	 * config on every call, so they follow later changes to the config.
	 */
	public boolean httpAskReferer() {
		return pConfig.getBoolParam(GENSETUP_HTTP_ASKREFERER);
	}

	public boolean dynamicSessTimeout() {
		return pConfig.getBoolParam(GENSETUP_PERFS_DYNTO);
	}

	public int getMaxSessions() {
		return pConfig.getIntParam(GENSETUP_PERFS_MAXSESSION);
	}

	/**
	 * A missing parameter yields an empty string rather than null, and surrounding spaces are
	 * removed.
	 */
	public String getEmailAdmin() {
		String em = pConfig.getParam(GENSETUP_EMAILADMIN);
		if (em != null)
			em = em.trim();
		else
			em = "";
		return em;
	}

	/**
	 * The parameter is in minutes, with a floor of 10, and the result is in seconds: 5 gives 600
	 * and 15 gives 900.
	 */
	public int minSessTimeout() {
		// minimum is 10 minutes for dynamic timeout
		return Math.max(pConfig.getIntParam(GENSETUP_PERFS_MINTO), 10) * 60;
	}

	/**
	 * Unlike minSessTimeout, the value is not multiplied by 60, so the floor of 10 is in the
	 * parameter's own unit.
	 */
	public int loginPageSessTimeout() {
		// minimum of 10
		return Math.max(pConfig.getIntParam(GENSETUP_PERFS_LOGINTO), 10);
	}

	/**
	 * A floor of 1 ensures the result is never zero or negative.
	 */
	public int sessDestroySleep() {
		return Math.max(pConfig.getIntParam(GENSETUP_PERFS_DESTSLEEP), 1);
	}

	/**
	 * Returns the referer of the reverse proxy matching the host and port of
	 * the url, or null if none matches.
	 */
	public CXtdHttpReferer getHttpReferer(URL url, String aPrefix) {
		if (url == null)
			return null;

		String host = url.getHost();
		if (host == null)
			return null;

		// URL.getPort returns -1 when the URL names no port, so the scheme's default port is
		// chosen instead.
		int port = url.getPort();
		if (port < 0) {
			String prot = url.getProtocol();
			if (prot != null) {
				port = (prot.equalsIgnoreCase("http")) ? 80 : 443;
			} else {
				port = 80;
			}
		}

		CXtendServerAddress wHost = pReverseProxiesHosts.get(reverseProxyKey(host, port));
		// The prefix passed in is kept in the referer, which turns a blank prefix into null.
		return (wHost == null) ? null : new CXtdHttpReferer(wHost, aPrefix, pConfig, null);
	}

	/**
	 * Builds a referer that does not come from a configured proxy, using the ports given by the
	 * caller.
	 */
	public CXtdHttpReferer getNoHttpReferer(String aServerName, int httpPort, int httpsPort) {
		return new CXtdHttpReferer(new CXtendServerAddress(aServerName, httpPort, httpsPort), null, pConfig, null);
	}

	/**
	 * Same as the previous method, but with the default ports read at construction (80 and 443
	 * unless configured).
	 */
	public CXtdHttpReferer getNoHttpReferer(String aServerName) {
		return new CXtdHttpReferer(new CXtendServerAddress(aServerName, pDefPortHttp, pDefPortHttps), null, pConfig,
				null);
	}

	/**
	 * The reason is kept in the referer and makes descrToString report an error.
	 */
	public CXtdHttpReferer getErrorHttpReferer(String aServerName, String aReason) {
		return new CXtdHttpReferer(new CXtendServerAddress(aServerName, pDefPortHttp, pDefPortHttps), null, pConfig,
				aReason);
	}

	/**
	 * Computes its plain and secured URLs once, in the constructor, and omits a port when it is
	 * the scheme default.
	 */
	private static class CXtendServerAddress {

		private String pHost;
		private final int pPortHttp;
		private final int pPortHttps;

		// built at the end of the constructor
		private String pUrl;
		private String pUrlSecured;

		private CXtendServerAddress(String aHost, String aPortHttp, String aPortHttps) {
			// A port string that does not parse becomes -1, which makes the address invalid.
			this(aHost, CXtdObjectUtils.str2Int(aPortHttp, -1), CXtdObjectUtils.str2Int(aPortHttps, -1));
		}

		private CXtendServerAddress(String aHost, int aPortHttp, int aPortHttps) {
			pHost = aHost;
			if (pHost != null)
				pHost = pHost.trim();
			pPortHttp = aPortHttp;
			pPortHttps = aPortHttps;

			if (isValid()) {
				pUrl = "http://".concat(pHost);
				if (pPortHttp != 80)
					pUrl = pUrl.concat(":").concat(String.valueOf(pPortHttp));
				pUrlSecured = "https://".concat(pHost);
				if (pPortHttps != 443)
					pUrlSecured = pUrlSecured.concat(":").concat(String.valueOf(pPortHttps));
			} else {
				// Invalid addresses have null URLs, so getURL returns null for them.
				pUrl = null;
				pUrlSecured = null;
			}
		}

		public boolean isValid() {
			// Port 0 counts as valid; only negative ports and an empty or null host do not.
			return pHost != null && !pHost.isEmpty() && pPortHttp >= 0 && pPortHttps >= 0;
		}

		public String getHost() {
			return pHost;
		}

		public int getPortHttp() {
			return pPortHttp;
		}

		public int getPortHttps() {
			return pPortHttps;
		}

		public String getURL(boolean aSecure) {
			return aSecure ? pUrlSecured : pUrl;
		}

	}

	public static class CXtdHttpReferer {
		private static final String SLASH = "/";
		private final CXtendServerAddress pHost;
		private String pProxyPrefix;
		private final String pErrorReason;
		private String pWebAppUrl;
		private String pWebAppUrlSecured;
		private CXtdServletMappingSrv pServletMapping;

		/**
		 * A blank or all-space prefix is stored as null, so hasProxyPrefix reports only a prefix
		 * with content.
		 */
		private CXtdHttpReferer(CXtendServerAddress aHost, String aProxyPrefix, CXtdServerConfig aConfig,
				String aReferrerError) {
			pHost = aHost;
			pProxyPrefix = aProxyPrefix;
			if ((pProxyPrefix != null) && (pProxyPrefix.trim().isEmpty()))
				pProxyPrefix = null;
			pErrorReason = aReferrerError;
			// When the address is invalid, the servlet mapping and both web application URLs stay
			// null.
			if (isValid()) {
				// create servlet mapping
				pServletMapping = new CXtdServletMappingSrv(pProxyPrefix, aConfig);
				// compute web application url
				String wWebAppPath = aConfig.getXtendVirtualPath();
				StringBuilder wUrl = new StringBuilder(pHost.getURL(false));
				StringBuilder wUrlSecured = new StringBuilder(pHost.getURL(true));
				if (pProxyPrefix != null) {
					if (!pProxyPrefix.startsWith(SLASH)) {
						wUrl.append(SLASH);
						wUrlSecured.append(SLASH);
					}
					wUrl.append(pProxyPrefix);
					wUrlSecured.append(pProxyPrefix);
					if (!wWebAppPath.startsWith(SLASH)) {
						wUrl.append(SLASH);
						wUrlSecured.append(SLASH);
					}
				}
				pWebAppUrl = wUrl.append(wWebAppPath).toString();
				pWebAppUrlSecured = wUrlSecured.append(wWebAppPath).toString();
			}
		}

		public boolean isValid() {
			return pHost != null && pHost.isValid();
		}

		public CXtdServletMappingSrv getServletMapping() {
			return pServletMapping;
		}

		public String getHost() {
			return pHost.getHost();
		}

		public int getPortHttp() {
			return pHost.getPortHttp();
		}

		public int getPortHttps() {
			return pHost.getPortHttps();
		}

		public boolean hasProxyPrefix() {
			return pProxyPrefix != null;
		}

		public String getProxyPrefix() {
			return pProxyPrefix;
		}

		public String getErrorReason() {
			return pErrorReason;
		}

		public String getURL(boolean aSecure) {
			return pHost.getURL(aSecure);
		}

		public String getWebAppURL(boolean aSecure) {
			return (aSecure) ? pWebAppUrlSecured : pWebAppUrl;
		}

		/**
		 * The checks run in order: invalidity is reported before an error reason, and a referer
		 * with no prefix reports "none".
		 */
		public String descrToString() {
			if (!isValid()) {
				return "not valid";
			} else if (pErrorReason != null) {
				return "!!error!!";
			} else if (pProxyPrefix == null) {
				return "none";
			} else {
				return '[' + ((pProxyPrefix == null) ? "" : pProxyPrefix) + "][" + getHost() + "]["
						+ getPortHttp() + "][" + getPortHttps() + ']';
			}
		}
	}

}
