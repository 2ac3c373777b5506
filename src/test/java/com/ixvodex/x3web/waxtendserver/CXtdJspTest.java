package com.ixvodex.x3web.waxtendserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The JSP pages of the web application on their helper classes: admin.jsp (CXtdJspDeclare: the published sites, their
 * links, session counts and commands), progress.jsp (CXtdJspProgress: a scan of the sites) and error.jsp (CXtdJspError:
 * the error page of the code 500); then the mistakes they answer.
 */
public class CXtdJspTest {

	@Test
	public void adminPageListsTheSitesAndRunsTheirCommands() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wAdmin = wBrowser.get("admin.jsp").text();
		assertEquals(2, CXtdWebApp.rows(wAdmin, "sites").size(), wAdmin);
		// The link of the site opens its home page
		Matcher wLink = Pattern.compile("<tr><td><a href=\"/xtend/page\\?([^\"]*)\">SOLX/FLDX/SITEX</a></td><td>\\d+</td>").matcher(wAdmin);
		assertTrue(wLink.find(), wAdmin);
		// The href is HTML-escaped in the page, so each &amp; goes back to & before the query is
		// sent.
		assertTrue(wBrowser.page(wLink.group(1).replace("&amp;", "&")).contains("<title>SITEX - Customers</title>"));
		// The site chosen by the command is the current site of the HTTP session: its sessions, then its repository
		String wSessions = wBrowser.get("admin.jsp?sol=SOLX&fldr=FLDX&site=SITEX&cmd=admin/sitesessions").text();
		// The cookie is cut at its first dot before it is looked for in the list of sessions.
		assertTrue(wSessions.contains("TOMCAT[" + wBrowser.cookie("JSESSIONID").replaceAll("\\..*", "") + "]") && wSessions.contains("Site[SOLX/FLDX/SITEX] Lang[ENG]"), wSessions);
		// No site parameters: the command runs on the site the request above made current in the
		// HTTP session, so it must come after that request.
		assertTrue(wBrowser.get("admin.jsp?cmd=trace/reposit").text().contains("============ Repository [SOLX/FLDX/SITEX] Begin ============"));
		// The activity log of the site, under the time of its last reading: hours, minutes, seconds
		String wLogs = wBrowser.get("admin.jsp?cmd=logs/ALL").text();
		assertTrue(Pattern.compile("Udpdate : \\S+ \\d\\d:\\d\\d:\\d\\d - Count : \\d+\n").matcher(wLogs).find(), wLogs);
		// The scan of the sites: its progress, then the sites
		assertEquals("*$*~Scanning X3 solutions SOLX/FLDX*$*SOLX/FLDX/SITEX\nSOLX/FLDX/SITEY\n", wBrowser.get("progress.jsp").text());
	}

	@Test
	public void errorPageShowsTheDetailOfTheError() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// A file of a solution that is not published: the data servlet throws to the container
		CXtdWebApp.CAnswer wError = wBrowser.get("data/remote/NOSOL/x.html");
		assertEquals(500, wError.pStatus);
		String wPage = wError.text();
		assertTrue(wPage.contains("<span class=\"Title\">XTEND SERVLET ERROR</span>") && wPage.contains("<span class=\"Uri\">URI [/xtend/data/remote/NOSOL/x.html]</span>"), wPage);
		assertTrue(wPage.contains("<span class=\"xtendErr\">java.lang.Exception: X3 solution[NOSOL] not published or not loaded</span>"), wPage);
	}

	@Test
	public void jspMistakes() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// The error page called directly, a command of no site, an unknown command, a site that is not published
		assertTrue(wBrowser.get("error.jsp").text().contains("NO DETAIL"));
		// A new browser has no current site yet, so the command answers 600 with Site[null].
		CXtdWebApp.CAnswer wNoSite = wBrowser.get("admin.jsp?cmd=admin/sitesessions");
		assertEquals(600, wNoSite.pStatus);
		assertEquals("Bad site command[admin/sitesessions] - Site[null]", wNoSite.text().trim());
		assertEquals("Bad site command[foo] - Site[SOLX/FLDX/SITEX]", wBrowser.get("admin.jsp?sol=SOLX&fldr=FLDX&site=SITEX&cmd=foo").text().trim());
		// A site that is not published gets this text, not a site command error.
		assertEquals("NO CURRENT XTEND SITE FOUND FOR YOU SESSION", wBrowser.get("admin.jsp?sol=SOLX&fldr=FLDX&site=NOSITE&cmd=admin/cache").text().trim());
	}
}
