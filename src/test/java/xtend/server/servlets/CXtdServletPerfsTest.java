package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The session counters of a site for a load balancer (servlet perfs) through the web application, then the mistakes
 * the servlet answers.
 */
public class CXtdServletPerfsTest {

	private static final String SESSINFO = "perfs/sessinfo/SOLX/FLDX/SITEY";

	@Test
	public void sessInfoCountsTheSessionsOfTheServerAndOfTheSite() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// Only the change is checked, so the counts taken here are the base.
		CXtdWebApp.CAnswer wBefore = wBrowser.get(SESSINFO);
		assertTrue(wBefore.header("Content-Type").startsWith("text/plain"), wBefore.header("Content-Type"));
		int[] wCounts = counts(wBefore.text());
		// A new session on SITEY: one more on the server and on the site
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEY&lang=ENG");
		int[] wAfter = counts(wBrowser.get(SESSINFO).text());
		// Both counts are compared in one string, so a failure shows the two together.
		assertEquals((wCounts[0] + 1) + "/" + (wCounts[1] + 1), wAfter[0] + "/" + wAfter[1]);
	}

	@Test
	public void sessInfoMistakes() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		CXtdWebApp.CAnswer wAction = wBrowser.get("perfs/foo");
		assertEquals(500, wAction.pStatus);
		assertTrue(wAction.text().contains("Bad action code - FOO"), wAction.text());
		// The path stops after the solution, with no folder or site.
		CXtdWebApp.CAnswer wSite = wBrowser.get("perfs/sessinfo/SOLX");
		assertEquals(500, wSite.pStatus);
		assertTrue(wSite.text().contains("/sol/fldr/site expected - SESSINFO"), wSite.text());
	}

	// $totalsess=N$$sitesess=M$$waitdestroy=K$ : N, M
	private static int[] counts(String aText) {
		// The pattern is anchored to the whole text; waitdestroy is checked for its form but not
		// returned.
		Matcher wMatcher = Pattern.compile("^\\$totalsess=(\\d+)\\$\\$sitesess=(\\d+)\\$\\$waitdestroy=(\\d+)\\$$").matcher(aText);
		assertTrue(wMatcher.find(), aText);
		return new int[] { Integer.parseInt(wMatcher.group(1)), Integer.parseInt(wMatcher.group(2)) };
	}
}
