package xtend.server.sessions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.CXtdServerManager;
import xtend.server.servlets.CXtdWebApp;
import xtend.util.id.CXtdId;

/**
 * The sessions of the web application (CXtdWebApp): the language, the site and the cookie mode switched by the links
 * of a page, a session restored from its cookie xadxid after its HTTP session timed out, and the sessions beyond
 * gensetup.perfs.maxsessions sent to the overflow page.
 */
public class CXtdSrvSessManagerTest {

	private static final String SITEX = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG";
	/**
	 * The language is empty here so the tests append the one they want.
	 */
	private static final String SITEY = "sol=SOLX&fldr=FLDX&site=SITEY&lang=";

	@Test
	public void theLanguageChosenInThePageSwitchesTheSession() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		assertTrue(wBrowser.page(SITEY + "ENG").contains("<title>SITEY - Customer cards</title>"));
		// DLKLANG maps the field XLANG of the page to the parameter auserlang of aSessSwitchLang: the FRA template and formats
		String wPage = wBrowser.dlk("DLKLANG", "XLANG", "FRA");
		assertTrue(wPage.contains("<title>SITEY - Fiches clients</title>"), wPage);
		assertTrue(CXtdWebApp.rows(wPage, "cards").get(0).contains("|C001|Moreau Cafe|1250,5|15/01/2023|Actif|"), wPage);
	}

	@Test
	public void switchesOfLanguageSiteAndCookies() throws Exception {
		// A language the site does not offer: reported, the language kept
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEY + "FRA");
		String wPage = wBrowser.dlk("DLKLANG", "XLANG", "DEU");
		assertTrue(wPage.contains("<title>SITEY - Fiches clients</title>") && wPage.contains("Language DEU is not available on site SITEY."), wPage);
		// The site: a link of constants is a URL of the other site; posted (POSTFORCE), the action reads its constants
		wPage = wBrowser.page(SITEX + "&PAG=SWITCH");
		String wId = id(wPage);
		Matcher wHref = Pattern.compile("<a href=\"[^\"]*/xtend/page\\?([^\"]*)\">Site SITEY</a>").matcher(wPage);
		assertTrue(wHref.find(), wPage);
		// The link of constants gives its parameters in upper case.
		assertEquals("SOL=SOLX&FLDR=FLDX&SITE=SITEY&LANG=ENG", wHref.group(1));
		wPage = wBrowser.page(wHref.group(1));
		assertTrue(wPage.contains("<title>SITEY - Customer cards</title>"), wPage);
		// The site switch keeps the same Xtend session.
		assertEquals(wId, id(wPage));
		wBrowser.page(SITEX + "&PAG=SWITCH");
		wPage = wBrowser.dlk("DLKSITEYPOST");
		assertTrue(wPage.contains("<title>SITEY - Customer cards</title>") && wPage.contains("ACT=\"ASESSSWITCHSITE\""), wPage);
		assertEquals(wId, id(wPage));
		// Cookies off: the HTTP session id in the URLs, a client without cookies goes on with the session; on again
		wBrowser.page(SITEX + "&PAG=SWITCH");
		wPage = wBrowser.dlk("DLKCOOKIES");
		Matcher wAction = Pattern.compile("action=\"[^\"]*/xtend/page(;jsessionid=(\\w+))\"").matcher(wPage);
		// The cookie holds the URL's id followed by the node name, hence startsWith.
		assertTrue(wAction.find() && wBrowser.cookie("JSESSIONID").startsWith(wAction.group(2)) && wPage.contains("<p id=\"nocookies\">"), wPage);
		String wUrlId = wAction.group(1);
		CXtdWebApp.CBrowser wNoCookies = CXtdWebApp.get().newBrowser();
		// A second browser without the cookies posts to the URL carrying ;jsessionid and lands in
		// the same Xtend session.
		assertEquals(wId, id(wNoCookies.post(CXtdWebApp.get().getRoot() + "page" + wUrlId, Map.of("XTDXML", ""))));
		wPage = wBrowser.dlk("DLKCOOKIES");
		// Cookies on again: the URLs no longer carry the HTTP session id.
		assertFalse(wPage.contains(wUrlId) || wPage.contains("nocookies"), wPage);
	}

	@Test
	public void aSessionTimedOutIsRestoredFromItsCookie() throws Exception {
		// SITEX: the last request replayed with the message ASESSREST; SITEY: its restore page PAGRECNX, in the language
		CXtdWebApp.CBrowser wBrowserX = CXtdWebApp.get().newBrowser();
		String wIdX = id(wBrowserX.page(SITEX + "&PAG=SWITCH"));
		CXtdWebApp.CBrowser wBrowserY = CXtdWebApp.get().newBrowser();
		wBrowserY.page(SITEY + "ENG");
		String wIdY = id(wBrowserY.dlk("DLKLANG", "XLANG", "FRA"));
		// A timeout of 1 s and a sleep of 1.5 s: both HTTP sessions have ended, while the cookie
		// xadxid stays in the browsers.
		wBrowserX.setSessionTimeout(1);
		wBrowserY.setSessionTimeout(1);
		Thread.sleep(1500);
		String wPage = restored(wBrowserX, "page?" + SITEX + "&PAG=HOME", "PAG=SWITCH");
		assertTrue(wPage.contains("<p id=\"msg\">Your session has been restored.</p>"), wPage);
		assertEquals(wIdX, id(wPage));
		// The URL gives no language, so the restored page is in FRA, the language of the session.
		wPage = restored(wBrowserY, "page?sol=SOLX&fldr=FLDX&site=SITEY", "?PAG=CUSCARD");
		assertTrue(wPage.contains("<title>SITEY - Fiches clients</title>"), wPage);
		assertEquals(wIdY, id(wPage));
	}

	@Test
	public void theSessionsBeyondTheMaximumAreSentToTheOverflowPage() throws Exception {
		CXtdSrvSessManager wSessions = CXtdServerManager.getXtendManager().getSrvSessionManager();
		List<CXtdWebApp.CBrowser> wMade = new ArrayList<>();
		try {
			// Sessions left by other tests count too, so only the browsers needed to reach 50 are
			// made.
			while (wSessions.adminNbGetUserSession() < 50) {
				CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
				wMade.add(wBrowser);
				wBrowser.page(SITEX + "&PAG=SWITCH");
			}
			// The 51st: the referer asked, then the redirect to the site's page in X_FILAPP (override of X_HTML)
			CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
			String wUrl = CXtdWebApp.get().getRoot() + "page?" + SITEX;
			// A first request without a Referer answers a form that posts itself back.
			assertTrue(wBrowser.get("page?" + SITEX).text().contains("document.forms[0].submit()"));
			CXtdWebApp.CAnswer wAnswer = wBrowser.send(HttpRequest.newBuilder(URI.create(wUrl)).header("Referer", wUrl));
			assertEquals(CXtdWebApp.get().getRoot() + "datarh/remote/SOLX/FLDX/X_TEND/X_HTML/SITEX/sessoverflow.html?override=x_fileapp&max=50&lang=ENG"
					+ "&url=shrmportal%2FSOLX%2FFLDX%2FSITEX%2FENG", wAnswer.pResponse.uri().toString());
			// The overflow request makes no session: still 50.
			assertEquals(50, wSessions.adminNbGetUserSession());
			assertEquals("text/html;charset=utf-8", wAnswer.header("Content-Type"));
			assertTrue(wAnswer.text().contains("<p>The server has too many sessions, please try again later.</p>"), wAnswer.text());
		} finally {
			for (CXtdWebApp.CBrowser xBrowser : wMade) {
				// Only the sessions made here are destroyed, found by their cookie xadxid, so
				// later tests are not sent to the overflow page.
				CXtdServerManager.getXtendManager().destroySession(wSessions.sessionGet(new CXtdId<>(xBrowser.cookie("xadxid"))), null);
			}
		}
	}

	// The next request of a browser whose session timed out: redirected to the URL ending with aTo, its page
	private static String restored(CXtdWebApp.CBrowser aBrowser, String aPath, String aTo) throws Exception {
		CXtdWebApp.CAnswer wAnswer = aBrowser.get(aPath);
		// A previous response proves the request was redirected before the page was shown.
		assertTrue(wAnswer.pResponse.previousResponse().isPresent() && wAnswer.pResponse.uri().toString().endsWith(aTo), wAnswer.pResponse.uri().toString());
		return wAnswer.text();
	}

	// The id of the Xtend session of a page (its context)
	private static String id(String aPage) {
		// The first XTEND context of the page. The test fails if there is none.
		Matcher wId = Pattern.compile("~lt;XTEND [^~]* ID=\"(\\d+)\"").matcher(aPage);
		assertTrue(wId.find(), aPage);
		return wId.group(1);
	}
}
