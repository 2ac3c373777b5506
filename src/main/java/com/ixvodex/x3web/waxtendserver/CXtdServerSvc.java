/*
 * Servlet that starts and shuts down the server manager and its session listener with the
 * container life cycle. init takes the tracer and the formatted log from the trace and log
 * services, gets the manager with true and starts the listener; destroy stops the listener before
 * it destroys the manager. GET and POST both answer with the page-info document. A static
 * reference to the last constructed instance lets other code write to the container log through
 * logTomcat.
 */
package com.ixvodex.x3web.waxtendserver;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.IFormatedLog;
import com.ixvodex.x3web.servlet.CServletFacilities;
import com.ixvodex.x3web.servlet.CServletResponse;
import com.ixvodex.x3web.servlet.templates.CServletSvc;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerManager;
import xtend.server.common.CXtdResources;
import xtend.session.CXtdSessListener;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;

public class CXtdServerSvc extends CServletSvc
{	
	// Default build version
	public static final String 		SVC_VERSION 	= "X3WebIndia - 15w";
	public static final String 		SVC_BUILD_DATE 	= "Thursday, 2006 August 17 at 17:57:58";
	public static final String 		SVC_BUILD_NUM 	= "15w-2006,08,17-17:57:58";
	//
	private static final long		serialVersionUID = 1L;
	/**
	 * The message text is resolved when the class loads, from the default resources.
	 */
	private static final String 	SVC_INITFAILED 	= CXtdResources.getDefRsrc(CXtdIdRsrc.msg_srv_init_exception);
	private static final String 	SVC_TITLE 		= CWebAppSvc.getWebAppResources().getTitle("xtendsrv.svc");
	//
	private static CXtdServerSvc	sXtendServerSvc	= null;
	//
	private CXtdServerManager		pXtendManager 	= null;
	private IFormatedLog			pFormatedLog	= null;
	private ITracer					pTracer			= null;
	
	// Public
    public CXtdServerSvc()
    {
        super(SVC_TITLE, null);
        // Set in the constructor so logTomcat works even before init; until an instance exists,
        // both logTomcat overloads do nothing.
        sXtendServerSvc = this;
    }
    
	public void destroy()
	{
		try {
			// After a failed init the manager is null, so only the base destroy and the end banner
			// run.
			if (pXtendManager != null)
			{
			    // The listener is stopped first, while the manager it was started with still
			    // exists.
			    CXtdSessListener.stop();
			    pXtendManager.destroy();
			    pXtendManager = null;
			}
		}
		catch (Exception e) {
			log(CXtdException.exceptionToString(e));
		}
		super.destroy();
		log(CServletFacilities.buildLigneEnd(getTitle()));
	}
	
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		log(CServletFacilities.buildLigneBegin(getTitle()));
		//
		pTracer 		= CXtdTraceSvc.getXtendTraceSvc().getTracer();
		// Relies on the log servlet having been constructed already; otherwise this is null, and
		// the guarded logging calls below are skipped by their catch.
		pFormatedLog 	= CXtdLogSvc.getFormatedLog();
		//
	    try {
	    	// The JSP helpers pass false here, while this servlet passes true.
	    	pXtendManager 		= CXtdServerManager.getXtendManager(true);
		    CXtdSessListener.start(pXtendManager);
	    }
	    catch (Throwable e) {
	    	// Each reporting channel is tried on its own and its failure ignored, so a missing
	    	// tracer or log cannot stop the container-log entries below.
	    	try {
	    		pTracer.trace(this, SVC_INITFAILED, e);
	    	}
	    	catch (Exception e1) {
	    	}
	    	try {
	    		pFormatedLog.logTitle(this, SVC_INITFAILED);
	    		pFormatedLog.logErr(CXtdException.exceptionToHtml(e));
	    	}
	    	catch (Exception e1) {
	    	}
	    	log(SVC_INITFAILED);
	    	log(CXtdException.exceptionToString(e));
	    	// Returns without rethrowing, so init ends normally with no manager; the finally block
	    	// still writes the end banner.
	    	return;
	    }
	    finally {
	    	log(CServletFacilities.buildLigneEnd(getTitle()));
	    }
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
	{
		CServletResponse wDocument = new CServletResponse(getTitle(), genPageInfosContent());
		wDocument.send(response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
	{
		// POST gets the same info page as GET.
		doGet(request, response);
	}
	
	public static CXtdServerSvc getXtendServerSvc()
	{
		return(sXtendServerSvc);
	}
	
	public static void logTomcat(String str)
	{
		if (sXtendServerSvc != null)
			sXtendServerSvc.log(str);
	}
	
	public static void logTomcat(Throwable e)
	{
		if (sXtendServerSvc != null)
			sXtendServerSvc.log(e);
	}
}
