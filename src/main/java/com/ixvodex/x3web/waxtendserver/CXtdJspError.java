/*
 * Builds the HTML detail for the servlet error page. getDetail reads the error context from the
 * request, logs and traces it through the server manager, then fills the sHtml template with the
 * title, the URI, the exception and the user session's reports. When the manager could not be
 * obtained, the getters fall back to an empty admin email and the language "ENG".
 */
package com.ixvodex.x3web.waxtendserver;

import javax.servlet.http.HttpServletRequest;

import xtend.server.CXtdServerManager;
import xtend.server.servlets.util.CXtdErrorPage;
import xtend.server.servlets.util.CXtdServletErrCtx;
import xtend.session.CXtdSessionBasic;
import xtend.util.http.CXtdHttpSession;

public class CXtdJspError
{
	/**
	 * Template with the placeholders $TITLE$, $URI$, $ERRMSG$, $ERRSTACK$ and $REPORTS$; both
	 * fieldsets start hidden, and clicking a legend calls rptShowHide to toggle its section.
	 */
	private static final String sHtml = "<span class=\"Title\">XTEND SERVLET ERROR</span>\n" +
	"<br>\n" +
	"<span class=\"SubTitle\">$TITLE$</span>\n" +
	"<br>\n" +
	"<br>\n" +
	"<span class=\"Uri\">URI [$URI$]</span>\n" +
	"<br>\n" +
	"<br>\n" +
	"<br>\n" +
	"<fieldset><legend class=\"SubTitle\" onclick=\"javascript:rptShowHide('xtdError','xtdErrTitle');\">ERROR<span class=\"OpenClose\" id=\"xtdErrTitle\">&nbsp;[Close]</span></legend>\n" +
	"<div id=\"xtdError\" style=\"display:none\"><span class=\"xtendErr\">$ERRMSG$</span><br>\n" +
	"<pre class=\"xtdRptContent\">$ERRSTACK$</pre>\n</div>\n</fieldset>\n" +
	"<br>\n" +
	"<fieldset><legend class=\"SubTitle\" onclick=\"javascript:rptShowHide('xtdRpt','xtdRptTitle');\">REPORTS<span class=\"OpenClose\" id=\"xtdRptTitle\">&nbsp;[Ouvrir]</span></legend>\n" +
	"<div id=\"xtdRpt\" style=\"display:none\">\n<pre class=\"xtdRptContent\">$REPORTS$</pre>\n</div>\n" +
	"</fieldset>";

	private CXtdServerManager	pXtendManager 		= null;

	public  CXtdJspError()
	{
		try {
			// A failure here is swallowed; every method then checks for null and uses its
			// fallback.
			pXtendManager = CXtdServerManager.getXtendManager(false);
		}
		catch (Throwable e) {
		}
	}
	
	public void destroy()
	{
		pXtendManager = null;
	}
	
	public String getEmailAdmin()
	{
		return(pXtendManager == null ? "" : pXtendManager.getEmailAdmin());
	}
	
	public String getLang()
	{
		return(pXtendManager == null ? "ENG" : pXtendManager.getCtxSrv().getGenSetup().getDefXtdLang().getId());
	}
	
	public String getDetail(HttpServletRequest request)
	{
		CXtdServletErrCtx errCtx = new CXtdServletErrCtx(request);

		// With no manager, or an empty error context, nothing is logged and the page shows only
		// "NO DETAIL".
		if ((pXtendManager != null) && (!errCtx.isEmpty()))
		{
			if (pXtendManager.getSrvLog() != null)
				pXtendManager.getSrvLog().logErr(this, errCtx.getTitle(), errCtx.getException());

			if (pXtendManager.traceOn())
				pXtendManager.traceWrite(errCtx.getTitle(), errCtx.getException());
 
			CXtdErrorPage html = new CXtdErrorPage(sHtml);
			html.setTitle(errCtx.getTitle());
			html.setUri(errCtx.getUri());
		
			// Reports are attached only when the HTTP session holds a user session.
			CXtdSessionBasic sess = new CXtdHttpSession(request.getSession()).getUserSession();

			if (sess != null) html.setReport(sess.getReports());
			html.setError(errCtx.getException());
			return(html.getHtml());
		}
		return("NO DETAIL");
	}
}
