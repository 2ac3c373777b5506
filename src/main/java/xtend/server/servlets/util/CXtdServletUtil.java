package xtend.server.servlets.util;

import com.ixvodex.util.CXDescrUtil;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.util.CXtdStringUtils;

/**
 * Utility class for servlet tasks
 * 
 */
public class CXtdServletUtil
{
	// Header
	  private static final String HEAD_EXPIRES="Expires";
	  private static final String HEAD_CACHE_CONTROL="Cache-Control";
	  private static final String HEAD_PRAGMA="Pragma";

	// No cache header values
	  private static final String NOCACHE_EXPIRES="Sat, 6 May 1995 12:00:00 GMT";
	  private static final String NOCACHE_CONTROL="no-store, no-cache, must-revalidate";
	  private static final String NOCACHE_IE="post-check=0, pre-check=0";
	  private static final String NOCACHE_PRAGMA="no-cache";


	// Cache Control Header values
	  private static final String CACHE_MAXAGE="PUBLIC, max-age=";
	  private static final String CACHE_MUST_REVALIDATE=", must-revalidate";


  /**
   * Utility methode to create a no cache response. <br>
   * <br>
   * 
   * @param response
   */
    public static void setNoCache(HttpServletResponse response)
    {
     //---Expire the response immediately
        response.setHeader(HEAD_EXPIRES, NOCACHE_EXPIRES);

     //---For IE: don't show from cache even when pressing back button      
        response.setHeader(HEAD_CACHE_CONTROL, NOCACHE_CONTROL);
        // addHeader appends this second Cache-Control value. The setHeader just above must run
        // first so that any earlier Cache-Control values are cleared rather than kept beside
        // these.
        response.addHeader(HEAD_CACHE_CONTROL, NOCACHE_IE);

     //---HTTP 1.0
        response.setHeader(HEAD_PRAGMA,NOCACHE_PRAGMA);

    }
	
  /**
   * Utility methode to create a CACHE never expire response. <br>
   * <br>
   * 
   * @param response
   */
    public static void setCacheNeverExpires(HttpServletResponse response)
    {
     // 31104000 s = 360 days × 86400 s, so "never" means a max-age of 360 days.
     setCacheExpiresAfterSec(response,31104000);
    }

	
  /**
   * Utility methode to set a cache response for a given number of second. <br>
   * <br>
   * 
   * @param response
   * @param aExpiresAfterSec : Nb of seconds before Expire
   */
    public static void setCacheExpiresAfterSec(HttpServletResponse response,int aExpiresAfterSec)
    {
    	// A null response is ignored here, whereas setNoCache has no such guard.
    	if(response != null)
    	{
       // Expires is the current local time plus aExpiresAfterSec. For example, 3600 gives one hour
       // ahead, matching "max-age=3600".
       Calendar cal = new GregorianCalendar();
          cal.add(Calendar.SECOND,aExpiresAfterSec);
       response.setHeader(HEAD_CACHE_CONTROL,  CACHE_MAXAGE + aExpiresAfterSec); //HTTP1.1
       // addDateHeader appends, so an Expires header already on the response is kept alongside
       // this one.
       response.addDateHeader(HEAD_EXPIRES, cal.getTimeInMillis()); //HTTP1.0: FF, IE
    	}
    }
	
  /**
   * Utility methode to format a servlet context attributes for display. <br>
   * <br>
   * 
   * @param aServlet
   * @return
   */
  public static String servletContext2Str(HttpServlet aServlet)
  {
   // A null servlet yields an empty string instead of failing.
   if(aServlet == null)
   {
    return "" ;
   }
   StringBuilder      wSB = new StringBuilder() ;
   ServletContext     wServletCtx = aServlet.getServletContext();

   CXDescrUtil.descrAddLine(wSB,"ContextPath"        , wServletCtx.getContextPath()) ;
   CXDescrUtil.descrAddLine(wSB,"ServletContextName" , wServletCtx.getServletContextName()) ;
   CXDescrUtil.descrAddLine(wSB,"ServerInfo"         , wServletCtx.getServerInfo()) ;

   Enumeration<String> wEnum = wServletCtx.getAttributeNames();

   while(wEnum.hasMoreElements())
   {
    String   wName = wEnum.nextElement();
    Object   wAttr = wServletCtx.getAttribute(wName);
    Class    type  = wAttr.getClass();

    if(type.isArray())
    {
     // Each array element goes on its own line, keyed by its index. The block is then indented
     // under the "Array - Length[n]" line.
     Object[] wArray = (Object[]) wAttr;
     CXDescrUtil.descrAddLine(wSB,wName    , "Array - Length[" + wArray.length + "]") ;

     StringBuilder wTmp = new StringBuilder() ;

     for(int i=0;i < wArray.length;i++)
     {
      // %03d pads the index to three digits, e.g. 7 -> "007"; 1234 stays "1234". A null element
      // prints as "null".
      CXDescrUtil.descrAddLine(wTmp, String.format("%03d",new Integer(i)) , wArray[i] == null ? "null" : wArray[i].toString()) ;
     }
     CXDescrUtil.descrAddIndent(wSB,wTmp);
    }
    else
    {
     CXDescrUtil.descrAddProp(wSB,wName    , wAttr == null ? "null" : wAttr.toString()) ;
    }
    if(wSB.length() != 0)
    {
     wSB.append('\n') ;
    }
   }
  return wSB.toString() ;
  }

  /**
   * Utility methode to format a servlet config attributes for display. <br>
   * <br>
   * 
   * @param aServlet
   * @return
   */
  public static String servletConfig2Str(HttpServlet aServlet)
  {
   StringBuilder      wSB = new StringBuilder() ;
   // aServlet must be non-null here; there is no empty-string fallback as in servletContext2Str.
   ServletConfig      wServletCfg = aServlet.getServletConfig();

   CXDescrUtil.descrAddLine(wSB,"ServletName" , wServletCfg.getServletName()) ;

   Enumeration<String> wEnum = wServletCfg.getInitParameterNames();

   while(wEnum.hasMoreElements())
   {
    String   wName = wEnum.nextElement();
    String   wParam = wServletCfg.getInitParameter(wName);

    CXDescrUtil.descrAddProp(wSB,wName    , wParam == null ? "null" : wParam.toString()) ;
    if(wSB.length() != 0)
    {
     wSB.append('\n') ;
    }
   }
   return wSB.toString() ;
  }


  /**
   * Utility methods to display list of urls.For debug. <br>
   * <br>
   * @param aServlet    
   * @param aHttpRequest  
   */
    public static void printUrls(HttpServlet aServlet,HttpServletRequest aHttpRequest)
    {
     // Debug output goes to standard out. Both arguments must be non-null.
     System.out.println("Http Referer="+aHttpRequest.getHeader("Referer"));
     System.out.println("getRequestURI="+aHttpRequest.getRequestURI());
     System.out.println("getContextPath="+aHttpRequest.getContextPath());
     System.out.println("getServletPath="+aHttpRequest.getServletPath());
     // The full request URI, context path included, is what gets passed to getRealPath.
     System.out.println("getRealPath="+aServlet.getServletContext().getRealPath(aHttpRequest.getRequestURI()));
     System.out.println("getQueryString="+aHttpRequest.getQueryString());
     System.out.println("getPathInfo="+aHttpRequest.getPathInfo());
     System.out.println("getRequestURL="+aHttpRequest.getRequestURL());
     System.out.println("getRemoteAddr="+aHttpRequest.getRemoteAddr());
     System.out.println("getRemoteHost="+aHttpRequest.getRemoteHost());
     System.out.println("getRemotePort="+aHttpRequest.getRemotePort());
     System.out.println("getPathTranslated="+aHttpRequest.getPathTranslated());
     System.out.println("getServerName="+aHttpRequest.getServerName());
     System.out.println("getServerPort="+aHttpRequest.getServerPort());

    }

   /**
    * str2Int.<br>
    * <br>
    * 
    * @param aStr
    * @param aDefValue
    * @return
    */
	public static int str2Int(String aStr, int aDefValue) 
	{
		 // Null, empty, or unparsable input all return aDefValue. This includes " 12", since
		 // parseInt does not trim, and "2147483648", which is outside int range.
		 if(aStr != null && ! aStr.isEmpty())
		 {
		  try
		  {
			return Integer.parseInt(aStr) ;
		  }
		  catch(Exception e)
		  {
		   return aDefValue ;
		  }
		 }
		 return aDefValue ;
	}

	/**
	 * str2Long
	 * 
	 * @param aStr
	 * @param aDefValue
	 * @return
	 */
	public static long str2Long(String aStr, int aDefValue) 
	{
		 // The int default is widened to long. Values outside long range also fall back to it.
		 if(aStr != null && ! aStr.isEmpty())
		 {
		  try
		  {
			return Long.parseLong(aStr) ;
		  }
		  catch(Exception e)
		  {
		   return aDefValue ;
		  }
		 }
		 return aDefValue ;
	}

	/**
	 * checkUrl - rebuild the http request url
	 * 
	 * @param req
	 * @return
	 */
	public static String checkUrl(HttpServletRequest req)
	{
		final StringBuilder sb = new StringBuilder();
		String t;
		int p;
		sb.append(req.isSecure() ? "https" : "http").append("://");
		sb.append(req.getServerName());
		p = req.getServerPort();
		if(p > 0)
		{
			sb.append(':').append(p);
		}

		// Should be a servlet URL
		sb.append(req.getContextPath()).append(req.getServletPath());

		t = req.getPathInfo();
		if(t != null)
		{
			// Path info that is empty after strFullTrim is left out.
			t = CXtdStringUtils.strFullTrim(t);
			if(!t.isEmpty())
			{
				sb.append(t);
			}
		}

		t = req.getQueryString();
		if(t != null)
		{
			t = CXtdStringUtils.strFullTrim(t);
			if(!t.isEmpty())
			{
				// '?' is only added when a non-empty query remains. The query is appended as
				// received, not re-encoded.
				sb.append('?').append(t);
			}
		}
		return sb.toString();
	}
	
}
