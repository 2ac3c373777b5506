/*
 * Drives the block through one browser per test: home() opens the home page, and each click()
 * reads the link's xtdDoDlk call from the page shown last and posts it with a line index. The
 * browser keeps that page, so every click works on what the previous one answered. CXtdWebApp.rows
 * then reads the customers table or the selected customer. One test rewrites CND.xml and reloads
 * the repository, then restores both in finally so the other tests see the file unchanged.
 */
package xtend.session.htmbuild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The block BLKCUS of the home page of SITEX (23 customers of the stand-in, 8 a page): its paging links, the selection
 * of a line shown below the list by the conditions CNDCUSSEL (a line selected) and CNDCUSLON (its city is London).
 */
public class CXtdHtmBuildAdxBLCTest {

	/**
	 * First line of the first page, the one the home page shows.
	 */
	private static final String FIRST = "C008|Adams Trading|London|99.99|06/07/2023";
	/**
	 * First line of the third and last page, which holds 23 - 8 - 8 = 7 lines.
	 */
	private static final String LAST = "C005|Quinn Books|Dublin|1500|04/19/2023";

	@Test
	public void lastPageThenALineSelected() throws Exception {
		CXtdWebApp.CBrowser wBrowser = home();
		List<String> wRows = CXtdWebApp.rows(click(wBrowser, "DLKLAST", 0), "customers");
		assertEquals(7, wRows.size(), wBrowser.getPage());
		assertEquals(LAST, wRows.get(0));
		assertEquals("C007|Walker Farms|York|610.75|05/21/2023", wRows.get(6));
		// Index 6 is the seventh and last line of that page; the selection shows four fields,
		// without the date.
		assertEquals(List.of("C007|Walker Farms|York|610.75"), CXtdWebApp.rows(click(wBrowser, "DLKCUSSEL", 6), "customer"));
	}

	@Test
	public void pagingStopsAtTheBounds() throws Exception {
		CXtdWebApp.CBrowser wBrowser = home();
		// DLKPREV on the first page stays on it.
		assertEquals(FIRST, CXtdWebApp.rows(click(wBrowser, "DLKPREV", 0), "customers").get(0));
		click(wBrowser, "DLKNEXT", 0);
		// Two DLKNEXT reach page 3, and a third leaves it shown.
		assertEquals(LAST, CXtdWebApp.rows(click(wBrowser, "DLKNEXT", 0), "customers").get(0));
		assertEquals(LAST, CXtdWebApp.rows(click(wBrowser, "DLKNEXT", 0), "customers").get(0));
		// From page 3, DLKPREV shows page 2.
		assertEquals("C006|Ibarra Wines|Bilbao|2310.1|05/05/2023", CXtdWebApp.rows(click(wBrowser, "DLKPREV", 0), "customers").get(0));
		List<String> wRows = CXtdWebApp.rows(click(wBrowser, "DLKFIRST", 0), "customers");
		assertEquals(8, wRows.size());
		assertEquals(FIRST, wRows.get(0));
	}

	@Test
	public void selectionKeptUntilUnselectedOrPaged() throws Exception {
		CXtdWebApp.CBrowser wBrowser = home();
		assertTrue(CXtdWebApp.rows(wBrowser.getPage(), "customer").isEmpty());
		// Index 2 of the first page is C012, whose city is Lyon.
		assertEquals(List.of("C012|Carter Tools|Lyon|560.2"), CXtdWebApp.rows(click(wBrowser, "DLKCUSSEL", 2), "customer"));
		assertTrue(CXtdWebApp.rows(click(wBrowser, "DLKCUSUNSEL", 0), "customer").isEmpty(), wBrowser.getPage());
		click(wBrowser, "DLKCUSSEL", 2);
		// Paging clears the selection.
		assertTrue(CXtdWebApp.rows(click(wBrowser, "DLKNEXT", 0), "customer").isEmpty(), wBrowser.getPage());
	}

	@Test
	public void formulaOnTheCityOfTheSelectedLine() throws Exception {
		CXtdWebApp.CBrowser wBrowser = home();
		assertTrue(click(wBrowser, "DLKCUSSEL", 0).contains("<p id=\"london\">"), wBrowser.getPage());
		assertFalse(click(wBrowser, "DLKCUSSEL", 2).contains("<p id=\"london\">"), wBrowser.getPage());
		// CNDCUSLON in CND.xml: its criterion closes a parenthesis never opened, a second one follows (AND)
		Path wCnd = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_GEN/SITEX/CND.xml");
		String wConds = Files.readString(wCnd);
		String wCrit = "<COL ID=\"VALEUR\">London</COL>";
		try {
			Files.writeString(wCnd, wConds.replace(wCrit + "</LIN>", wCrit + "<COL ID=\"BRKRGT\">1</COL></LIN>\n      <LIN NUM=\"2\"><COL ID=\"ANDOR\">1</COL>"
					+ "<COL ID=\"OPE\">2</COL><COL ID=\"VA2BLCCOD\">BLKCUS</COL><COL ID=\"VA2FIECOD\">CUSCTY</COL><COL ID=\"VALTYP\">1</COL>" + wCrit + "</LIN>"));
			// The reload makes the server read the changed conditions; the page is opened again so
			// that its links match them.
			wBrowser.get("svc/SOLX/FLDX/SITEX/admin/reposit/reload");
			wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG");
			// The page shows the same outcome as with the conditions unchanged.
			assertTrue(click(wBrowser, "DLKCUSSEL", 0).contains("<p id=\"london\">"), wBrowser.getPage());
			assertFalse(click(wBrowser, "DLKCUSSEL", 2).contains("<p id=\"london\">"), wBrowser.getPage());
		} finally {
			Files.writeString(wCnd, wConds);
			wBrowser.get("svc/SOLX/FLDX/SITEX/admin/reposit/reload");
		}
	}

	private static CXtdWebApp.CBrowser home() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG");
		return wBrowser;
	}

	// Clicks the link aDlk of the page shown whose object index (in its data context) is aIdx: its onclick's values posted
	private static String click(CXtdWebApp.CBrowser aBrowser, String aDlk, int aIdx) throws Exception {
		// The index is part of the pattern, so a link is found only for a line the page shows; the
		// two optional groups take the quoted arguments, or null when the call has null.
		Matcher wCall = Pattern.compile("xtdDoDlk\\(this,'" + aDlk + "',null,(?:'(\\w+)'|null),(?:'(\\w+)'|null)," + aIdx + ",").matcher(aBrowser.getPage());
		assertTrue(wCall.find(), aBrowser.getPage());
		return aBrowser.dlk(aDlk, wCall.group(1), wCall.group(2), aIdx, null);
	}
}
