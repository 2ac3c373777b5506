package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import x3standin.CX3StandIn;

/**
 * The web application (Jetty, src/main/webapp) on copies of the sample program root and of the X3 stand-in's
 * published tree, their port 8124 replaced by the stand-in's, started once for the class: its status page, and the
 * home page of SITEX listing the customers the stand-in computed.
 */
public class CXtdServletXtdHtmlTest {

	@TempDir
	static Path sTmp;
	private static CX3StandIn sX3;
	private static Server sServer;
	private static String sRoot;
	private static CookieHandler sCookies;

	@BeforeAll
	public static void start() throws Exception {
		sX3 = new CX3StandIn(0, sTmp.resolve("x3").toFile());
		String wX3Port = String.valueOf(sX3.getPort());
		copy(Paths.get("stubs/x3/www"), sTmp.resolve("x3/www"), wX3Port);
		Path wProgRoot = sTmp.resolve("progroot");
		copy(Paths.get("src/main/progroot"), wProgRoot, wX3Port);
		Path wData = Files.createDirectories(sTmp.resolve("data/SERVERSLOGS/WAXTENDSERVER")).getParent().getParent();
		Path wParams = wProgRoot.resolve("installparams.properties");
		Files.writeString(wParams, Files.readString(wParams).replaceAll("(?m)^all\\.host\\.installdatapath=.*$",
				"all.host.installdatapath=" + wData.toString().replace('\\', '/')));
		System.setProperty("ixvodex.x3web.install.progroot", wProgRoot.toString());

		sServer = new Server();
		ServerConnector wConnector = new ServerConnector(sServer);
		wConnector.setHost("127.0.0.1");
		sServer.addConnector(wConnector);
		WebAppContext wApp = new WebAppContext("src/main/webapp", "/xtend");
		wApp.setParentLoaderPriority(true);
		sServer.setHandler(wApp);
		sCookies = CookieHandler.getDefault();
		sServer.start();
		sRoot = "http://127.0.0.1:" + wConnector.getLocalPort() + "/xtend/";
	}

	@AfterAll
	public static void stop() throws Exception {
		try {
			if (sServer != null) sServer.stop();
		} finally {
			if (sX3 != null) sX3.stop();
			CookieHandler.setDefault(sCookies);
		}
	}

	// Each test its own cookies: the referer handshake starts without a session
	@BeforeEach
	public void newCookies() {
		CookieHandler.setDefault(new CookieManager());
	}

	@Test
	public void statusPage() throws Exception {
		String wPage = get(sRoot + "servlet/XtendServerSvc", null);
		assertTrue(wPage.contains("Xtend server"), wPage);
	}

	@Test
	public void homePageListsTheStandInCustomers() throws Exception {
		String wUrl = sRoot + "page?sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG";
		// The referer handshake: a form submitting itself, then the same request with the referer
		assertTrue(get(wUrl, null).contains("document.forms[0].submit()"));
		String wPage = get(wUrl, wUrl);
		assertTrue(wPage.contains("<title>SITEX - Customers</title>"), wPage);
		// The first 8 customers by name, as XTDCUSLST computed them
		int wFirst = wPage.indexOf("Adams Trading");
		assertTrue(wFirst > 0 && wFirst < wPage.indexOf("Carter Tools") && wPage.indexOf("Carter Tools") < wPage.indexOf("Hughes Print"), wPage);
		assertFalse(wPage.contains("Ibarra Wines"), wPage);
		assertTrue(wPage.contains("xtdDoDlk(this,'DLKNEXT'"), wPage);
		assertTrue(wPage.contains("src=\"/xtend/htmrsrc/LIB/Xtend.js\""), wPage);
	}

	private static String get(String aUrl, String aReferer) throws IOException {
		HttpURLConnection wCnx = (HttpURLConnection) new URL(aUrl).openConnection();
		if (aReferer != null) wCnx.setRequestProperty("Referer", aReferer);
		assertEquals(200, wCnx.getResponseCode());
		return new String(wCnx.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	// Copies a tree; in the XML files, the stand-in's port 8124 becomes aPort
	private static void copy(Path aFrom, Path aTo, String aPort) throws IOException {
		try (Stream<Path> wFiles = Files.walk(aFrom)) {
			for (Path xFrom : (Iterable<Path>) wFiles::iterator) {
				Path wTo = aTo.resolve(aFrom.relativize(xFrom).toString());
				if (Files.isDirectory(xFrom)) {
					Files.createDirectories(wTo);
				} else if (xFrom.toString().endsWith(".xml")) {
					Files.writeString(wTo, Files.readString(xFrom).replace(String.valueOf(CX3StandIn.DEFAULT_PORT), aPort));
				} else {
					Files.copy(xFrom, wTo);
				}
			}
		}
	}
}
