<%-- Admin page of the Xtend server (CXtdJspDeclare): the published sites with their links and session counts, and the
     commands of a site (admin, trace, logs) as the service servlet runs them: admin.jsp?sol=..&fldr=..&site=.. makes it
     the current site of the HTTP session, &cmd=admin/sitesessions (trace/reposit, logs/ALL...) answers the command in text. --%><%@ page contentType="text/html;charset=UTF-8" import="com.ixvodex.x3web.waxtendserver.CXtdJspDeclare,xtend.util.id.CXtdIdSite,xtend.util.report.CXtdProcRptReport" %><%
	CXtdJspDeclare wJsp = new CXtdJspDeclare();
	wJsp.responseInit(response);
	CXtdProcRptReport wRpt = wJsp.getReport("List of XTEND Sites");
	if (request.getParameter("site") != null)
		wJsp.sessCurSiteSet(request, new CXtdIdSite(request.getParameter("sol"), request.getParameter("fldr"), request.getParameter("site")));
	String wCmd = request.getParameter("cmd");
	if (wCmd != null) {
		CXtdIdSite wSite = wJsp.sessCurSiteGet(request);
		response.setContentType("text/plain;charset=UTF-8");
		String wText = wSite == null ? null : wJsp.processSiteCmd(response, wSite, wCmd.split("/"), wRpt);
		if (wText == null) wJsp.sendError(response, out, "Bad site command[" + wCmd + "] - Site[" + wSite + "]");
		else out.print(wText);
		return;
	}
	CXtdIdSite[] wSites = wJsp.getXtdRsrcMgr().adminPubSitesArray(wRpt, false, null);
%><html><head><title>Xtend server - Sites</title></head>
<body><h1>Published Xtend sites</h1>
<p>Sessions: <%= wJsp.getNbSessions() %> - Waiting to be destroyed: <%= wJsp.getNbWaitDestroy() %></p>
<table id="sites" border="1"><tr><th>Site</th><th>Sessions</th><th>Commands</th></tr>
<% for (CXtdIdSite xSite : wSites) {
	String wParams = "admin.jsp?sol=" + xSite.getX3Sol() + "&amp;fldr=" + xSite.getX3Folder() + "&amp;site=" + xSite.getSiteCode() + "&amp;cmd="; %>
<tr><td><a href="<%= wJsp.getSiteURI(xSite).replace("&", "&amp;") %>"><%= xSite.getAsPath() %></a></td><td><%= wJsp.getNbSessions(xSite) %></td>
<td><a href="<%= wParams %>admin/sitesessions">sessions</a> <a href="<%= wParams %>admin/reposit/reload">reload</a> <a href="<%= wParams %>trace/reposit">repository</a> <a href="<%= wParams %>logs/ALL">logs</a></td></tr>
<% } %>
</table>
<% if (!wRpt.rptIsEmpty()) { %><pre><%= wRpt.rptToText(true) %></pre><% } %>
</body></html>
