/*
 * Sends a web resource's bytes over HTTP, found by language and resource id from the request URI
 * in the repository of the session's site. For GET requests HttpServlet calls getLastModified
 * before dispatching, and that lookup is kept in a request attribute so doRequest can reuse it
 * instead of searching again. When the attribute is absent, doRequest does the lookup itself. If
 * no resource is found, no body is written.
 */
package xtend.server.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrc;
import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;
import xtend.server.servlets.util.CXtdServletUriPathSess;
import xtend.session.CXtdSessionBasic;
import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdException;
import xtend.util.http.CXtdHttpSession;
import xtend.util.id.CXtdIdLang;

public class CXtdServletX3Rsrc extends CXtdAbstServlet
{
   private static final long serialVersionUID = 1L;

   public  static final String SERVLET_TITLE = CXtdServletX3Rsrc.class.getSimpleName();
   
   private boolean            pTraceOn = false;

   public CXtdServletX3Rsrc()
   {
   }
   
  @Override
  protected void doRequest(HttpServletRequest   request, 
                                    HttpServletResponse  response,
                                    boolean              aPost
                          ) throws ServletException, IOException
  {
      // Holds the resource found by getLastModified in this same request; it is null for requests
      // that skipped that call or found nothing, and then the lookup runs again.
      CXtdWebRsrc wRsrc = (CXtdWebRsrc) request.getAttribute("XTDX3RSRC");
      
      if ( wRsrc == null )
         wRsrc = getWebRsrc(request);
      
      // With no resource, the method returns without setting a content type, length or body.
      if ( wRsrc != null )
      {      
         try
         {
            if ( pTraceOn )
               trace("  Send web resource");
            
            response.setContentType(wRsrc.getHttpContentType());
            // The declared length must equal the byte count written below.
            response.setContentLength(wRsrc.getNbBytes());
            
            ServletOutputStream wSOS = response.getOutputStream();
            wSOS.write(wRsrc.getBytes());
            wSOS.flush();
         }
         catch (Throwable aExcep)
         {
            // Write failures are only traced, so the client may have received part of the body.
            trace("  Error sending data[" + CXtdException.getMsgException(aExcep) + "]");
            trace(CXtdException.exceptionToString(aExcep));
         }
      }
   }

   /* (non-Javadoc)
    * @see javax.servlet.http.HttpServlet#getLastModified(javax.servlet.http.HttpServletRequest)
    */
   @Override
   public long getLastModified(HttpServletRequest request)
   {
      CXtdWebRsrc wWebRsrc = getWebRsrc(request);
      
      // Keeps the lookup for doRequest so one request does not search the repository twice.
      request.setAttribute("XTDX3RSRC", wWebRsrc);
      
      if ( wWebRsrc != null )
        return wWebRsrc.getHttpLasModified();
      // HttpServlet treats -1 as an unknown time and skips its conditional-request check.
      return -1;
   }

   /**
    * Looks up the web resource named by the request URI (language, resource id)
    * in the repository of the session's site.
    * @param request
    * @return the resource, or null if not found
    */
   protected CXtdWebRsrc getWebRsrc(HttpServletRequest request)
   {
      boolean    wCacheEnabled = false;
      CXtdWebRsrc  wRsrc         = null;
      CXtdIdLang   wLang         = null;
      CXtdWebRsrcId wRsrcId       = null;
      
      long       wStart        = System.nanoTime();

      try
      {
         CXtdSessionBasic wSess = new CXtdHttpSession(request.getSession()).getUserSession();
         
         // Without a user session no lookup is attempted and null is returned.
         if ( wSess != null )
         {
            CXtdServletUriPathSess wUri = CXtdServletUriPathSess.newInstance(request, wSess, true);

            wRsrcId  = new CXtdWebRsrcId(wUri.getNameNoExt());
            // The first path segment is the language; both it and the id must be valid before the
            // repository is asked.
            wLang = new CXtdIdLang(wUri.getPathPart(0));
         
            if ( wLang.isValid() && wRsrcId.isValid() )
               wRsrc = wUri.getSiteCtx().getRepository().webRsrcGet(wLang, wRsrcId);
            else
               trace("Ask WebRsrc - Bad resource info");
         }
      }
      catch (Throwable aExcep)
      {
         trace("Ask WebRsrc - error reading web resource - [" + CXtdException.getMsgException(aExcep) + "]");
         trace(CXtdException.exceptionToString(aExcep));
      }

      if ( pTraceOn )
         trace("AskWebRsrc-Lang[" + (wLang == null ? "" : wLang) + "]-Id[" 
                  + (wRsrcId == null ? "" : wRsrcId) + "]-Found[" 
                  + (wRsrc != null) + "]-Elapse[" 
                  + CXtdStringUtils.formatDouble("%03.2f", (double)(System.nanoTime() - wStart) / (double)1000000)
                  + "]ms-Cache[" + wCacheEnabled 
                  + "]-LastModif[" + (wRsrc == null ? -1 : wRsrc.getHttpLasModified()) + "]"
                 );
      return wRsrc;
   }
   
   private void trace(String aMsg)
   {
      System.out.println(aMsg);
   }
}
