/*
 * Plain-text UTF-8 response that implements the line-oriented text interface by writing straight
 * into the response content; getResponseText reads back what has been sent so far.
 */
package xtend.util.http;

import com.ixvodex.util.CXDescrUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class CXtdHttpResponseText extends CXtdHttpResponse implements IXtdResponseText
{
  private static final String LF   = "\n" ;
  
  public CXtdHttpResponseText( HttpServletResponse aResponse , int aBufferSize ) throws IOException
  {
    super( aResponse , "utf-8" , "text/plain" , aBufferSize , false , true ) ;
  }

  @Override
  public void appendLine(String aText)
  {
    if(aText!=null)
    {
      this.send(aText) ;
    }
    // The newline is written even for null text, so appendLine(null) produces an empty line.
    this.send(LF) ;
  }

  @Override
  public void appendSubTitle(String aText)
  {
    send(CXDescrUtil.descrAddSubTitle(new StringBuilder(), aText)) ;
  }

  @Override
  public String getResponseText()
  {
    return( super.getContentString() ) ;
  }
  
}
