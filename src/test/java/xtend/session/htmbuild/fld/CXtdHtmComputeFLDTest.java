package xtend.session.htmbuild.fld;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * The fields of a page as the X3 stand-in gives them (CXtdWebApp): amounts and dates in the formats of the site's
 * language, the label of a local menu, a BLOB and a CLOB served by x3rsrc; the templates and formats of the language
 * asked; a page or a language the site does not have.
 */
public class CXtdHtmComputeFLDTest {

	private static final String SITEX = "sol=SOLX&fldr=FLDX&site=SITEX&";
	private static final String SITEY = "sol=SOLX&fldr=FLDX&site=SITEY&";

	@Test
	public void cardPageShowsFormattedFieldsTheMenuLabelAndTheWebResources() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.page(SITEX + "lang=ENG&PAG=CUSCARD");
		assertTrue(wPage.contains("<title>SITEX - Customer cards</title>"), wPage);
		// Amounts N:12F (decimals kept, no trailing zero) and dates D:MM[/]DD[/]YYYY of ENG; the status labels of the menu
		List<String> wRows = CXtdWebApp.rows(wPage, "cards");
		// C001: 1250.50 shown as 1250.5, 20230115 as 01/15/2023, status 1 as Active. C002 has
		// status 2, On hold.
		assertTrue(wRows.get(0).contains("|C001|Moreau Cafe|1250.5|01/15/2023|Active|"), wPage);
		assertTrue(wRows.get(1).contains("|C002|Evans Bakery|320|02/03/2023|On hold|"), wPage);
		// The logo (BLOB) and the note (CLOB) of C001, as the stand-in holds them
		assertTrue(wPage.contains("<img src=\"/xtend/x3rsrc/SOLX/FLDX/SITEX/ENG/ECARDCUSLOGOC001.png\""), wPage);
		CXtdWebApp.CAnswer wLogo = wBrowser.get("x3rsrc/SOLX/FLDX/SITEX/ENG/ECARDCUSLOGOC001.png");
		assertEquals("image/png", wLogo.header("Content-Type"));
		BufferedImage wImage = ImageIO.read(new ByteArrayInputStream(wLogo.pResponse.body()));
		assertEquals(16, wImage.getWidth());
		assertTrue(wPage.contains("xtdOpenPopUp('/xtend/x3rsrc/SOLX/FLDX/SITEX/ENG/ECARDCUSNOTEC001.html','CUSNOTE')"), wPage);
		CXtdWebApp.CAnswer wNote = wBrowser.get("x3rsrc/SOLX/FLDX/SITEX/ENG/ECARDCUSNOTEC001.html");
		// Spaces and case are dropped so that "text/html; charset=UTF-8" matches too.
		assertEquals("text/html;charset=utf-8", wNote.header("Content-Type").replace(" ", "").toLowerCase());
		assertEquals("<p><b>Moreau Cafe</b> of Paris, customer since 2023-01-15.</p>", wNote.text());
		// The note posted after a GET of the logo: the note, not the resource the GET prepared
		wBrowser.get("x3rsrc/SOLX/FLDX/SITEX/ENG/ECARDCUSLOGOC001.png");
		// The GET of the logo just before must not change what this POST of the note gets.
		wNote = wBrowser.send(HttpRequest.newBuilder(URI.create(CXtdWebApp.get().getRoot() + "x3rsrc/SOLX/FLDX/SITEX/ENG/ECARDCUSNOTEC001.html"))
				.POST(HttpRequest.BodyPublishers.noBody()));
		assertEquals("<p><b>Moreau Cafe</b> of Paris, customer since 2023-01-15.</p>", wNote.text());
	}

	@Test
	public void theLanguageGivesTheTemplatesAndTheFormats() throws Exception {
		// SITEY has a folder of templates per language; FRA: dates D:DD[/]MM[/]YYYY, decimal comma of INTLSETTINGS
		String wPage = CXtdWebApp.get().newBrowser().page(SITEY + "lang=FRA");
		assertTrue(wPage.contains("<title>SITEY - Fiches clients</title>"), wPage);
		// The same C001 in French: decimal comma, day first, status Actif.
		assertTrue(CXtdWebApp.rows(wPage, "cards").get(0).contains("|C001|Moreau Cafe|1250,5|15/01/2023|Actif|"), wPage);
		assertTrue(wPage.contains("/xtend/x3rsrc/SOLX/FLDX/SITEY/FRA/ECARDCUSLOGOC001.png"), wPage);
	}

	@Test
	public void aPageOrALanguageTheSiteDoesNotHave() throws Exception {
		// A page alias PAG does not hold: the error page of the site, with the report
		String wPage = CXtdWebApp.get().newBrowser().page(SITEX + "lang=ENG&PAG=NOPAGE");
		assertTrue(wPage.contains("<title>SITEX - Error</title>") && wPage.contains("Parameter PAG NOPAGE was not found."), wPage);
		// A language the site does not offer: reported (SITEY shows its report); the default language of a new session,
		// else the language of the session
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wPage = wBrowser.page(SITEY + "lang=DEU");
		// A new session has no language yet, so the site's default applies: the English title.
		assertTrue(wPage.contains("<title>SITEY - Customer cards</title>") && wPage.contains("Language DEU is not available on site SITEY."), wPage);
		wBrowser.page(SITEY + "lang=FRA");
		wPage = wBrowser.page(SITEY + "lang=DEU");
		// The session's FRA is kept for a language the site does not have.
		assertTrue(wPage.contains("<title>SITEY - Fiches clients</title>") && wPage.contains("Language DEU is not available on site SITEY."), wPage);
	}
}
