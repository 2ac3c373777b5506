package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The files the data servlets hand to the browser, through the web application and the X3 stand-in: files of the
 * solution's published tree (data, remote) and of the data root (data, local), the HR portal SITEY's files and lists
 * (datarh), Xtend.js and its images (htmrsrc), the admin portal (portal), a document of the protected folder linked by
 * the page ACCOUNT (x_protect), a page of the documentation server (X3Doc); then the mistakes they answer.
 */
public class CXtdServletDataTest {

	private static final String ABOUT = "remote/SOLX/FLDX/X_TEND/X_FILES/about.html";

	@Test
	public void dataRemoteAndLocalFiles() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		CXtdWebApp.CAnswer wAnswer = wBrowser.get("data/exp(600,1)/" + ABOUT);
		assertTrue(wAnswer.text().contains("<title>About SITEX</title>"), wAnswer.text());
		assertEquals("text/html;charset=utf-8", wAnswer.header("Content-Type"));
		assertEquals("PUBLIC, max-age=600", wAnswer.header("Cache-Control"));
		// Not modified since: the stand-in's 304 handed on
		wAnswer = wBrowser.send(HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + "data/" + ABOUT)).header("If-Modified-Since", wAnswer.header("Last-Modified")));
		assertEquals(304, wAnswer.pStatus);
		// A file of X_HTML overridden by the same path in X_FILES; a file of the data root's SOURCE/SOLX
		wAnswer = wBrowser.get("data/remote/SOLX/FLDX/X_TEND/X_HTML/about.html?override=x_files");
		assertTrue(wAnswer.text().contains("<title>About SITEX</title>"), wAnswer.text());
		wAnswer = wBrowser.get("data/local/SOLX/FLDX/X_TEND/X_FILES/localinfo.html");
		assertTrue(wAnswer.text().contains("read from the data root of the Xtend server (SOURCE/SOLX)"), wAnswer.text());
	}

	@Test
	public void datarhListsAndFilesInTheLanguageOfTheSession() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=FRA");
		assertTrue(wPage.contains("<base href=\"" + CXtdWebApp.get().getRoot() + "datarh/"), wPage);
		// The menus LST* of the site, their labels in French, as a script
		String wRoot = "datarh/remote/SOLX/FLDX/X_TEND/X_HTML/SITEY/";
		CXtdWebApp.CAnswer wAnswer = wBrowser.get(wRoot + "rsrc-listes-perso.js?jsonpath=XTDLISTES&prefix=LST");
		assertTrue(wAnswer.text().startsWith("XTDLISTES={\"CTY\":{") && wAnswer.text().contains("\"GB\":{\"LON\":\"Londres\"}"), wAnswer.text());
		assertEquals("application/javascript;charset=utf-8", wAnswer.header("Content-Type"));
		// The English file asked, the French one served
		assertTrue(wBrowser.get(wRoot + "ENG/help.html?switchlang=true").text().contains("<title>Aide</title>"));
	}

	@Test
	public void htmrsrcXtendJsAndItsImages() throws Exception {
		CXtdWebApp.CAnswer wAnswer = CXtdWebApp.get().newBrowser().get("htmrsrc/LIB/Xtend.js");
		assertTrue(wAnswer.text().contains("function xtdDoDlk("), wAnswer.text());
		assertEquals("application/javascript;charset=utf-8", wAnswer.header("Content-Type"));
		assertEquals("PUBLIC, max-age=31104000", wAnswer.header("Cache-Control"));
		assertEquals("image/png", CXtdWebApp.get().newBrowser().get("htmrsrc/IMG/TreePlus.png").header("Content-Type"));
	}

	@Test
	public void portalIndexAndMapWithTheServerAddress() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wRoot = CXtdWebApp.get().getRoot();
		assertTrue(wBrowser.get("portal/map.xml").text().contains("<entry name=\"Server status\" url=\"" + wRoot + "servlet/XtendServerSvc\"/>"));
		// A URL without extension: redirected to the portal's index
		CXtdWebApp.CAnswer wAnswer = wBrowser.get("portal/");
		assertEquals(wRoot + "portal/index.html", wAnswer.pResponse.uri().toString());
		assertTrue(wAnswer.text().contains("<h1>Xtend server</h1>"), wAnswer.text());
	}

	@Test
	public void protectedDocumentOfTheLastPage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=LOGIN");
		wBrowser.dlk("DLKLOGIN", "XUSER", "JOHN", "XPWD", "john123");
		String wPage = wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=ACCOUNT");
		Matcher wLink = Pattern.compile("xtdOpenPopUp\\('/xtend/(x_protect/SOLX/FLDX/SITEX/-?\\d+/0/contract\\.html)','XDOCPROT'\\);\" href=\"contract.html\">").matcher(wPage);
		assertTrue(wLink.find(), wPage);
		assertTrue(wBrowser.get(wLink.group(1)).text().contains("Terms of the customer contract"));
		// Another page shown: the index is no longer registered
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=HOME");
		assertEquals(404, wBrowser.get(wLink.group(1)).pStatus);
	}

	@Test
	public void x3DocFromTheDocumentationServer() throws Exception {
		String wPage = CXtdWebApp.get().newBrowser().get("X3Doc/127.0.0.1/" + CXtdWebApp.get().getX3().getPort() + "/X3DOC/ENG/index.html").text();
		assertTrue(wPage.contains("<title>X3 documentation</title>"), wPage);
	}

	@Test
	public void mistakesAnsweredAsTheServletsWriteThem() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		assertEquals(404, wBrowser.get("data/remote/SOLX/FLDX/X_TEND/X_FILES/nothere.html").pStatus);
		assertError(wBrowser.get("data/remote/SOLZ/FLDX/X_TEND/X_FILES/about.html"), "X3 solution[SOLZ] not published or not loaded");
		assertError(wBrowser.get("data/other/SOLX/FLDX/X_TEND/X_FILES/about.html"), "Bad URI[/data/local or /data/remote] expected] at position 0");
		assertError(wBrowser.get("X3Doc/127.0.0.1/abc/X3DOC/ENG/index.html"), "Bad http port number");
		// Only the http server of an X3 solution is read, not another one (here the web application itself)
		assertError(wBrowser.get("X3Doc/127.0.0.1/" + URI.create(CXtdWebApp.get().getRoot()).getPort() + "/xtend/htmrsrc/LIB/Xtend.js"), "Unknown X3 doc server");
	}

	private static void assertError(CXtdWebApp.CAnswer aAnswer, String aMessage) {
		assertEquals(500, aAnswer.pStatus);
		assertTrue(aAnswer.text().contains(aMessage), aAnswer.text());
	}
}
