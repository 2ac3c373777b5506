/*
 * Wraps a request's path info, or any URI string, as a resource path whose parts can be read.
 */
package xtend.server.servlets.util;

import com.ixvodex.util.rsrc.CXRsrcUriPath;

import javax.servlet.http.HttpServletRequest;

/**
 * Classe pour gérer pathInfo
 */
public class CXtdServletUriPathInfo extends CXRsrcUriPath
{
   public CXtdServletUriPathInfo( HttpServletRequest request )
   {
      // Path info is the request URI part after the servlet mapping, before the query string.
      this( request.getPathInfo() );
   }

   public CXtdServletUriPathInfo( String aURI )
   {
      super( aURI );
   }
}
