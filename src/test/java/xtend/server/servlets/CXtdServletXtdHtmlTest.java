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
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import x3standin.CX3StandIn;

/**
 * The page servlet in the web application (Jetty, src/main/webapp) on copies of the sample program root and of the
 * X3 stand-in's published tree, their port 8124 replaced by the stand-in's: the home page of SITEX lists the
 * customers the stand-in computed.
 */
public class CXtdServletXtdHtmlTest {

	@Test
	public void homePageListsTheStandInCustomers(@TempDir Path aTmp) throws Exception {
		CX3StandIn wX3 = new CX3StandIn(0, aTmp.resolve("x3").toFile());
		String wX3Port = String.valueOf(wX3.getPort());
		copy(Paths.get("stubs/x3/www"), aTmp.resolve("x3/www"), wX3Port);
		Path wProgRoot = aTmp.resolve("progroot");
		copy(Paths.get("src/main/progroot"), wProgRoot, wX3Port);
		Path wData = Files.createDirectories(aTmp.resolve("data/SERVERSLOGS/WAXTENDSERVER")).getParent().getParent();
		Path wParams = wProgRoot.resolve("installparams.properties");
		Files.writeString(wParams, Files.readString(wParams).replaceAll("(?m)^all\\.host\\.installdatapath=.*$",
				"all.host.installdatapath=" + wData.toString().replace('\\', '/')));
		System.setProperty("ixvodex.x3web.install.progroot", wProgRoot.toString());

		Server wServer = new Server();
		ServerConnector wConnector = new ServerConnector(wServer);
		wConnector.setHost("127.0.0.1");
		wServer.addConnector(wConnector);
		WebAppContext wApp = new WebAppContext("src/main/webapp", "/xtend");
		wApp.setParentLoaderPriority(true);
		wServer.setHandler(wApp);
		CookieHandler wCookies = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager());
		wServer.start();
		try {
			String wUrl = "http://127.0.0.1:" + wConnector.getLocalPort() + "/xtend/page?sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG";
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
		} finally {
			wServer.stop();
			wX3.stop();
			CookieHandler.setDefault(wCookies);
		}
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
					Files.writeString(wTo, Files.readString(xFrom).replace("8124", aPort));
				} else {
					Files.copy(xFrom, wTo);
				}
			}
		}
	}
}
