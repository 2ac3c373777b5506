/*
 * Gives the admin JSP pages one helper object that holds the web-app resources, the install
 * parameters and the server manager, all captured when it is built. processSiteCmd takes a URI
 * path already split into segments, and the first segment picks admin, trace or logs handling,
 * each of which returns plain text or null. The admin branch then dispatches on the second segment
 * to static service actions that append to a shared response-text buffer. The helper also keeps
 * the current site in the HTTP session under "xtdsite", writes error text with status 600 and
 * exposes session counts.
 */
package com.ixvodex.x3web.waxtendserver;

import com.ixvodex.x3web.installparams.CInstallParams;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import xtend.server.CXtdServerManager;
import xtend.server.rsrcxtend.CXtdSrvXtdRsrcManager;
import xtend.server.rsrcxtend.reposit.CXtdRepository;
import xtend.server.servlets.CXtdServletXtdService;
import xtend.server.servlets.util.CXtdServletUtil;
import xtend.session.CXtdSessListener;
import xtend.util.CXtdMiscUtils;
import xtend.util.activity.CDataActivity;
import xtend.util.activity.CDataRows;
import xtend.util.activity.CXtdActivityLogger;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdResponseText;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdSite;
import xtend.util.report.CXtdProcRptReport;
import xtend.util.report.IXtdProcRptReport;

public class CXtdJspDeclare
{	
	/**
	 * Second-segment admin keyword that returns the session listing for the current site.
	 */
	private static final String		ADMIN_PARAM_SITE_SESSIONS	= "sitesessions";
	private CWebAppResources 		pWebAppResources 			= null;
	private CInstallParams 			pInstallParams   			= null;
	private CXtdServerManager		pXtendManager				= null;
	
	public  CXtdJspDeclare()
	{
		pWebAppResources 	= CWebAppSvc.getWebAppResources();
		pInstallParams 		= CWebAppSvc.getInstallParams();
		//
		try {
			// Any Throwable from the lookup is swallowed, which leaves pXtendManager null; the
			// methods that use it expect the manager to be running already.
			pXtendManager = CXtdServerManager.getXtendManager(false);
		}
		catch (Throwable e) {
		}
	}
	
	public void   destroy()
	{
		pWebAppResources 	= null;
		pInstallParams 		= null;
		pXtendManager		= null;
	}
	
	public String getSiteURI(CXtdIdSite aSite)
	{
		// The language for the URI comes from the install parameters, not from the request.
		return pXtendManager.getCtxBase().getSiteURI(aSite, new CXtdIdLang(pInstallParams.getLanguage()));
	}
	
	public CXtdProcRptReport getReport(String aTitle)
	{
		// The report gets fixed title text and the language from the install parameters.
		return CXtdProcRptReport.newSimpleReport("List of XTEND Sites", pInstallParams.getLanguage());
	}
	
	public void responseInit(HttpServletResponse response)
	{
		// Marks the response as not cacheable, so admin pages are fetched fresh.
		CXtdServletUtil.setNoCache(response);
	}
	
	public String getLabel(String aKey)
	{
		return pWebAppResources.getLabel(aKey);
	}
	
	public CXtdSrvXtdRsrcManager  getXtdRsrcMgr()
	{
		return pXtendManager.getSrvXtendRsrcManager();
	}
	
	public CXtdIdSite sessCurSiteGet(HttpServletRequest request)
	{
		// Reads the value stored by sessCurSiteSet; getSession() creates a session if none exists,
		// and the result is null when no site was stored.
		return (CXtdIdSite) request.getSession().getAttribute("xtdsite");
	}
	
	public void sessCurSiteSet(HttpServletRequest request, CXtdIdSite aSite)
	{
		request.getSession().setAttribute("xtdsite", aSite);
	}
	
	/**
	 * Appends the exception's text form after a blank line, then delegates to the three-argument
	 * overload.
	 */
	public void sendError(HttpServletResponse response, JspWriter aOut, String aTitle, Throwable e) throws Exception
	{
		sendError(response, aOut, aTitle + "\n\n" + CXtdException.exceptionToString(e));
	}
	/**
	 * Like the exception overload, but appends the report text produced by rptToText(true).
	 */
	public void sendError(HttpServletResponse response, JspWriter aOut, String aTitle, CXtdProcRptReport aRpt) throws Exception
	{
		sendError(response, aOut, aTitle + "\n\n" + aRpt.rptToText(true));
	}
	
	public void sendError(HttpServletResponse response, JspWriter aOut, String aText) throws Exception
	{
		// Sets status 600, then writes the text as one line and flushes it so it is sent at once.
		response.setStatus(600);
		aOut.println(aText);	
		aOut.flush();
	}
	
	private String processTrace(CXtdIdSite aCurrentSite, String[] aPath, CXtdProcRptReport aRpt)
	{
		String wContent = null;
		
		// The second segment selects env, cfg or reposit; any other value, or a path of only one
		// segment, yields null.
		if (aPath.length > 1)
		{
			String wParam1 = aPath[1];
			
			if (wParam1 != null)
			{
				if (wParam1.equals("env"))
					wContent = CXtdServletXtdService.traceEnv(null);
				else if (wParam1.equals("cfg"))
					wContent = CXtdServletXtdService.traceConfig();
				else if (wParam1.equals("reposit"))
				{
					CXtdRepository wRep = getXtdRsrcMgr().adminSiteGetRep(aCurrentSite, aRpt);
					// Example: trace/reposit returns the repository description, or the fixed
					// message when no repository is found for the site.
					wContent = wRep == null ? "Repository not found" : wRep.descrToString();
				}
			}
		}
		return wContent;
	}
	
	private String processAdmin(HttpServletResponse aResponse, CXtdIdSite aCurrentSite, String[] aPath, CXtdProcRptReport aRpt) throws Exception
	{
		// Admin actions append their output here, and its text is the result; it stays empty when
		// no object matches.
		CXtdResponseText	wResp = new CXtdResponseText();
		String wACT;
		String wParam;
		
		// aPath : admin/obj/act/param
		String wObj = aPath.length > 1 ? aPath[1] : null;
		
		// Example: admin/reposit/X/Y gives wACT "X" and wParam "Y"; missing segments become null
		// and are passed on as such.
		if ((wObj != null) && (!wObj.isEmpty()))
		{
			wACT   = aPath.length > 2 ? aPath[2] : null;
			wParam = aPath.length > 3 ? aPath[3] : null;
			//
			if (wObj.equals("cache"))
				CXtdServletXtdService.adminProcessCacheX3RsrcAct(wACT, wResp, adminSiteGetRep(aCurrentSite, aRpt));
			else if (wObj.equals("sessions"))
				CXtdServletXtdService.adminProcessSessionAct(wResp, pXtendManager);
			else if (wObj.equals("reposit"))
				CXtdServletXtdService.adminProcessRepositAct(pXtendManager, wACT, wResp, adminSiteGetRep(aCurrentSite, aRpt), wParam);
			else if (wObj.equals("menuloc"))
				CXtdServletXtdService.adminProcessMenuLocAct(wACT, wResp, adminSiteGetRep(aCurrentSite, aRpt));
			else if (wObj.equals("browser"))
				CXtdServletXtdService.adminProcessBrowserAct(wACT, wResp);
			else if (wObj.equals(ADMIN_PARAM_SITE_SESSIONS))
				wResp.appendLine(pXtendManager.getSrvSessionManager().adminGetSessions(aCurrentSite));
		}
		return(wResp.getResponseText());
	}

	private String processLogs(CXtdIdSite aCurrentSite, String[] aPath, CXtdProcRptReport aRpt) throws Exception
	{
		// A path of only "logs" returns null; otherwise the site's activity logger is looked up,
		// and any lookup problems are collected in a separate "Logs" report.
		if (aPath.length > 1)
		{
			CXtdProcRptReport rpt = CXtdProcRptReport.newSimpleReport("Logs", pWebAppResources.getCurrentAdonxiLang());
			
			CXtdActivityLogger log = pXtendManager.getLoggerActSite(aCurrentSite, rpt);
			
			if (log != null)
			{
				if (aPath.length > 1)
				{
					String wParam1 = CXtdMiscUtils.strCheck(aPath[1]);
					String wParam2 = (aPath.length > 2) ? CXtdMiscUtils.strCheck(aPath[2]) : null;
					
					if (wParam1 != null)
					{								
						boolean mustResfresh = wParam1.equalsIgnoreCase("refresh");
						
						CDataRows data = null;
						// "refresh" reloads the logger data (argument true); any other first
						// parameter reads it with false.
						CDataActivity act = log.admGetData(mustResfresh);
						
						if (!act.hasActivity()) return(getLabel("mainmenu.admin.noactivitylog"));
						
						// refresh and ALL both select every row; WSC selects web-service rows, or
						// only the busy ones when the second segment is "busy", and returns a
						// label when none are busy.
						if (mustResfresh || wParam1.equalsIgnoreCase("ALL"))
							data = act.select("ALL", null, null, null, null, null);
						else if (wParam1.equalsIgnoreCase("WSC"))
						{
							if ("busy".equalsIgnoreCase(wParam2)) 
							{
								data = act.selectWsvcBusy(null, null);
									
								if (data.isEmpty()) return(getLabel("mainmenu.admin.nowsvcbusy"));
							}
							else 
								data = act.select("WSC", null, null, null, null, null);
						}
						// An unknown first parameter leaves data null and falls through to the
						// bad-path message.
						if (data != null)
						{
							if (data.size() > 0)
							{
								StringBuilder sb = new StringBuilder();
								// The first line carries the last update time and the row count,
								// and the rows follow as CSV.
								sb.append("Udpdate : ").append(act.getLastUpdate()).append(" - Count : ").append(data.size()).append("\n"); 
								return(data.toCsv(sb).toString());
							}
							return("No data selected");
						}
					}
				}
				// Also reached when the first segment becomes null after strCheck.
				return("Bad or empty uri path["+CXtdMiscUtils.array2Str(aPath, "/")+"]");
			}
			// No logger for the site: the no-activity label followed by the Logs report text that
			// explains why.
			return(getLabel("mainmenu.admin.noactivitylog") + "\n\n" + rpt.rptToText(false));
		}
		return(null);
	}
	
	public CXtdRepository adminSiteGetRep(CXtdIdSite aId, IXtdProcRptReport aRpt)
	{
		return(getXtdRsrcMgr().adminSiteGetRep(aId, aRpt));
	}
	
	public String processSiteCmd(HttpServletResponse aResponse, CXtdIdSite aCurrentSite, String[] aPath, CXtdProcRptReport aRpt) throws Exception
	{
		String wType;
		String wContent = null;
		
		// An empty path, or a first segment other than admin, trace or logs (compared
		// case-insensitively), returns null.
		if (aPath.length > 0)
		{
			wType = aPath[0];

			if ("admin".equalsIgnoreCase(wType)) wContent = processAdmin(aResponse, aCurrentSite, aPath, aRpt);
			else if ("trace".equalsIgnoreCase(wType)) wContent = processTrace(aCurrentSite, aPath, aRpt);
			else if ("logs".equalsIgnoreCase(wType))
			{
				// Content type and encoding are set before processLogs runs, so the log text,
				// including CSV, is sent as UTF-8 plain text.
				aResponse.setContentType("text/plain");
				aResponse.setCharacterEncoding("utf-8");
				wContent = processLogs(aCurrentSite, aPath, aRpt);
			}
		}
		return(wContent);
	}
	
	public int getNbSessions(CXtdIdSite aCurrentSite)
	{
		return(pXtendManager.getSrvSessionManager().adminNbGetUserSession(aCurrentSite));
	}
	
	public int getNbWaitDestroy()
	{
		// Global count kept by the session listener; it takes no site argument.
		return(CXtdSessListener.nbSessWaitDestroy());
	}
	
	public int getNbSessions()
	{
		return(pXtendManager.getSrvSessionManager().adminNbGetUserSession());
	}
}
