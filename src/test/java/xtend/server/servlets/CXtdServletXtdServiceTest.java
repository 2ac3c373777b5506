package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The admin, trace and logs services of an open page's session (servlet svc) through the web application and the X3
 * stand-in: the caches, sessions, repository reload and menus of SITEX, the traces switched on by the trace tool of
 * SITEY, the activity logs of the pages used; the platform's trace lines sent to the trace server stand-in; then the
 * mistakes the service answers.
 */
public class CXtdServletXtdServiceTest {

	private static final String SITEX = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG";
	private static final String SVC = "svc/SOLX/FLDX/SITEX/";

	@Test
	public void adminCachesSessionsAndMenus() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX + "&PAG=CUSCARD");
		// The logos and notes the page read from X3, kept for x3rsrc
		String wCache = wBrowser.get(SVC + "admin/cache").text();
		assertTrue(wCache.contains("Id[ECARDCUSLOGOC001] Valid[true]") && wCache.contains("Id[ECARDCUSNOTEC001]"), wCache);
		assertEquals("XTEND BLOB/CLOB cache has been cleared", wBrowser.get(SVC + "admin/cache/clear").text().trim());
		assertEquals("XTEND BLOB/CLOB cache content is empty", wBrowser.get(SVC + "admin/cache/disp").text().trim());
		String wSessions = wBrowser.get(SVC + "admin/sessions").text();
		assertTrue(wSessions.contains("ID[" + wBrowser.cookie("xadxid") + "]") && wSessions.contains("Site[SOLX/FLDX/SITEX] Lang[ENG]"), wSessions);
		// The labels of a local menu read again from the stand-in's menu file once the menus are cleared
		Path wMenu = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/GEN/ENG/MENL/2600.xml");
		String wLabels = Files.readString(wMenu);
		String wLocal = "ajax/SOLX/FLDX/SITEX/JAVASVC/menu/local/2600";
		try {
			Files.writeString(wMenu, wLabels.replace(">Active<", ">Running<"));
			assertEquals("[\"Active\",\"On hold\",\"Closed\"]", wBrowser.get(wLocal).text());
			assertEquals("Site [SOLX/FLDX/SITEX] - X3 menus have been cleared", wBrowser.get(SVC + "admin/menuloc/clear").text().trim());
			assertEquals("[\"Running\",\"On hold\",\"Closed\"]", wBrowser.get(wLocal).text());
		} finally {
			Files.writeString(wMenu, wLabels);
			wBrowser.get(SVC + "admin/menuloc/clear");
		}
		assertEquals("HTML ressources (html,images,css,libraries,flash...) will be reloaded at next page reload", wBrowser.get(SVC + "admin/browser/clear").text().trim());
		assertEquals("JavaScripts have been cleared. They will be reloaded at next run", wBrowser.get(SVC + "admin/script/clear").text().trim());
	}

	@Test
	public void repositoryReloadedAfterAChangeOfThePublishedSite() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wDate = firstDate(wBrowser);
		assertTrue(wDate.matches("\\d\\d/\\d\\d/\\d{4}"), wDate);
		// The date format of the site's language changed in the published FCY.xml: seen once the repository is reloaded
		Path wFcy = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_GEN/SITEX/FCY.xml");
		String wSite = Files.readString(wFcy);
		try {
			Files.writeString(wFcy, wSite.replace("D:MM[/]DD[/]YYYY", "D:DD[.]MM[.]YYYY"));
			assertEquals(wDate, firstDate(wBrowser));
			assertEquals("Site [SOLX/FLDX/SITEX] will be reloaded with next html page reload", wBrowser.get(SVC + "admin/reposit/reload").text().trim());
			assertEquals(wDate.substring(3, 5) + "." + wDate.substring(0, 2) + "." + wDate.substring(6), firstDate(wBrowser));
		} finally {
			Files.writeString(wFcy, wSite);
			// All the sites loaded: SITEY opened by another browser too
			CXtdWebApp.get().newBrowser().page("sol=SOLX&fldr=FLDX&site=SITEY&lang=ENG");
			String wAll = wBrowser.get(SVC + "admin/reposit/reload/all").text();
			assertTrue(wAll.contains("Site [SOLX/FLDX/SITEX] will be reloaded") && wAll.contains("Site [SOLX/FLDX/SITEY] will be reloaded"), wAll);
		}
		assertEquals(wDate, firstDate(wBrowser));
		// A format row of the date field CUSDAT for GER, not a language of SITEX: the site's format kept
		Path wFld = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_GEN/SITEX/FLD.xml");
		String wFields = Files.readString(wFld);
		String wCusDat = "<ELMT ID=\"CUSDAT\" DES=\"Customer since\"><FLD ID=\"TYP\">5</FLD>";
		try {
			Files.writeString(wFld, wFields.replace(wCusDat, wCusDat + "<TAB ID=\"LANNBR\"><LIN NUM=\"1\"><COL ID=\"LANCOD\">GER</COL></LIN></TAB>"));
			wBrowser.get(SVC + "admin/reposit/reload");
			assertEquals(wDate, firstDate(wBrowser), wBrowser.getPage());
		} finally {
			Files.writeString(wFld, wFields);
			wBrowser.get(SVC + "admin/reposit/reload");
		}
	}

	// The date of the first customer of the home page of SITEX
	private static String firstDate(CXtdWebApp.CBrowser aBrowser) throws Exception {
		String wRow = CXtdWebApp.rows(aBrowser.page(SITEX), "customers").get(0);
		return wRow.substring(wRow.lastIndexOf('|') + 1);
	}

	@Test
	public void tracesOfTheSession() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wSvc = "svc/SOLX/FLDX/SITEY/";
		String wPage = wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=ENG");
		// The trace tool of SITEY opens the traces in pop-ups
		assertTrue(wPage.contains("/xtend/svc/SOLX/FLDX/SITEY/trace/sess','xtdTraceOther')"), wPage);
		String wSess = wBrowser.get(wSvc + "trace/sess").text();
		assertTrue(wSess.contains("Id[AXTENDSITE]  - Val[SITEY]") && wSess.contains("Val[webmaster@sitey.example]"), wSess);
		// The repository, its interface ICUSCARD with the publication groups of its INT.xml (WS_GRP)
		String wReposit = wBrowser.get(wSvc + "trace/reposit").text();
		assertTrue(wReposit.contains("Repository [SOLX/FLDX/SITEY] Begin"));
		assertTrue(wReposit.contains("X3 publication groups dimensions") && wReposit.contains("GroupID[XTDCARD] GroupDim[100]"), wReposit);
		assertTrue(wBrowser.get(wSvc + "trace/cfg").text().contains("Site[SITEY]"));
		assertTrue(wBrowser.get(wSvc + "trace/env").text().contains("ixvodex.x3web.install.progroot="));
		assertEquals("HTTP requests trace is disabled", wBrowser.get(wSvc + "trace/httpreq/JAVASVC_USRLANGS").text().trim());
		assertEquals("Xtend trace is disabled", wBrowser.get(wSvc + "trace/xtd").text().trim());
		// Switched on by the tool's link: the Ajax requests traced one by one, the Xtend trace of the session kept
		wBrowser.dlk("ADLKTRACESET", "ATRACEHTTPREQ", "true", "ATRACEWSVCSET", "true", "ATRACEXTDSET", "true");
		String wXtd = wBrowser.get(wSvc + "trace/xtd").text();
		assertTrue(wXtd.contains("HTML TREE") && wXtd.contains("CXtdHtmBuildAdxBLC - BLKCARD"), wXtd);
		wBrowser.get("ajax/SOLX/FLDX/SITEY/JAVASVC/usrlangs");
		String wHttpReq = wBrowser.get(wSvc + "trace/httpreq/JAVASVC_USRLANGS").text();
		assertTrue(wHttpReq.contains("Begin Process request - Type[JAVASVC] - Id[USRLANGS]")
				&& wHttpReq.contains("Url[" + CXtdWebApp.get().getRoot() + "ajax/SOLX/FLDX/SITEY/JAVASVC/usrlangs]"), wHttpReq);
		// The SOAP calls of the page, their parameters and results
		String wWsvc = wBrowser.get(wSvc + "trace/wsvc").text();
		assertTrue(wWsvc.contains("=== Web service BLKCARD (interface ICUSCARD, pool POOL1, publication XTDCUSCARD) ===")
				&& wWsvc.contains("<FLD NAME=\"AXPARCOD\">$REC_MAX</FLD>") && wWsvc.contains("<FLD NAME=\"CUSNAM\" TYPE=\"Char\">Moreau Cafe</FLD>"), wWsvc);
	}

	@Test
	public void activityLogsOfThePagesUsed() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX);
		String wSessId = wBrowser.cookie("xadxid");
		Path wActivity = CXtdWebApp.get().getDir().resolve("data/SERVERSLOGS/WAXTENDSERVER/ACTIVITY");
		assertTrue(Files.readString(wActivity.resolve("XTEND.GLOBAL.0.log")).contains(";SES;" + wSessId + ";NEW;OK;"));
		assertTrue(Files.readString(wActivity.resolve("SOLX.FLDX.SITEX.0.log")).contains(";PAG;" + wSessId + ";HOME;OK;"));
		// The page and its web service call, read again from the files (refresh true)
		JSONObject wPages = new JSONObject(wBrowser.get(SVC + "logs/select/json/true?type=PAG&sessId=" + wSessId).text());
		JSONArray wPage = wPages.getJSONArray("grid").getJSONArray(0);
		assertEquals(1, wPages.getInt("count"), wPages.toString());
		assertEquals("PAG|" + wSessId + "|HOME|OK|ENG|http|get", String.join("|", wPage.getString(1), wPage.getString(2), wPage.getString(3),
				wPage.getString(4), wPage.getString(7), wPage.getString(8), wPage.getString(9)));
		assertTrue(wPage.getInt(5) > 0, wPage.toString());
		String wCsv = wBrowser.get(SVC + "logs/select/csv/false?type=WSC&id=ICUSLST&sessId=" + wSessId).text();
		assertTrue(wCsv.startsWith("Date;Time;WeekDay;Type;SessId;Id;Result;Duration;User;Lang;PoolId;X3User;PoolStatus;X3Duration;Context;ContextId")
				&& wCsv.contains(";WSC;=\"" + wSessId + "\";ICUSLST;OK;") && wCsv.contains(";ENG;X3LINK;WEB;FREE;"), wCsv);
		// The response times of the session's pages, by hour
		JSONObject wTimes = new JSONObject(wBrowser.get(SVC + "logs/times/json/false/full/hour/0/0?type=PAG&sessId=" + wSessId).text());
		assertEquals(1, wTimes.getJSONArray("grid").getJSONArray(0).getInt(1), wTimes.toString());
		assertEquals(wPage.getInt(5), wTimes.getJSONArray("grid").getJSONArray(0).getInt(2), wTimes.toString());
		assertTrue(wBrowser.get(SVC + "logs/help").text().startsWith("SELECT ACTION"));
	}

	@Test
	public void traceServiceSendsThePlatformLinesToTheTraceServer() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITEX);
		wBrowser.get(SVC + "admin/sessions");
		String wLine = "XTEND|[CXtdServletXtdService]==== XTEND INIT SERVLET [CXTDSERVLETXTDSERVICE] END OK ====";
		for (int i = 0; i < 50 && !CXtdWebApp.get().getTraceLines().contains(wLine); i++) Thread.sleep(100);
		assertTrue(CXtdWebApp.get().getTraceLines().contains(wLine), CXtdWebApp.get().getTraceLines());
	}

	@Test
	public void mistakesTheServiceAnswers() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// No session opened by a page
		CXtdWebApp.CAnswer wNoSess = wBrowser.get(SVC + "admin/sessions");
		assertEquals(500, wNoSess.pStatus);
		assertTrue(wNoSess.text().contains("REQUEST FAILED"), wNoSess.text());
		wBrowser.page(SITEX);
		assertEquals("Bad url - Expected : /admin or /trace or /logs", wBrowser.get(SVC + "report").text().trim());
		assertEquals("", wBrowser.get(SVC + "doc").text().trim());
		// Unknown objects and actions
		String wAllowed = " - Allowed [cache][sessions][reposit][menuloc][browser]";
		assertEquals("Object parameter is missing" + wAllowed, wBrowser.get(SVC + "admin").text().trim());
		assertEquals("Unknow object" + wAllowed, wBrowser.get(SVC + "admin/users").text().trim());
		assertEquals("CACHE ERROR - Unknown action[drop - Allowed [disp][clear]", wBrowser.get(SVC + "admin/cache/drop").text().trim());
		assertEquals("REPOSIT ERROR - Unknown action[null - Allowed [reload][reload/all]", wBrowser.get(SVC + "admin/reposit").text().trim());
		assertEquals("REPOSIT ERROR - Unknown action[drop - Allowed [clear]", wBrowser.get(SVC + "admin/menuloc/drop").text().trim());
		assertEquals("BROWSER ERROR - Unknown action[drop - Allowed [clear]", wBrowser.get(SVC + "admin/browser/drop").text().trim());
		assertEquals("SCRIPT ERROR - Unknown action[drop - Allowed [clear]", wBrowser.get(SVC + "admin/script/drop").text().trim());
		assertEquals("Bad url - Expected : [/xtd]/[wsvc]/[httpreq]/[env]/[cfg]/[sess]/[reposit]", wBrowser.get(SVC + "trace").text().trim());
		assertEquals("Bad url parameter ?xtd or ?wsvc expected", wBrowser.get(SVC + "trace/all").text().trim());
		assertEquals("UNKNOWN LOG METHOD[delete]", wBrowser.get(SVC + "logs/delete").text().trim());
		// A date that is no count of milliseconds selects as no date; a date to come selects nothing
		String wSessId = wBrowser.cookie("xadxid");
		String wPages = "logs/select/json/true?type=PAG&sessId=" + wSessId;
		int wCount = new JSONObject(wBrowser.get(SVC + wPages).text()).getInt("count");
		assertTrue(wCount > 0);
		assertEquals(wCount, new JSONObject(wBrowser.get(SVC + wPages + "&dateMin=2024/01/01").text()).getInt("count"));
		assertEquals(0, new JSONObject(wBrowser.get(SVC + wPages + "&dateMin=" + (System.currentTimeMillis() + 3600000)).text()).getInt("count"));
		// The trace of an HTTP request: no id, an id not traced; SITEY does not log its activity (FCY LOGMOD no)
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=ENG");
		wBrowser.dlk("ADLKTRACESET", "ATRACEHTTPREQ", "true");
		assertEquals("Bad url parameter ?xtd/httpreq/HttpReqId is expected", wBrowser.get("svc/SOLX/FLDX/SITEY/trace/httpreq").text().trim());
		assertEquals("HTTP request trace not found for id[NONE]", wBrowser.get("svc/SOLX/FLDX/SITEY/trace/httpreq/NONE").text().trim());
		assertTrue(wBrowser.get("svc/SOLX/FLDX/SITEY/logs/help").text().startsWith("ACTIVITY LOGGING IS DISABLED FOR SITE[SOLX/FLDX/SITEY]"));
	}
}
