package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;

import org.junit.jupiter.api.Test;

/**
 * The web application and the X3 stand-in (CXtdWebApp): its status page, and the home page of SITEX listing the
 * customers the stand-in computed; the page VATERR on templates and a background block edited in the copy of the
 * stand-in's published tree.
 */
public class CXtdServletXtdHtmlTest {

	private static final String VATERR = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG&PAG=VATERR";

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
		// indexOf gives -1 when absent, so wFirst > 0 also proves Adams Trading is on the page
		// before the order is checked.
		assertTrue(wFirst > 0 && wFirst < wPage.indexOf("Carter Tools") && wPage.indexOf("Carter Tools") < wPage.indexOf("Hughes Print"), wPage);
		// Ibarra Wines comes after the first 8 by name, so it shows only on the next page.
		assertFalse(wPage.contains("Ibarra Wines"), wPage);
		assertTrue(wPage.contains("xtdDoDlk(this,'DLKNEXT'"), wPage);
		assertTrue(wPage.contains("src=\"/xtend/htmrsrc/LIB/Xtend.js\""), wPage);
		// The next page, posted as Xtend.js posts it
		wPage = wBrowser.dlk("DLKNEXT", null, null, 0, null);
		assertEquals("C006|Ibarra Wines|Bilbao|2310.1|05/05/2023", CXtdWebApp.rows(wPage, "customers").get(0), wPage);
	}

	@Test
	public void pageParsedFromEditedTemplatesAndWithAnUnknownBackgroundBlock() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		Path wHtml = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_HTML/SITEX/vaterr.html");
		String wTemplate = Files.readString(wHtml);
		try {
			// An unknown token after the last line break: the page answers, the error shown
			write(wHtml, "<html>\n<head><title>VAT</title></head>\n<body><form><p adx=\"NOSUCHFLD\"></p></form></body></html>", 60);
			// The preemptive limit fails the test instead of hanging it if the page never answers.
			String wPage = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> wBrowser.page(VATERR));
			assertTrue(wPage.contains("Token NOSUCHFLD nosuchfld was not found"), wPage);
			// A header after the form: the form is still Xtend's form
			write(wHtml, "<html>\n<head><title>VAT</title></head>\n<body>\n<form><header>Head</header>\n<p adx=\"AMSGUSER\"></p>\n</form>\n</body>\n</html>\n", 120);
			wPage = wBrowser.page(VATERR);
			assertTrue(wPage.contains("name=\"XTENDFORM\""), wPage);
			// Attributes separated by line breaks: the tokens replaced
			write(wHtml, "<html>\n<head><title>VAT</title></head>\n<body>\n<form>\n<p\nid=\"msg\" adx=\"AMSGUSER\"></p>\n<p id=\"x\"\nadx=\"AMSGUSER\"></p>\n</form>\n</body>\n</html>\n", 180);
			wPage = wBrowser.page(VATERR);
			// No adx= left: every token was replaced, including the one whose attribute follows a
			// line break.
			assertTrue(wPage.contains("<p id=\"msg\"") && !wPage.contains("adx="), wPage);
		} finally {
			// Restored with the latest date, so the page reads the template again for the tests
			// that follow.
			write(wHtml, wTemplate, 240);
		}
		// A background block the repository does not have, read once the repository is reloaded: the page shown without it
		Path wPag = CXtdWebApp.get().getDir().resolve("x3/www/SOLX/FLDX/X_TEND/X_GEN/SITEX/PAG.xml");
		String wPages = Files.readString(wPag);
		try {
			Files.writeString(wPag, wPages.replace("<FLD ID=\"PAGFIC\">vaterr.html</FLD>", "<FLD ID=\"PAGFIC\">vaterr.html</FLD><FLD ID=\"BLCBCKG\">BLKNONE</FLD>"));
			// PAG.xml is read with the repository, so the edit is seen only after this reload; the
			// reload in finally brings the original back for the other tests.
			wBrowser.get("svc/SOLX/FLDX/SITEX/admin/reposit/reload");
			String wPage = wBrowser.page(VATERR);
			assertTrue(wPage.contains("<h1>The VAT could not be computed</h1>"), wPage);
		} finally {
			Files.writeString(wPag, wPages);
			wBrowser.get("svc/SOLX/FLDX/SITEX/admin/reposit/reload");
		}
	}

	// Writes a template of the stand-in, dated aSeconds later than now so that the page sees it changed
	private static void write(Path aFile, String aText, int aSeconds) throws Exception {
		Files.writeString(aFile, aText);
		// Milliseconds as long: 240 s gives 240000 ms ahead of now.
		Files.setLastModifiedTime(aFile, FileTime.fromMillis(System.currentTimeMillis() + aSeconds * 1000L));
	}
}
