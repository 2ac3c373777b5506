package xtend.session.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The page VATCALC of SITEX: the amount and the rate typed, mapped on the group XTDVAT of the stand-in's sub-program
 * XTDVAT by the action ACTVAT of the link DLKVAT, its answer shown by the page VATRES (entity EVAT); a refused call
 * shown by the link's error page VATERR; the customers of at least the amount typed (link DLKVATCUS), its criterion
 * mandatory.
 */
public class CXtdSessActObjX3WsvcSpgTest {

	/**
	 * Every test opens this page first, so that the onclicks that click() reads are those of
	 * VATCALC.
	 */
	private static final String PAGE = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=VATCALC";

	@Test
	public void vatComputedBySubProgram() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(PAGE);
		String wPage = click(wBrowser, "DLKVAT", "XAMOUNT", "1,250.50", "XRATE", "20");
		assertTrue(wPage.contains("<title>SITEX - VAT computed</title>"), wPage);
		// 1250.50 at 20% gives 250.10 of VAT (two decimals, rounded half up) and 1500.60 in all.
		// The page drops the trailing zeros.
		assertEquals(List.of("1250.5|20|250.1|1500.6"), CXtdWebApp.rows(wPage, "vat"));
	}

	@Test
	public void refusedCallAndMandatoryValues() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.page(PAGE);
		// The amount of DLKVAT is a mandatory web field: the browser checks it before posting
		assertTrue(wPage.contains("~lt;WEBPARAM ID=\"XAMOUNT\" MANDAT=\"true\""), wPage);
		assertTrue(wPage.contains("xtdDoDlk(this,'DLKVAT',null,null,null,0,null,event,false,'',false,null,true);"), wPage);
		// An amount that is no number reaches X3 empty: the call refused, its message on the link's error page
		wPage = click(wBrowser, "DLKVAT", "XAMOUNT", "abc", "XRATE", "20");
		assertTrue(wPage.contains("<h1>The VAT could not be computed</h1>"), wPage);
		assertEquals("XTDVAT: AMOUNT [] is not a number", message(wPage));
		// The criterion of DLKVATCUS: the customers of 2000 at least
		wBrowser.page(PAGE);
		wPage = click(wBrowser, "DLKVATCUS", "XAMOUNT", "2,000", "XRATE", "");
		// The lines are in code order, the order used when no sort is asked. C015 (1875.35) and
		// C005 (1500) stay just under 2000.
		assertEquals(List.of("C003", "C006", "C009", "C014", "C019", "C022"), codes(wPage));
		// Left empty, the mandatory criterion is said and X3 not called (without it the stand-in lists all the customers)
		wBrowser.page(PAGE);
		wPage = click(wBrowser, "DLKVATCUS", "XAMOUNT", "", "XRATE", "");
		assertEquals("The criterion 1 is mandatory.", message(wPage));
		// The result page is still shown with no line, since codes() checks its title.
		assertEquals(List.of(), codes(wPage));
	}

	// Clicks the link aDlk of the page shown as its onclick says, with the fields typed (name, value...)
	private static String click(CXtdWebApp.CBrowser aBrowser, String aDlk, String... aTyped) throws Exception {
		// The two values after the first null are quoted words or null (their group is then null),
		// the next is the object index. They are posted as the page gives them.
		Matcher wCall = Pattern.compile("xtdDoDlk\\(this,'" + aDlk + "',null,(?:'(\\w+)'|null),(?:'(\\w+)'|null),(\\d+),").matcher(aBrowser.getPage());
		assertTrue(wCall.find(), aBrowser.getPage());
		return aBrowser.dlk(aDlk, wCall.group(1), wCall.group(2), Integer.valueOf(wCall.group(3)), null, aTyped);
	}

	private static String message(String aPage) {
		// DOTALL with the lazy group: a message written over several lines is taken up to its
		// first </p>.
		Matcher wMsg = Pattern.compile("<p id=\"msg\">(.*?)</p>", Pattern.DOTALL).matcher(aPage);
		assertTrue(wMsg.find(), aPage);
		return wMsg.group(1).trim();
	}

	// The codes of the customers listed by the page VATCUS
	private static List<String> codes(String aPage) {
		assertTrue(aPage.contains("<title>SITEX - Customers of the amount</title>"), aPage);
		return CXtdWebApp.rows(aPage, "cus").stream().map(aRow -> aRow.split("\\|")[0]).toList();
	}
}
