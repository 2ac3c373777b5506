/*
 * Creates an HTML response whose charset, buffer size and chunking come from the server setup,
 * with the MIME type fixed to text/html.
 */
package xtend.util.http;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import xtend.server.CXtdServerGenSetup;

public class CXtdHttpResponseHtml extends CXtdHttpResponse
{

  public CXtdHttpResponseHtml( HttpServletResponse aResponse , CXtdServerGenSetup aGenSetupParams ) throws IOException
  {
    super( aResponse , aGenSetupParams.getHtmlRespCharset() , "text/html" , aGenSetupParams.getHtmlBufferSize(), aGenSetupParams.isHtmlChunked() , true ) ;
  }

}
