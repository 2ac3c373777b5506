package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The web application and the X3 stand-in (CXtdWebApp): its status page, and the home page of SITEX listing the
 * customers the stand-in computed.
 */
public class CXtdServletXtdHtmlTest {

	@Test
	public void statusPage() throws Exception {
		String wPage = CXtdWebApp.get().newBrowser().get("servlet/XtendServerSvc").text();
		assertTrue(wPage.contains("Xtend server"), wPage);
	}

	@Test
	public void homePageListsTheStandInCustomers() throws Exception {
		// The referer handshake: a form submitting itself, then the same request with the referer
		assertTrue(CXtdWebApp.get().newBrowser().get("page?sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG").text().contains("document.forms[0].submit()"));
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG");
		assertTrue(wPage.contains("<title>SITEX - Customers</title>"), wPage);
		// The first 8 customers by name, as XTDCUSLST computed them
		int wFirst = wPage.indexOf("Adams Trading");
		assertTrue(wFirst > 0 && wFirst < wPage.indexOf("Carter Tools") && wPage.indexOf("Carter Tools") < wPage.indexOf("Hughes Print"), wPage);
		assertFalse(wPage.contains("Ibarra Wines"), wPage);
		assertTrue(wPage.contains("xtdDoDlk(this,'DLKNEXT'"), wPage);
		assertTrue(wPage.contains("src=\"/xtend/htmrsrc/LIB/Xtend.js\""), wPage);
		// The next page, posted as Xtend.js posts it
		wPage = wBrowser.dlk("DLKNEXT", null, null, 0, null);
		assertEquals("C006|Ibarra Wines|Bilbao|2310.1|05/05/2023", CXtdWebApp.rows(wPage, "customers").get(0), wPage);
	}
}
