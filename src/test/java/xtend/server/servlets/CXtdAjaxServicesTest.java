package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The Ajax services of an open page (CXtdServletXtdAjax): user variables and criteria shown in the page USRVARS of
 * SITEX, the Java services (X3 formats, languages, menus), a server script calling an X3 interface, the list of the
 * traced requests of the trace tool of SITEY.
 */
public class CXtdAjaxServicesTest {

	/**
	 * Each test opens this page first, so its session exists before the Ajax calls.
	 */
	private static final String USRVARS = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=USRVARS";
	private static final String AJAX = "ajax/SOLX/FLDX/SITEX/";

	@Test
	public void userVariablesAndCriteriaShownInThePage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(USRVARS);
		post(wBrowser, "USERVAR/set/XVISIT", "20240301");
		post(wBrowser, "USERVAR/set/XNOTE", "Call back");
		post(wBrowser, "USERCRIT/set/XCITY", "Paris");
		// The value comes back exactly as it was posted.
		assertEquals("20240301", wBrowser.get(AJAX + "USERVAR/get/XVISIT").text());
		// XNOTE is no field of the repository: kept as text
		assertEquals("Call back", wBrowser.get(AJAX + "USERVAR/get/XNOTE").text());
		// XVISIT is a date field: shown in the format of the language
		String wPage = wBrowser.page(USRVARS);
		// The date field 20240301 is shown in the ENG format MM/DD/YYYY, as 03/01/2024.
		assertTrue(wPage.contains("<span id=\"visit\">03/01/2024</span>"), wPage);
		assertTrue(wPage.contains("<input name=\"XCITY\" type=\"text\" value=\"Paris\">"), wPage);
		wBrowser.get(AJAX + "USERVAR/remove/XVISIT");
		wBrowser.get(AJAX + "USERCRIT/removeall");
		// After the remove, get answers an empty text (the trim allows whitespace); XNOTE is left
		// alone.
		assertEquals("", wBrowser.get(AJAX + "USERVAR/get/XVISIT").text().trim());
		assertEquals("Call back", wBrowser.get(AJAX + "USERVAR/get/XNOTE").text());
		wPage = wBrowser.page(USRVARS);
		// removeall clears XCITY, and its input is then written with no value attribute.
		assertTrue(wPage.contains("<span id=\"visit\"></span>") && wPage.contains("<input name=\"XCITY\" type=\"text\">"), wPage);
	}

	@Test
	public void javaServices() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(USRVARS);
		// X3 formats in the formats of the session (ENG): an object, an array; a value not of the format gets no result
		assertEquals("05/05/2023", new JSONObject(post(wBrowser, "JAVASVC/x3fmt/formatx3", "{\"fmt\":\"D:MM[/]DD[/]YYYY\",\"val\":\"20230505\"}").text()).get("res"));
		assertEquals("20230505", new JSONObject(post(wBrowser, "JAVASVC/x3fmt/formatusr", "{\"fmt\":\"D:MM[/]DD[/]YYYY\",\"val\":\"5/5/23\"}").text()).get("res"));
		// unformat answers one object per entry of the array, in the same order.
		JSONArray wRes = new JSONArray(post(wBrowser, "JAVASVC/x3fmt/unformat", "[{\"fmt\":\"D:MM[/]DD[/]YYYY\",\"val\":\"05/05/2023\"},{\"fmt\":\"N:12F\",\"val\":\"abc\"}]").text());
		assertEquals("20230505", wRes.getJSONObject(0).get("res"));
		// "abc" is not a number for N:12F, so its object has no res key at all.
		assertFalse(wRes.getJSONObject(1).has("res"));
		assertEquals("{\"langs\":[{\"id\":\"ENG\",\"lbl\":\"English\"}],\"def\":\"ENG\"}", wBrowser.get(AJAX + "JAVASVC/usrlangs").text());
		// The menu MENCTY of the repository (MEN), the local menu 2600 of the folder
		assertTrue(new JSONObject("{\"FR\":{\"PAR\":\"Paris\",\"LYS\":\"Lyon\"},\"GB\":{\"LON\":\"London\"}}")
				.similar(new JSONObject(wBrowser.get(AJAX + "JAVASVC/menu/xtend/MENCTY").text())));
		assertEquals("[\"Active\",\"On hold\",\"Closed\"]", wBrowser.get(AJAX + "JAVASVC/menu/local/2600").text());
	}

	@Test
	public void serverScriptCallsAnInterface() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(USRVARS);
		// cusquery.js: the left list ILEFT (query of CUS) of the customers of Paris, by code
		assertEquals(List.of("C001", "C004", "C014", "C019"), codes(wBrowser.get(AJAX + "SCRIPT/cusquery.js?val=Paris")));
		// val given twice: the script queries its first value (Paris), not the last one
		assertEquals(List.of("C001", "C004", "C014", "C019"), codes(wBrowser.get(AJAX + "SCRIPT/cusquery.js?val=Paris&val=Lyon")));
		// a percent-encoded parameter name (%76 for v): val
		assertEquals(List.of("C001", "C004", "C014", "C019"), codes(wBrowser.get(AJAX + "SCRIPT/cusquery.js?%76al=Paris")));
	}

	// The customer codes of the answer of cusquery.js
	private static List<String> codes(CXtdWebApp.CAnswer aAnswer) {
		// The status is checked first, so a failing script shows its text.
		assertEquals(200, aAnswer.pStatus, aAnswer.text());
		List<String> wCodes = new ArrayList<>();
		// The codes are collected in the order they appear in the answer.
		for (Matcher wCode = Pattern.compile("C\\d{3}").matcher(aAnswer.text()); wCode.find();) wCodes.add(wCode.group());
		return wCodes;
	}

	@Test
	public void traceListsTheAjaxRequestsOfThePage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wAjax = "ajax/SOLX/FLDX/SITEY/";
		// SITEY shows the trace tool (FCY TOOLMOD); its list refreshed by TRACE/HTTPREQ
		String wPage = wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=FRA");
		// The page holds both the tool's box and the refresh URL of its list.
		assertTrue(wPage.contains("name=\"ATRACEHTTPREQ\"") && wPage.contains("/xtend/ajax/SOLX/FLDX/SITEY/TRACE/HTTPREQ'"), wPage);
		assertEquals("No HTTP request.", wBrowser.get(wAjax + "TRACE/HTTPREQ").text());
		// The tool's box checked and posted (ADLKTRACESET): the requests made since the page are traced
		wPage = wBrowser.dlk("ADLKTRACESET", "ATRACEHTTPREQ", "true");
		assertTrue(wPage.contains("name=\"ATRACEHTTPREQ\" checked"), wPage);
		wBrowser.get(wAjax + "JAVASVC/usrlangs");
		wBrowser.get(wAjax + "USERVAR/get/XVISIT");
		String wList = wBrowser.get(wAjax + "TRACE/HTTPREQ").text();
		// Each traced request is listed by its type and action in upper case, joined by an
		// underscore: JAVASVC/usrlangs gives JAVASVC_USRLANGS.
		assertTrue(wList.contains("/trace/httpreq/JAVASVC_USRLANGS'") && wList.contains("/trace/httpreq/USERVAR_GET'"), wList);
		// A page opened starts a new list
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=FRA");
		// Opening a page empties the list again, even with the box still checked.
		assertEquals("No HTTP request.", wBrowser.get(wAjax + "TRACE/HTTPREQ").text());
	}

	@Test
	public void requestsTheServicesRefuse() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(USRVARS);
		// The messages are matched exactly as the services write them, spelling included.
		assertRefused(wBrowser.get(AJAX + "USERVAR/put/XNOTE"), 500, "Unknwon action - Action[AUSERVAR.PUT]");
		assertRefused(wBrowser.get(AJAX + "USERCRIT/get"), 500, "Field aId is missing - Act[AUSERCRIT.GET]");
		assertRefused(wBrowser.get(AJAX + "JAVASVC/nothing"), 500, "javascv error - Unknown action code");
		assertRefused(wBrowser.get(AJAX + "JAVASVC/menu/other/MENCTY"), 500, "javascv error - Unknown menu type");
		assertRefused(post(wBrowser, "JAVASVC/x3fmt/other", "{\"fmt\":\"N:12F\",\"val\":\"1\"}"), 500, "X3 Format - Unknow type[OTHER]");
		assertRefused(wBrowser.get(AJAX + "TRACE/OTHER"), 500, "Unknown trace request ID");
		// A script failing: on the X3 error of the interface it calls, on a file the script root does not have
		assertRefused(wBrowser.get(AJAX + "SCRIPT/cusquery.js?key=CUSXXX&val=Paris"), 600, "Key CUSXXX is not a field of object CUS");
		assertRefused(wBrowser.get(AJAX + "SCRIPT/nofile.js"), 600, "Cannot read script file[nofile.js]");
	}

	private static void assertRefused(CXtdWebApp.CAnswer aAnswer, int aStatus, String aMessage) {
		assertEquals(aStatus, aAnswer.pStatus, aAnswer.text());
		assertTrue(aAnswer.text().contains(aMessage), aAnswer.text());
	}

	// POST of aBody to the Ajax servlet for SITEX
	private static CXtdWebApp.CAnswer post(CXtdWebApp.CBrowser aBrowser, String aPath, String aBody) throws Exception {
		// Every post goes to the Ajax root of SITEX.
		return aBrowser.send(HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + AJAX + aPath)).POST(HttpRequest.BodyPublishers.ofString(aBody)));
	}
}
