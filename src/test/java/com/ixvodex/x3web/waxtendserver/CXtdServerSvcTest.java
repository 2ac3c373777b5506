package com.ixvodex.x3web.waxtendserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/** The web application started in Jetty from src/main/webapp with the sample program root. */
public class CXtdServerSvcTest {

	@Test
	public void statusPage() throws Exception {
		System.setProperty("ixvodex.x3web.install.progroot", new File("src/main/progroot").getAbsolutePath());
		Server wServer = new Server();
		ServerConnector wConnector = new ServerConnector(wServer);
		wConnector.setHost("127.0.0.1");
		wServer.addConnector(wConnector);
		WebAppContext wApp = new WebAppContext("src/main/webapp", "/xtend");
		wApp.setParentLoaderPriority(true);
		wServer.setHandler(wApp);
		wServer.start();
		try {
			String wRoot = "http://127.0.0.1:" + wConnector.getLocalPort() + "/xtend/";
			String wPage = get(wRoot + "servlet/XtendServerSvc");
			assertTrue(wPage.contains("Xtend server"), wPage);
			// the Xtend manager is up: a page request answers the referer handshake
			wPage = get(wRoot + "page?sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG");
			assertTrue(wPage.contains("document.forms[0].submit()"), wPage);
		} finally {
			wServer.stop();
		}
	}

	private static String get(String aUrl) throws Exception {
		HttpURLConnection wCnx = (HttpURLConnection) new URL(aUrl).openConnection();
		assertEquals(200, wCnx.getResponseCode());
		return new String(wCnx.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
