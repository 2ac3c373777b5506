/*
 * Checks an HTTP resource provider against a JDK HttpServer started on a free loopback port before
 * each test and stopped after it. The server's handler serves one page with a fixed Last-Modified
 * time. It answers 304 when If-Modified-Since is at or after that time and 404 for any other path.
 * The tests cover text decoded from the response charset, time stamps, conditional reads that
 * return null, and a 404 that surfaces as FileNotFoundException.
 */
package com.ixvodex.util.rsrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

class CXRsrcProviderHttpTest {

	/**
	 * Whole seconds (1_600_000_000 s), so the value survives the second-precision RFC 1123 header
	 * round trip with no millis lost.
	 */
	private static final long MODIFIED = 1_600_000_000_000L;
	private static final String PAGE = "/pub/SOL/page.html";
	/**
	 * Non-ASCII UTF-8 bytes, while the provider's default charset is ISO-8859-1, so reading "Été"
	 * back proves the charset of the Content-Type header is used.
	 */
	private static final byte[] BODY = "<p>Été</p>".getBytes(StandardCharsets.UTF_8);

	private HttpServer pServer;
	private CXRsrcProviderHttp pProv;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default; the
		// real port is read back once the server is started.
		pServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pServer.createContext("/", this::answer);
		pServer.start();
		pProv = new CXRsrcProviderHttp("127.0.0.1", pServer.getAddress().getPort(), StandardCharsets.ISO_8859_1);
		// Relative paths resolve under this directory: "SOL/page.html" is requested as
		// /pub/SOL/page.html, the only path the handler serves.
		pProv.setDefaultDirectory("pub");
	}

	@AfterEach
	void stopServer() {
		pServer.stop(0);
	}

	/** Serves PAGE (GET or HEAD) with its Last-Modified and If-Modified-Since; 404 for anything else. */
	private void answer(HttpExchange aExch) throws java.io.IOException {
		String wSince = aExch.getRequestHeaders().getFirst("If-Modified-Since");
		if (!PAGE.equals(aExch.getRequestURI().getPath())) {
			aExch.sendResponseHeaders(404, -1);
		} else if (wSince != null && ZonedDateTime.parse(wSince, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= MODIFIED) {
			aExch.sendResponseHeaders(304, -1);
		} else {
			aExch.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(MODIFIED).atZone(ZoneOffset.UTC)));
			aExch.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			boolean wHead = "HEAD".equals(aExch.getRequestMethod());
			// A length of -1 sends no body, which HEAD needs; GET gets the exact byte count.
			aExch.sendResponseHeaders(200, wHead ? -1 : BODY.length);
			if (!wHead) {
				try (OutputStream wOut = aExch.getResponseBody()) {
					wOut.write(BODY);
				}
			}
		}
		// Ends the exchange on every branch, including 404 and 304, which write no body.
		aExch.close();
	}

	@Test
	void readsATextWithItsTimeStamp() throws Exception {
		CXRsrcText wRsrc = pProv.rsrcReadTxt("SOL/page.html");
		assertEquals("<p>Été</p>", wRsrc.getContent());
		assertEquals("utf-8", wRsrc.getEncoding());
		assertEquals(MODIFIED, wRsrc.getTimeStampSyst());
		assertEquals("http://127.0.0.1:" + pServer.getAddress().getPort() + PAGE, wRsrc.getFullPath());

		// Asking with the page's own time gets 304, which the provider reports as null.
		assertNull(pProv.rsrcReadTxt("SOL/page.html", MODIFIED), "304: null");
		assertNull(pProv.rsrcRead(wRsrc, true));
		assertTrue(pProv.checkTimeStamp(wRsrc));
		// PAGE starts with /pub itself and is expected to be found, so a leading-slash path is not
		// prefixed again with the default directory.
		assertEquals(MODIFIED, pProv.rsrcRead(new CXRsrcUriPath(PAGE), MODIFIED - 1000, false).getTimeStampSyst());
		assertTrue(pProv.rsrcRead(new CXRsrcUriPath("SOL/page.html"), 0, true).isText());
	}

	@Test
	void missingResourceIsAClearError() {
		FileNotFoundException wExcep = assertThrows(FileNotFoundException.class, () -> pProv.rsrcReadTxt("SOL/missing.html"));
		// The message is expected to carry both the status and the resolved path under the default
		// directory.
		assertTrue(wExcep.getMessage().contains("404") && wExcep.getMessage().contains("/pub/SOL/missing.html"), wExcep.getMessage());
		assertTrue(pProv.existsDef("SOL/page.html"));
	}
}
