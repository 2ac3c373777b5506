package xtend.session.data.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The page BLOCKS of SITEX: a block of each data provider (table, view, left list, sub-program, session entities)
 * filled with what the X3 stand-in computed, and the customers of the city typed in the page.
 */
public class CXtdDataProviderTest {

	private static final String PAGE = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=BLOCKS";

	@Test
	public void blocksOfEachProvider() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.page(PAGE);
		assertTrue(wPage.contains("<title>SITEX - Blocks</title>"), wPage);
		// Table: XTDCUSLST, no city typed: all the customers by code, 8 a page
		assertEquals(List.of("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008"), codes(wPage, "tab"));
		// View: XTDCTYVIEW, the cities of more than one customer by total amount descending
		assertEquals(List.of("Paris|4", "London|2", "Berlin|2", "Lyon|2", "Leeds|2"), codes(wPage, "view", 2));
		// Left list: query of CUS, the cities starting with L, by code
		assertEquals(List.of("C002|Evans Bakery|Leeds", "C008|Adams Trading|London", "C012|Carter Tools|Lyon",
				"C020|Laurent Mode|Lyon", "C022|Hughes Print|London", "C023|Taylor Sports|Leeds"), CXtdWebApp.rows(wPage, "left"));
		// Sub-program: XTDCUSMIN with the block's parameter MINAMT 2000, by amount descending
		assertEquals(List.of("C022", "C014", "C003", "C019", "C009", "C006"), codes(wPage, "spg"));
		// Session entities: none until the ajax script adds notes to ESES
		assertEquals(List.of(), CXtdWebApp.rows(wPage, "ses"));
		// Each call adds one note to the browser's session and answers the count. A new browser
		// starts with none, so the counts are 1 then 2.
		assertEquals("{\"notes\":1}", wBrowser.get("ajax/SOLX/FLDX/SITEX/SCRIPT/sesadd.js?code=N1&text=Call%20back").text());
		assertEquals("{\"notes\":2}", wBrowser.get("ajax/SOLX/FLDX/SITEX/SCRIPT/sesadd.js?code=N2&text=Send%20offer").text());
		assertEquals(List.of("N1|Call back", "N2|Send offer"), CXtdWebApp.rows(wBrowser.page(PAGE), "ses"));
	}

	@Test
	public void criterionTypedInThePage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(PAGE);
		// The city typed is the criterion CUSCTY = XCITY sent to XTDCUSLST: only its customers
		String wPage = wBrowser.dlk("DLKFIND", "XCITY", "Paris");
		// Paris is the city of C001, C004, C014 and C019 only.
		assertEquals(List.of("C001", "C004", "C014", "C019"), codes(wPage, "tab"));
		assertTrue(wPage.contains("<input name=\"XCITY\" type=\"text\" value=\"Paris\">"), wPage);
		// Kept by the session (user criterion) when the page is opened without the field
		assertEquals(List.of("C001", "C004", "C014", "C019"), codes(wBrowser.page(PAGE), "tab"));
		// An empty city is no criterion: all the customers
		wPage = wBrowser.dlk("DLKFIND", "XCITY", "");
		// The first page again: 8 of the 23 customers, by code.
		assertEquals(List.of("C001", "C002", "C003", "C004", "C005", "C006", "C007", "C008"), codes(wPage, "tab"));
	}

	// The first cell of each line of a table of the page
	private static List<String> codes(String aPage, String aTable) {
		return codes(aPage, aTable, 1);
	}

	// The first aNb cells of each line of a table of the page
	private static List<String> codes(String aPage, String aTable, int aNb) {
		List<String> wCodes = new ArrayList<>();
		// split drops trailing empty cells. A line whose last cells are empty has fewer parts than
		// aNb, and subList then throws.
		for (String xRow : CXtdWebApp.rows(aPage, aTable)) wCodes.add(String.join("|", List.of(xRow.split("\\|")).subList(0, aNb)));
		return wCodes;
	}
}
