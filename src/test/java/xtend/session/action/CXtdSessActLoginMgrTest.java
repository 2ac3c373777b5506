package xtend.session.action;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xtend.server.servlets.CXtdWebApp;

/**
 * Login and logout on SITEX through the web application and the X3 stand-in (CXtdWebApp): the login page LOGIN (FCY
 * PAGLOG) whose link DLKLOGIN runs the login action on the sub-program XTDLOGIN, the protected pages PRIVATE and
 * ACCOUNT (PAG ACSMOD), the profiles ADMIN and CUSTOMER of the users (PRF).
 */
public class CXtdSessActLoginMgrTest {

	private static final String SITE = "sol=SOLX&fldr=FLDX&site=SITEX&lang=ENG";

	@Test
	public void protectedPageShownAfterLoginAndAskedAgainAfterLogout() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		String wPage = wBrowser.page(SITE + "&PAG=PRIVATE");
		assertTrue(wPage.contains("<h1>Login</h1>") && wPage.contains("<p id=\"msg\">Please log in to see this page.</p>"), wPage);
		// Logged in, the page requested first: the user's code and his name from the login result
		wPage = wBrowser.dlk("DLKLOGIN", "XUSER", "MARY", "XPWD", "mary123");
		assertTrue(wPage.contains("<h1>Private page</h1>") && wPage.contains("<p id=\"user\"><span>MARY</span> <span>Mary Jones</span></p>"), wPage);
		wPage = click(wBrowser, "Log out");
		assertTrue(wPage.contains("<p id=\"msg\">You are logged out.</p>") && wPage.contains("<p id=\"user\"><span></span> <span></span></p>"), wPage);
		wPage = click(wBrowser, "Private page");
		assertTrue(wPage.contains("<h1>Login</h1>") && wPage.contains("<p id=\"msg\">Please log in to see this page.</p>"), wPage);
	}

	@Test
	public void loginRefusedAndProtectedPagesOfTheProfile() throws Exception {
		CXtdWebApp.CBrowser wBrowser = CXtdWebApp.get().newBrowser();
		wBrowser.page(SITE + "&PAG=LOGIN");
		// Wrong password: XTDLOGIN answers no user code
		String wPage = wBrowser.dlk("DLKLOGIN", "XUSER", "JOHN", "XPWD", "mary123");
		assertTrue(wPage.contains("<p id=\"msg\">Invalid user or password.</p>") && wPage.contains("<p id=\"user\"><span></span> <span></span></p>"), wPage);
		wPage = wBrowser.dlk("DLKLOGIN", "XUSER", "JOHN", "XPWD", "john123");
		// The right password: the welcome message, the code and the name of the user.
		assertTrue(wPage.contains("<p id=\"msg\">Welcome JOHN.</p>") && wPage.contains("<p id=\"user\"><span>JOHN</span> <span>John Smith</span></p>"), wPage);
		// His profile CUSTOMER lists ACCOUNT, not PRIVATE
		wPage = wBrowser.page(SITE + "&PAG=ACCOUNT");
		assertTrue(wPage.contains("<h1>Account</h1>") && wPage.contains("<span>JOHN</span>"), wPage);
		wPage = wBrowser.page(SITE + "&PAG=PRIVATE");
		// A logged-in user whose profile lacks the page gets the login page with another message.
		assertTrue(wPage.contains("<h1>Login</h1>") && wPage.contains("<p id=\"msg\">Your profile does not allow this page.</p>"), wPage);
	}

	// Follows the link of the page shown whose text is aText (an href to the page servlet)
	private static String click(CXtdWebApp.CBrowser aBrowser, String aText) throws Exception {
		// This is the first link whose text is aText. The href's query is reused as a page
		// request.
		Matcher wLink = Pattern.compile("<a href=\"[^\"]*/page\\?([^\"]*)\">" + aText + "</a>").matcher(aBrowser.getPage());
		assertTrue(wLink.find(), aBrowser.getPage());
		// In the HTML the query's separators are written &amp;, so they are decoded before the
		// request.
		return aBrowser.page(wLink.group(1).replace("&amp;", "&"));
	}
}
