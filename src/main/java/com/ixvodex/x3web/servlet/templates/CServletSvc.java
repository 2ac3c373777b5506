package com.ixvodex.x3web.servlet.templates;

import com.ixvodex.util.CException;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;
import com.ixvodex.x3web.servlet.CServletResponse;
import com.ixvodex.x3web.shared.CAdxWebResources;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the servlets of the platform: a title, a version and an URL, the logs, and an info page
 * answered to GET and POST.<br>
 */
public class CServletSvc extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final String pTitle;
	private final transient CAdxWebResources pResources;
	private String pVersion = "";
	private String pUrl = "";
	private Date pInitDate = null;
	private Throwable pInitError = null;

	/**
	 * @param aTitle title of the servlet
	 * @param aResources resources of the web application (may be null)
	 */
	public CServletSvc(String aTitle, CAdxWebResources aResources) {
		pTitle = aTitle;
		pResources = aResources;
	}

	@Override
	public void init(ServletConfig aConfig) throws ServletException {
		super.init(aConfig);
		pInitDate = new Date();
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return pTitle;
	}

	/**
	 * @param aVersion the version
	 */
	public void setVersion(String aVersion) {
		pVersion = aVersion;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return pVersion;
	}

	/**
	 * @param aUrl the URL of the servlet (virtual path + servlet path)
	 */
	public void setUrl(String aUrl) {
		pUrl = aUrl;
	}

	/**
	 * @return the URL of the servlet
	 */
	public String getUrl() {
		return pUrl;
	}

	/**
	 * Log a formatted message ({@link String#format(String, Object...)}).
	 * @param aFormat format
	 * @param aArgs arguments
	 */
	public void log(String aFormat, Object... aArgs) {
		log(String.format(aFormat, aArgs));
	}

	/**
	 * Log an exception with its stack.
	 * @param aThrowable the exception
	 */
	public void log(Throwable aThrowable) {
		log(String.valueOf(aThrowable), aThrowable);
	}

	/**
	 * Log an error of the init and keep it for the info page.
	 * @param aThrowable the error
	 */
	protected void logErrOnInit(Throwable aThrowable) {
		pInitError = aThrowable;
		log(getTitle() + " - init failed: " + aThrowable, aThrowable);
	}

	/**
	 * @return the info page (HTML fragment)
	 */
	public String genPageInfosContent() {
		StringBuilder wSB = new StringBuilder("<table border=\"1\" cellpadding=\"3\">\n");
		genPageInfosRows(wSB);
		return wSB.append("</table>\n").toString();
	}

	/**
	 * Add the rows of the info page; subclasses add theirs.
	 * @param aSB the table
	 */
	protected void genPageInfosRows(StringBuilder aSB) {
		addPageInfosRow(aSB, "Title", getTitle());
		addPageInfosRow(aSB, "Class", getClass().getName());
		addPageInfosRow(aSB, "Version", getVersion());
		addPageInfosRow(aSB, "URL", getUrl());
		if (pResources != null) {
			addPageInfosRow(aSB, "Language", pResources.getCurrentAdonxiLang());
		}
		addPageInfosRow(aSB, "Init", pInitDate == null ? "not initialized" : pInitDate.toString());
		if (pInitError != null) {
			aSB.append("<tr><td>Init error</td><td><pre>").append(CXtdHTMLEncoder.encode(CException.eInString(pInitError))).append("</pre></td></tr>\n");
		}
	}

	/**
	 * Add a row to the info page.
	 * @param aSB the table
	 * @param aLabel label
	 * @param aValue value (text)
	 */
	protected static void addPageInfosRow(StringBuilder aSB, String aLabel, Object aValue) {
		aSB.append("<tr><td>").append(CXtdHTMLEncoder.encode(aLabel)).append("</td><td>")
				.append(CXtdHTMLEncoder.encode(String.valueOf(aValue))).append("</td></tr>\n");
	}

	/**
	 * Answer the info page.
	 */
	@Override
	protected void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
		new CServletResponse(getTitle(), genPageInfosContent()).send(aResponse);
	}

	/**
	 * Answer the info page.
	 */
	@Override
	protected void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
		doGet(aRequest, aResponse);
	}
}
