<%-- Error page of the Xtend server (CXtdJspError, web.xml error-page of the code 500): the detail of the servlet error
     the container forwards here, the administrator's address when the server has one (gensetup.emailadmin). --%><%@ page contentType="text/html;charset=UTF-8" isErrorPage="true" import="com.ixvodex.x3web.waxtendserver.CXtdJspError" %><%
	CXtdJspError wJsp = new CXtdJspError();
%><html lang="<%= wJsp.getLang() %>"><head><title>Xtend server - Error</title>
<style>.Title { font-size: x-large; font-weight: bold; } .SubTitle { font-weight: bold; } .Uri { font-style: italic; } .OpenClose { color: blue; }</style>
<script>function rptShowHide(aId, aTitleId) { var e = document.getElementById(aId); e.style.display = e.style.display == "none" ? "" : "none"; }</script>
</head><body>
<%= wJsp.getDetail(request) %>
<% if (!wJsp.getEmailAdmin().isEmpty()) { %><p>Administrator: <a href="mailto:<%= wJsp.getEmailAdmin() %>"><%= wJsp.getEmailAdmin() %></a></p><% } %>
</body></html>
