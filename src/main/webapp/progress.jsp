<%-- Progress of a scan of the published sites (CXtdJspProgress): the X3 folders and sites scanned written as they come
     ('*$*' at start and end, '~' before each step), then the sites found, one a line. --%><%@ page contentType="text/plain;charset=UTF-8" import="com.ixvodex.x3web.waxtendserver.CXtdJspDeclare,com.ixvodex.x3web.waxtendserver.CXtdJspProgress,xtend.util.id.CXtdIdSite,xtend.util.report.CXtdProcRptReport" %><%
	CXtdJspDeclare wJsp = new CXtdJspDeclare();
	wJsp.responseInit(response);
	CXtdProcRptReport wRpt = wJsp.getReport("List of XTEND Sites");
	CXtdJspProgress wProgress = new CXtdJspProgress(out);
	CXtdIdSite[] wSites = wJsp.getXtdRsrcMgr().adminPubSitesArray(wRpt, true, wProgress);
	wProgress.stop();
	for (CXtdIdSite xSite : wSites) out.println(xSite.getAsPath());
%>