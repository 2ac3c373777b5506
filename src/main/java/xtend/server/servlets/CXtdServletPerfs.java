/*
 * Answers performance queries whose first URL part names an action; only "sessinfo" is handled,
 * and the next three parts give the solution, folder and site. doRequest builds an AJAX result,
 * turns it or any Throwable into an HTTP status, then completes the response with that status. The
 * reply for sessinfo is a text holding the total session count, the count for the site and the
 * number of sessions waiting to be destroyed.
 */
package xtend.server.servlets;

import com.ixvodex.util.rsrc.CXRsrcUriPath;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.ajax.util.CXtdAjaxResult;
import xtend.ajax.util.IXtdAjaxResult;
import xtend.server.servlets.util.CXtdServletUriPathInfo;
import xtend.server.sessions.CXtdSrvSessManager;
import xtend.session.CXtdSessListener;
import xtend.util.http.CXtdHttpResponseAjax;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdSite;

/** Servlet permettant de recuperer des informations de performance.
 * <pre>
 * Url du servlet : .../&lt;action&gt;/&lt;sol&gt;/&lt;fldr&gt;/&lt;site&gt;
 *   &lt;action&gt; = Le type d'information performances a recuperer. 
 *   &lt;sol&gt;/&lt;fldr&gt;/&lt;site&gt; = Le id du site solution/dossier/site
 * </pre>
 *
 */
public class CXtdServletPerfs extends CXtdAbstServlet {
	
	private static final long serialVersionUID = 1L;
	
	/** URL - Get les informations des sessions pour un site. */
	public static final CXtdId URL_SESSINFO = new CXtdId("sessinfo");

	@Override
	public void initProcess(ServletConfig aConfig) throws Throwable {		
		super.initProcess(aConfig);
	}
	

	@Override
	protected void doRequest(HttpServletRequest request, HttpServletResponse response,
			boolean aPost)
					throws ServletException, IOException {
		
		IXtdAjaxResult res = null;
		// -1 marks "no status yet"; processOk or processThrowable replace it with a real status.
		int httpStatus = -1;
		CXtdHttpResponseAjax httpResp = new CXtdHttpResponseAjax(response);
		try {
			//Recuperation information URL
			CXRsrcUriPath uri = new CXtdServletUriPathInfo(request);
			
			if (uri!=null) {
				CXtdId act = new CXtdId(uri.getPathPart(0));

				if (act.equals(URL_SESSINFO)) {
					//Get infos sessions
					CXtdIdSite site = new CXtdIdSite(uri.getPathPart(1), uri.getPathPart(2), 
							uri.getPathPart(3));
					if (site.isValid()) {
						res = doSessInfo(request, site);
					} else {
						errPost("/sol/fldr/site expected - " + act);
					}
					
				} else {
					errPost("Bad action code - " + act);
				}
				
				if (res!=null) {
					httpStatus = httpResp.processOk(res);			
				}
							
			} else {
				errPost("Bad uri - " + request.getRequestURI());
			}
			
			//---------------------------			
			//     Erreur processing
			//---------------------------			
		} catch (Throwable e) {
			// Any Throwable from the block above, errors on the URL included, is turned into the
			// error response here instead of escaping.
			httpStatus = httpResp.processThrowable(e);		
		}
		
		//---------------------------			
		//     OK
		//---------------------------			
		try {
			// Reached with -1 only when no result and no error were produced.
			if (httpStatus<0) {
				errPost("Request not processed - " + request.getRequestURI());
			}
			httpResp.done(httpStatus);
			
			//---------------------------			
			//     PROCESS ERROR
			//---------------------------			
		} catch (Throwable e1) {
			// A failure while finishing the response can no longer go to the client as AJAX, so it
			// is raised as a ServletException.
			throw new ServletException(e1);
		}
	}

	
	/** Processing de la demande du nombre de sessions. */
	private IXtdAjaxResult doSessInfo(final HttpServletRequest request, final CXtdIdSite site) 
			throws Exception {
		CXtdSrvSessManager mgr = getXtendManager().getSrvSessionManager();
		StringBuilder sb = new StringBuilder();
		// With 12 sessions in all, 3 on the site and none waiting, the text is
		// $totalsess=12$$sitesess=3$$waitdestroy=0$.
		sb.append("$totalsess=").append(mgr.adminNbGetUserSession()).append("$");
		sb.append("$sitesess=").append(mgr.adminNbGetUserSession(site)).append("$");
		sb.append("$waitdestroy=").append(CXtdSessListener.nbSessWaitDestroy()).append("$");		
		return CXtdAjaxResult.newAjaxTextResult(sb.toString());
	}

}
