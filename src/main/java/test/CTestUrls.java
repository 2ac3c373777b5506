/*
 * Manual test harness that fetches text resources over HTTP and from files, then prints them or
 * stores them. The provider tests read each resource by path, then pass the returned resource back
 * to rsrcRead. The read tests open URL connections themselves with a connect timeout, optional
 * proxy settings and Authorization headers, then send the response stream through readAll. readAll
 * gathers every byte, asks readEncoding for the encoding signalled by a leading byte order mark,
 * decodes the bytes and strips the mark. Every fetched text goes to the same output file.
 */
package test;

import com.ixvodex.util.CXFileUtf8;
import com.ixvodex.util.CXOSUtils;
import com.ixvodex.util.rsrc.CXHttpAuthentBasic;
import com.ixvodex.util.rsrc.CXHttpAuthentication;
import com.ixvodex.util.rsrc.CXHttpProxy;
import com.ixvodex.util.rsrc.CXRsrc;
import com.ixvodex.util.rsrc.CXRsrcByteArray;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;
import com.ixvodex.util.rsrc.CXRsrcProviderHttp;
import com.ixvodex.util.rsrc.CXRsrcText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Properties;

public class CTestUrls {
	public static final String ENCODING_UTF_8 = "UTF-8";
	public static final String ENCODING_UTF_16BE = "UTF-16BE";
	public static final String ENCODING_UTF_16LE = "UTF-16LE";
	public static final String ENCODING_UTF_32BE = "UTF-32BE";
	public static final String ENCODING_UTF_32LE = "UTF-32LE";
	public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
	private static byte[] BOM_UTF_16BE = new byte[] { (byte) 0xFE, (byte) 0xFF };
	private static byte[] BOM_UTF_16LE = new byte[] { (byte) 0xFF, (byte) 0xFE };
	private static byte[] BOM_UTF_32BE = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF };
	private static byte[] BOM_UTF_32LE = new byte[] { (byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00 };
	private static byte[] BOM_UTF_8 = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
	/**
	 * Length of the longest mark; readEncoding reads this many bytes and sizes its pushback buffer
	 * to match, so all of them can be returned.
	 */
	private static int BOM_SIZE = 4;
	private static final String URL_UDIR = "c:\\temp\\";
	private static final String URL_INPUT = URL_UDIR + "url_input.txt";
	private static final String URL_OUTPUT = URL_UDIR + "url_output.txt";
	/**
	 * One output file shared by every readUrl call, so each fetched response is written to the
	 * same file.
	 */
	private static final CXFileUtf8 pOutputFile = new CXFileUtf8(URL_OUTPUT);
	/**
	 * Connect timeout in milliseconds (10000 ms = 10 s), applied before the connection is made.
	 */
	private static final int URL_TIMEOUTMS = 10000;
	private static final String URL_ADDR_INTERNET = "http://java.sun.com";
	private static final String URL_DIR_INTERNET = "/docs/books/tutorial/networking/urls/";
	private static final String URL_RSRC_INTERNET = "readingWriting.html";
	private static final String URL_PATH_INTERNET = URL_DIR_INTERNET + URL_RSRC_INTERNET;
	private static final String URL_FULL_INTERNET = URL_ADDR_INTERNET + URL_PATH_INTERNET;
	private static final String URL_ADDR_LAN = "http://lan-server.example:80";
	private static final String URL_DIR_LAN = "/Sample_SOLXTD150/XTEND/X_TEND/X_GEN/BASIC/";
	private static final String URL_RSRC_LAN = "FCY.xml";
	private static final String URL_PATH_LAN = URL_DIR_LAN + URL_RSRC_LAN;
	private static final String URL_FULL_LAN = URL_ADDR_LAN + URL_PATH_LAN;
	private static final String URL_ADDR_LAN_AUTENT = "http://intranet.example:1898";
	private static final String URL_DIR_LAN_AUTENT = "/root/";
	private static final String URL_RSRC_LAN_AUTENT = "index.jsp";
	private static final String URL_PATH_LAN_AUTENT = URL_DIR_LAN_AUTENT + URL_RSRC_LAN_AUTENT;
	private static final String URL_FULL_LAN_AUTENT = URL_ADDR_LAN_AUTENT + URL_PATH_LAN_AUTENT;
	/**
	 * Proxy and credentials used by the provider tests; the readUrl tests build their own
	 * instances with equal values.
	 */
	private static final CXHttpProxy PROXY = new CXHttpProxy("203.0.113.10", 8080, "proxy-user", "<PROXY_PASSWORD>");
	private static final CXHttpAuthentication AUTHENT = new CXHttpAuthentBasic("http-user", "<HTTP_PASSWORD>");

	public static void testRsrcProvider() throws Exception {
		testHttpRsrcProvider();
		testFileRsrcProvider();
	}

	public static void testHttpRsrcProvider() throws Exception {
		// Reads the LAN resource by its full path and then from the returned resource; after
		// setting the default directory to the resource's folder, it reads it once more by bare
		// name.
		CXRsrcProviderHttp wSrv = CXRsrcProviderHttp.newHttpServerFromUrl(URL_ADDR_LAN, Charset.defaultCharset());
		CXRsrcText wRsrc = wSrv.rsrcReadTxt(URL_PATH_LAN);
		System.out.println(wRsrc.descrToString());
		System.out.println();
		// rsrcRead may return null, hence the check before printing.
		wRsrc = (CXRsrcText) wSrv.rsrcRead((CXRsrc) wRsrc, true);
		System.out.println(wRsrc == null ? "Null resource" : wRsrc.descrToString());
		System.out.println();
		wSrv.setDefaultDirectory(URL_DIR_LAN);
		wRsrc = wSrv.rsrcReadTxt(URL_RSRC_LAN);
		System.out.println(wRsrc.descrToString());
		System.out.println();
		
		wSrv = CXRsrcProviderHttp.newHttpServerFromUrl(URL_ADDR_INTERNET, Charset.defaultCharset());
		// The internet host is reached through the proxy, while the authenticated host below gets
		// basic HTTP credentials instead.
		wSrv.setProxy(PROXY);
		wRsrc = wSrv.rsrcReadTxt(URL_PATH_INTERNET);
		System.out.println(wRsrc.descrToString());
		System.out.println();
		wRsrc = (CXRsrcText) wSrv.rsrcRead((CXRsrc) wRsrc, true);
		System.out.println(wRsrc == null ? "Null resource" : wRsrc.descrToString());
		System.out.println();
		
		wSrv = CXRsrcProviderHttp.newHttpServerFromUrl(URL_ADDR_LAN_AUTENT, Charset.defaultCharset());
		wSrv.setAuthentication(AUTHENT);
		wRsrc = wSrv.rsrcReadTxt(URL_PATH_LAN_AUTENT);
		System.out.println(wRsrc.descrToString());
		System.out.println();
		wRsrc = (CXRsrcText) wSrv.rsrcRead((CXRsrc) wRsrc, true);
		System.out.println(wRsrc == null ? "Null resource" : wRsrc.descrToString());
		System.out.println();
	}

	public static void testFileRsrcProvider() throws Exception {
		 // Same pattern as the HTTP test, first on a local directory and then on a network share:
		 // read by name, then read again from the returned resource.
		 CXRsrcProviderFile wDir = new CXRsrcProviderFile(URL_UDIR, Charset.defaultCharset());
		 CXRsrcText wRsrc = wDir.rsrcReadTxt("url_input.txt");
		 System.out.println(wRsrc.descrToString());
		 System.out.println();
		 wRsrc = (CXRsrcText) wDir.rsrcRead((CXRsrc) wRsrc, true);
		 System.out.println(wRsrc == null ? "Null resource" : wRsrc.descrToString());
		 System.out.println();
		 
		 wDir = new CXRsrcProviderFile("\\\\fileserver.example\\d$\\Public\\", Charset.defaultCharset());
		 wRsrc = wDir.rsrcReadTxt("ex3subkey_14W031_USA.ini");
		 System.out.println(wRsrc.descrToString());
		 System.out.println();
		 wRsrc = (CXRsrcText) wDir.rsrcRead((CXRsrc) wRsrc, true);
		 System.out.println(wRsrc == null ? "Null resource" : wRsrc.descrToString());
		 System.out.println();
	}

	public static void testRead() throws Exception {
		readFile();
		readUrlLan();
		readUrlInternet();
		readUrlAuthent();
		readUrlAuthentProxy();
	}

	public static void readFile() throws Exception {
		// Builds the same file URL two ways, from protocol and path and through File.toURI, so
		// both forms pass through readUrl.
		readUrl(new URL("file", "", URL_INPUT), URL_TIMEOUTMS);
		File wFile = new File(URL_INPUT);
		readUrl(wFile.toURI().toURL(), URL_TIMEOUTMS);
	}

	public static void readUrlAuthentProxy() throws Exception {
		CXHttpProxy wProxy = new CXHttpProxy("203.0.113.10", 8080, "proxy-user", "<PROXY_PASSWORD>");
		CXHttpAuthentication wAutent = new CXHttpAuthentBasic("http-user", "<HTTP_PASSWORD>");
		readUrl(new URL(URL_FULL_LAN_AUTENT), URL_TIMEOUTMS, wProxy, wAutent);
	}

	public static void readUrlAuthent() throws Exception {
		CXHttpAuthentication wAutent = new CXHttpAuthentBasic("http-user", "<HTTP_PASSWORD>");
		readUrl(new URL(URL_FULL_LAN_AUTENT), URL_TIMEOUTMS, wAutent);
	}

	public static void readUrlInternet() throws Exception {
		CXHttpProxy wProxy = new CXHttpProxy("203.0.113.10", 8080, "proxy-user", "<PROXY_PASSWORD>");
		readUrl(new URL(URL_FULL_INTERNET), URL_TIMEOUTMS, wProxy);
	}

	public static void readUrlLan() throws Exception {
		readUrl(new URL(URL_FULL_LAN), URL_TIMEOUTMS);
	}

	public static void readUrl(URL aURL, int aTimeOutMs) throws Exception {
		// The shorter overloads pass null for the proxy, the credentials or both, and the full
		// method skips whatever is null.
		readUrl(aURL, aTimeOutMs, null, null);
	}

	public static void readUrl(URL aURL, int aTimeOutMs, CXHttpAuthentication aAuthent) throws Exception {
		readUrl(aURL, aTimeOutMs, null, aAuthent);
	}

	public static void readUrl(URL aURL, int aTimeOutMs, CXHttpProxy aProxy) throws Exception {
		readUrl(aURL, aTimeOutMs, aProxy, null);
	}

	/**
	 * Opens the connection itself rather than using URL.openStream, so the timeout, proxy and
	 * headers can be set before connecting; it then decodes the body and writes it to the output
	 * file.
	 */
	public static void readUrl(URL aURL, int aTimeOutMs, CXHttpProxy aProxy, CXHttpAuthentication aAuthent) throws Exception {
		// url.openStream() fait directement connection.getInputStream(), ce qui ne me convient pas :
		// je veux pouvoir positionner un timeout pour la phase de connexion, je veux pouvoir gérer le proxy, etc...
		URLConnection wCnx = aURL.openConnection();
		System.out.println("Read Url [" + aURL.toString() + "] - OldTimeOutMs[" + wCnx.getConnectTimeout() + "] - NewTimeoutMs[" + aTimeOutMs + "]");
		// openConnection does not connect yet, so this timeout still applies when getInputStream
		// connects.
		wCnx.setConnectTimeout(aTimeOutMs);
		// These are system properties, so the proxy chosen here stays set for the whole JVM until
		// the next readUrl call overwrites it.
		Properties wSysProp = System.getProperties();
		// Pour le proxy, l'identification est passee explicitement
		// via setRequestProperty(Proxy-Authorization...
		if (aProxy != null) {
			System.out.print(aProxy.descrToString());
			wSysProp.put("http.proxyHost", aProxy.getHostName());
			wSysProp.put("http.proxyPort", aProxy.getTcpPortStr());
			if (aProxy.hasAuthentication()) {
				System.out.println("Authentication - User[" + aProxy.getAuthUser() + "] - Pwd[****]");
				wCnx.setRequestProperty("Proxy-Authorization", aProxy.getEncodedAuthorization());
			}
		} else {
			// Without a proxy, both properties are set to empty strings rather than removed.
			wSysProp.put("http.proxyHost", "");
			wSysProp.put("http.proxyPort", "");
		}
		// Idem pour le Authorization : positionne en explicite
		if (aAuthent != null) {
			System.out.print(aAuthent.descrToString());
			wCnx.setRequestProperty("Authorization", aAuthent.getEncodedAuthorization());
		}
		// Connects and sends the request with the timeout and headers set above; if this throws,
		// nothing is written to the output file.
		InputStream wStream = wCnx.getInputStream();
		String wRes = readAll (wStream);
		pOutputFile.writeAll(wRes);
	}
	
	// -------------------------------------------------- 
	// Read All bytes
	// --------------------------------------------------
	private static byte[] readAllBytes(InputStream aInputStream) throws IOException {
		final int READ_BUF_SIZE = 1024 * 4; // 4k
		// A null stream yields an empty array, which readAll turns into an empty string.
		if (aInputStream == null) return new byte[0];
		CXRsrcByteArray wReadBytes = new CXRsrcByteArray();
		byte[] wReadBuffer = new byte[READ_BUF_SIZE];
		boolean wEof = false;
		do {
			// read returns -1 at end of stream, and since the length asked for is never zero, any
			// result of zero or less ends the loop. The buffer is reused on every pass, and add
			// gets only the count filled this time: a 5000-byte stream arrives as 4096 bytes, then
			// 904.
			int wReadSize = aInputStream.read(wReadBuffer, 0, READ_BUF_SIZE);
			wEof = wReadSize <= 0;
			// Not eof else add inside Resource byte[]
			if (wEof == false) wReadBytes.add(wReadBuffer, wReadSize);
		} while (wEof == false);
		// Return Resource bytes aggregation
		return wReadBytes.toArray();
	}

	// -------------------------------------------------- 
	// Read All String, charset may be in file. 
	// --------------------------------------------------
	public static String readAll(InputStream aStream) throws Exception {
		byte[] wBytes = readAllBytes(aStream);
		if (wBytes == null || wBytes.length == 0) return "";
		// The encoding is detected on a separate stream over the same bytes, so only its name is
		// used; the whole array, mark included, is then decoded with it.
		String wText = new String(wBytes, readEncoding(new ByteArrayInputStream(wBytes), true));
		// the byte order mark, decoded in its encoding, is the character U+FEFF
		return wText.startsWith("\uFEFF") ? wText.substring(1) : wText;
	}
	
	// -------------------------------------------------- 
	// Read Encoding, charset may be in file. 
	// --------------------------------------------------
	private static boolean checkBOM(byte[] aBom, byte[] aBomRef) {
		int wI = 0;
		while (wI < aBomRef.length && aBom[wI] == aBomRef[wI]) wI++;
		return wI == aBomRef.length;
	}

	protected static String readEncoding(InputStream aStream,  boolean aFail) throws Exception {
		return readEncoding(aStream, null, aFail);
	}
	
	protected static String readEncoding(InputStream aInputStream, String aDefaultEncoding, boolean aFail) throws Exception {
		PushbackInputStream wUnreadStream = new PushbackInputStream(aInputStream, BOM_SIZE);
		// A null default falls back to the default file encoding from CXOSUtils.
		String wDefEncod = (aDefaultEncoding != null ? aDefaultEncoding : CXOSUtils.getDefaultFileEncoding());
		String wEncoding = null;
		try {
			byte[] bom = new byte[BOM_SIZE];
			// wReadCount may be below BOM_SIZE, or -1 for an empty stream; in that case unread
			// ends up negative and nothing is pushed back.
			int wReadCount = wUnreadStream.read(bom, 0, bom.length);
			int unread;
			if (checkBOM(bom, BOM_UTF_8)) {
				wEncoding = ENCODING_UTF_8;
				// unread counts the bytes read past the mark: with a UTF-8 mark and four bytes
				// read, unread is 1, so bom[3] is pushed back.
				unread = wReadCount - 3;
			} else if (checkBOM(bom, BOM_UTF_16BE)) {
				wEncoding = ENCODING_UTF_16BE;
				unread = wReadCount - 2;
			} else if (checkBOM(bom, BOM_UTF_16LE)) {
				wEncoding = ENCODING_UTF_16LE;
				unread = wReadCount - 2;
			} else if (checkBOM(bom, BOM_UTF_32BE)) {
				wEncoding = ENCODING_UTF_32BE;
				unread = wReadCount - 4;
			} else if (checkBOM(bom, BOM_UTF_32LE)) {
				wEncoding = ENCODING_UTF_32LE;
				unread = wReadCount - 4;
			} else {
				// No mark matched, so the default encoding is used and every byte read is pushed
				// back.
				unread = wReadCount;
			}
			if (wEncoding == null) wEncoding = wDefEncod;
			// Unread (push back) in the stream the bytes previously read except BOM 
			if (unread > 0) wUnreadStream.unread(bom, (wReadCount - unread), unread);
		} catch (Exception e) {
			// aFail decides whether a read error propagates or quietly yields the default
			// encoding; readAll passes true.
			if (aFail) {
				throw e;
			} else {
				wEncoding = wDefEncod;
			}
		} finally {
			if (wUnreadStream == null && wUnreadStream != null) wUnreadStream.close();
		}
		return wEncoding;
	}

}
