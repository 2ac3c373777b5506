package xtend.server.servlets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The error pages of the web application (web.xml error-page, servlet error): an exception of the page servlet shown
 * by /error/xtend in the program root's MISC/ERROR.html, one of the service servlet by /error/ajax in text; then the
 * error servlet called directly.
 */
public class CXtdServletErrorTest {

	@Test
	public void pageServletExceptionShownInTheServerErrorPage() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// A page is opened first, so the session has reports for the error page.
		wBrowser.page("sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG");
		// A site that is not published: the page servlet throws its exception to the container
		CXtdWebApp.CAnswer wError = wBrowser.get("page?sol=SOLX&fldr=FLDX&site=NOSITE&lang=ENG");
		assertEquals(500, wError.pStatus);
		String wPage = wError.text();
		// ERROR.html: <title>$TITLE$</title> ... <p>$URI$</p><pre>$ERRMSG$</pre><pre>$ERRSTACK$</pre>$REPORTS$
		assertTrue(wPage.startsWith("<html><head><title>XTEND servlet exception - Code[500]<br> - Message[xtend.util.excep.CXtdServletExcepXtend: HTTP REQUEST FAILED]"), wPage);
		assertTrue(wPage.contains("<p>/xtend/page</p><pre>HTTP REQUEST FAILED</pre><pre>**Exception** - Class[CXtdServletExcepXtend]"), wPage);
		assertTrue(wPage.contains("Site SOLX/FLDX/NOSITE cannot be opened.") && wPage.contains("[Err]Site SOLX/FLDX/NOSITE is not published."), wPage);
		// The reports of the session after the stack
		assertTrue(!wPage.contains("$") && wPage.contains("</pre>****************************** REPORT BEGIN Repository"), wPage);
	}

	@Test
	public void serviceServletExceptionShownAsText() throws Exception {
		// The admin service of a site with no session opened by a page
		CXtdWebApp.CAnswer wError = CXtdWebApp.get().newBrowser().get("svc/SOLX/FLDX/SITEX/admin/sessions");
		assertEquals(500, wError.pStatus);
		assertTrue(wError.header("Content-Type").startsWith("text/plain"), wError.header("Content-Type"));
		String wText = wError.text();
		assertTrue(wText.startsWith("XTEND servlet exception - Code[500]\n - Message[xtend.util.excep.CXtdServletExcepAjax: REQUEST FAILED]"), wText);
		assertTrue(wText.contains("URI[/xtend/svc/SOLX/FLDX/SITEX/admin/sessions]") && wText.contains("No session: the session has expired or was not opened."), wText);
	}

	@Test
	public void errorServletCalledDirectly() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		// No error context: checked before the error type
		for (String xType : new String[] { "xtend", "ajax", "foo" }) {
			CXtdWebApp.CAnswer wAnswer = wBrowser.get("error/" + xType);
			assertEquals(200, wAnswer.pStatus);
			assertTrue(wAnswer.text().contains("Error while building the error page: **Exception** - Class[CXtdException]\nNo error context"), wAnswer.text());
		}
	}
}
