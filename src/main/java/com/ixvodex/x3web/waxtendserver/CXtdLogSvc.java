/*
 * Log servlet for the server component. The constructor hands the title, the trace service, the
 * log path level and the resources to the CLogSvc base, then stores the instance in a static field
 * that getFormatedLog gives to other classes. init reads the install parameters whose keys start
 * with a prefix built from the server prefix and this class name, copies them into Properties and
 * passes them to initLogSvc. It logs each step between begin and end banner lines.
 */
package com.ixvodex.x3web.waxtendserver;

import com.ixvodex.util.CException;
import com.ixvodex.util.CStringFacilities;
import com.ixvodex.util.IFormatedLog;
import com.ixvodex.x3web.installparams.CInstallParams;
import com.ixvodex.x3web.servlet.CServletFacilities;
import com.ixvodex.x3web.servlet.templates.CLogSvc;

import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import xtend.server.common.CXtdConfig;

public class CXtdLogSvc extends CLogSvc
{
    private static final long serialVersionUID = 1L;
    // Default diffusion build version
    public static final String SVC_VERSION 		= "X3WebJuliet - 16w";
    public static final String SVC_BUILD_DATE 	= "Monday, 2008 January 01 at 12:00:00";
    public static final String SVC_BUILD_NUM 	= "16w-2008,01,01-12:00:00";
    //
    private static final String SVC_TITLE = CWebAppSvc.getWebAppResources().getTitle("xtendlog.svc");
    public  static final String SVC_URL = "/servlet/XtendLogSvc";
    //
    public  static final String LOG_PATH_NIV02 = "WAXTENDSERVER";
    //
    private static CLogSvc sLogSvc = null;
    
    public CXtdLogSvc()
    {
    	super(SVC_TITLE, CXtdTraceSvc.getXtendTraceSvc(), LOG_PATH_NIV02, CWebAppSvc.getWebAppResources());
    	setVersion(SVC_VERSION);
    	// The servlet URL is the web app's virtual path followed by SVC_URL.
    	setUrl(CWebAppSvc.getVirtualPath() + SVC_URL);
    	// The last constructed instance wins; getFormatedLog returns null until a constructor has
    	// run.
    	sLogSvc = this;
	}
    
    public void init(ServletConfig config) throws ServletException
    {
	    super.init(config);
 		log(CServletFacilities.buildLigneBegin(getTitle()));
	    
	    try {
	    	CInstallParams  wInstallParams = CWebAppSvc.getInstallParams();
	    	Properties      wConfig        = new Properties();
		    String 			wFullPrefixParam = CInstallParams.buildFullPrefixParam(CXtdConfig.PREFIX_XTENDSERVER, CStringFacilities.getClasseName(this.getClass()));

			log(CStringFacilities.toStringDescr("Prefix of parameters", wFullPrefixParam));
		    // Parameters under the prefix are copied into wConfig, and the count logged next helps
		    // spot a wrong prefix.
		    wInstallParams.putPrefixedParamsInProperties(wFullPrefixParam, wConfig, false);
		    log(CStringFacilities.toStringDescr("Nb parameters read in CInstallParams", wConfig.size()));

		    super.initLogSvc(wConfig);

		    log(CStringFacilities.toStringDescr("Init ok, VirtualPath", getUrl()));
	    }
	    catch (Exception e) {
	    	// An exception is only logged, so init completes even if log setup failed; the end
	    	// banner is written either way.
	    	log(CException.eInString(e));
	    }
	    finally {
	    	log(CServletFacilities.buildLigneEnd(getTitle()));
	    }
    }
    
    public static IFormatedLog getFormatedLog()
    {
    	return(sLogSvc);
    }
}
