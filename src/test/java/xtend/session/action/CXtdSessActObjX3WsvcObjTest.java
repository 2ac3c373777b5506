package xtend.session.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The page CUSFORM of SITEX: the form of the X3 object CUS of the stand-in, its links reading, creating, modifying,
 * deleting a customer and resetting its amount (action RESETAMT), the object's answer shown in the form, its messages
 * above it, the customers below it. The customer created is deleted at the end: the stand-in keeps its 23 customers.
 */
public class CXtdSessActObjX3WsvcObjTest {

	private static final String PAGE = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=CUSFORM";
	private static final String C001 = "C001|Moreau Cafe|Paris|1250.5|01/15/2023";

	@Test
	public void customerReadCreatedModifiedResetDeleted() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		assertEquals(23, CXtdWebApp.rows(wBrowser.page(PAGE), "customers").size());
		// Five empty inputs joined: four separators.
		assertEquals("||||", form(wBrowser.getPage()));
		// read: the key typed, the customer answered in the form
		assertEquals("C003|Urban Bikes|Amsterdam|8790.25|03/11/2023", form(click(wBrowser, "DLKCUSREAD", "CUSCOD", "C003")));
		// save: the fields typed (amount and date in the formats of the language) make a new customer
		String wPage = click(wBrowser, "DLKCUSSAVE", "CUSCOD", "C901", "CUSNAM", "Lille Shop", "CUSCTY", "Lille", "CUSAMT", "1,234.50", "CUSDAT", "05/02/2024");
		assertEquals("Customer C901 created", message(wPage));
		assertEquals("C901|Lille Shop|Lille|1234.5|05/02/2024", form(wPage));
		assertEquals("C901|Lille Shop|Lille|1234.5|05/02/2024", customer(wPage, "C901"));
		// modify
		wPage = click(wBrowser, "DLKCUSMOD", "CUSNAM", "Lens Shop", "CUSCTY", "Lens", "CUSAMT", "99");
		assertEquals("Customer C901 modified", message(wPage));
		assertEquals("C901|Lens Shop|Lens|99|05/02/2024", customer(wPage, "C901"));
		// actionObject RESETAMT
		wPage = click(wBrowser, "DLKCUSRESET");
		assertEquals("Amount of customer C901 reset", message(wPage));
		assertEquals("C901|Lens Shop|Lens|0|05/02/2024", form(wPage));
		assertEquals("C901|Lens Shop|Lens|0|05/02/2024", customer(wPage, "C901"));
		// delete: the form emptied, the customer no longer listed
		wPage = click(wBrowser, "DLKCUSDEL");
		assertEquals("Customer C901 deleted", message(wPage));
		assertEquals("||||", form(wPage));
		assertEquals(23, CXtdWebApp.rows(wPage, "customers").size());
		assertEquals(null, customer(wPage, "C901"));
	}

	@Test
	public void refusedCallShowsItsMessage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(PAGE);
		// status 0: the X3 error shown, the values typed kept in the form, nothing changed
		String wPage = click(wBrowser, "DLKCUSSAVE", "CUSCOD", "C001", "CUSNAM", "Other Cafe", "CUSCTY", "Lyon", "CUSAMT", "5", "CUSDAT", "");
		assertEquals("Customer C001 already exists", message(wPage));
		assertEquals("C001|Other Cafe|Lyon|5|", form(wPage));
		assertEquals(C001, customer(wPage, "C001"));
		// the next call answered replaces the message
		wPage = click(wBrowser, "DLKCUSREAD");
		// The msg paragraph is still there but empty.
		assertEquals("", message(wPage));
		assertEquals(C001, form(wPage));
		assertFalse(wPage.contains("already exists"), wPage);
		// a name holding double quotes kept whole (HTML encoded) in an input whose template gives a value
		Path wHtml = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_HTML/SITEX/cusform.html");
		String wTemplate = Files.readString(wHtml);
		try {
			// The template gets a value attribute for CUSNAM. The repository is reloaded so the
			// page uses it, and finally restores and reloads it for the other tests.
			Files.writeString(wHtml, wTemplate.replace("name=\"CUSNAM\"", "name=\"CUSNAM\" value=\"\""));
			wBrowser.get("svc/SOLX/FLDX/SITEX/admin/reposit/reload");
			wBrowser.page(PAGE);
			wPage = click(wBrowser, "DLKCUSSAVE", "CUSCOD", "C001", "CUSNAM", "Cafe \"Le Dome\"", "CUSCTY", "Lyon", "CUSAMT", "5", "CUSDAT", "");
			// The double quotes come back as &quot;, so the value is not cut at the first quote.
			assertEquals("Cafe &quot;Le Dome&quot;", inputs(wPage).get("CUSNAM"), wPage);
		} finally {
			Files.writeString(wHtml, wTemplate);
			wBrowser.get("svc/SOLX/FLDX/SITEX/admin/reposit/reload");
		}
	}

	// Clicks the link aDlk of the page shown as its onclick says, the form's inputs posted with the values typed (name, value...)
	private static String click(CXtdWebApp.CBrowser aBrowser, String aDlk, String... aTyped) throws Exception {
		String wPage = aBrowser.getPage();
		// The two words (or null) and the number passed to xtdDoDlk in the link's onclick are
		// reused as the arguments of dlk.
		Matcher wCall = Pattern.compile("xtdDoDlk\\(this,'" + aDlk + "',null,(?:'(\\w+)'|null),(?:'(\\w+)'|null),(\\d+),").matcher(wPage);
		assertTrue(wCall.find(), wPage);
		Map<String, String> wInputs = inputs(wPage);
		// Typed values are name, value pairs, and an odd last item is ignored. put on a name
		// already there keeps its place in the order.
		for (int i = 0; i + 1 < aTyped.length; i += 2) wInputs.put(aTyped[i], aTyped[i + 1]);
		List<String> wFields = new ArrayList<>();
		// The fields are posted in the order of the form's inputs.
		wInputs.forEach((aName, aValue) -> wFields.addAll(List.of(aName, aValue)));
		return aBrowser.dlk(aDlk, wCall.group(1), wCall.group(2), Integer.valueOf(wCall.group(3)), null, wFields.toArray(new String[0]));
	}

	// The inputs of the form (table form) of the page: name to value
	private static Map<String, String> inputs(String aPage) {
		// The insertion order is the page order, so form() gives code|name|city|amount|date.
		Map<String, String> wInputs = new LinkedHashMap<>();
		// The match is lazy, so only the first table form is read, up to its first </table>.
		Matcher wTable = Pattern.compile("<table id=\"form\">.*?</table>", Pattern.DOTALL).matcher(aPage);
		assertTrue(wTable.find(), aPage);
		Matcher wInput = Pattern.compile("<input ([^>]*)>").matcher(wTable.group());
		while (wInput.find()) {
			Matcher wName = Pattern.compile("name=\"(\\w+)\"").matcher(wInput.group(1));
			Matcher wValue = Pattern.compile("value=\"([^\"]*)\"").matcher(wInput.group(1));
			// An input without a value counts as empty. An input without a name is skipped.
			if (wName.find()) wInputs.put(wName.group(1), wValue.find() ? wValue.group(1) : "");
		}
		return wInputs;
	}

	// The values of the form, joined by |
	private static String form(String aPage) {
		return String.join("|", inputs(aPage).values());
	}

	private static String message(String aPage) {
		Matcher wMsg = Pattern.compile("<p id=\"msg\">(.*?)</p>", Pattern.DOTALL).matcher(aPage);
		assertTrue(wMsg.find(), aPage);
		return wMsg.group(1).trim();
	}

	// The line of the customer aCode in the list of the page, null if it is not listed
	private static String customer(String aPage, String aCode) {
		// The | after the code keeps a longer code with the same start from matching.
		for (String xRow : CXtdWebApp.rows(aPage, "customers")) if (xRow.startsWith(aCode + "|")) return xRow;
		return null;
	}
}
