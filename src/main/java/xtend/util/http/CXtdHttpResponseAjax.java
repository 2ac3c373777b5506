/*
 * Builds the HTTP reply for Ajax calls, with UTF-8 fixed, no preset MIME type, buffer size 0 and
 * no chunking (judging by the argument order the HTML and text subclasses use). Each process*
 * method sets a content type, writes the body and returns a status code: 200 for a result, 600 for
 * script and application errors, and 500 or 590 for any other throwable. Messages go into three
 * response headers (error, warning, info), one header entry per message. done() takes a status and
 * pads an empty body before delegating.
 */
package xtend.util.http;

import com.ixvodex.util.CXStringUtils;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

import xtend.ajax.util.IXtdAjaxResult;
import xtend.util.excep.CXtdExceptAjaxAppli;
import xtend.util.excep.CXtdExceptAjaxScript;
import xtend.util.excep.CXtdException;
import xtend.util.excep.CXtdServletExcepAjax;

public class CXtdHttpResponseAjax extends CXtdHttpResponse
{

  // HEADER_MSG
  private static final String HEADER_MSG_ERR  = "xtd-msg-error"  ;
  private static final String HEADER_MSG_WARN = "xtd-msg-warning";
  private static final String HEADER_MSG_INFO = "xtd-msg-info"   ;

  public CXtdHttpResponseAjax(HttpServletResponse aResponse) throws IOException
  {
    super(aResponse, "utf-8", null, 0, false, true ) ;
  }

  public int processOk( IXtdAjaxResult aResult )
  {
    int wStatus = HttpServletResponse.SC_OK ;
    // A null result still yields 200, with no content type set and nothing sent.
    if( aResult != null )
    {
      setContentType(aResult.getResponseEncoding(), aResult.getResponseMimeType());
      send( aResult.getResponseBody() );
      
      // Message headers are added only when the result reports it has messages.
      if( aResult.hasMessage() )
      {
        addMsgHeader( aResult.getMsgErrLst() , aResult.getMsgWarnLst() , aResult.getMsgInfoLst() );
      }
    }

    return( wStatus ) ;
  }

  public int processErrScript(CXtdExceptAjaxScript aScriptException)
  {
    setContentType(MIMETYPE_TEXT) ;
    send(aScriptException.getMessage());

    // default is to treat the exception as error ...
    return( 600 );
  }

  public int processErrAppli(CXtdExceptAjaxAppli aAppliException)
  {
    setContentType(MIMETYPE_TEXT) ;
    addMsgHeader(aAppliException.getErrMsg(), aAppliException.getWarnMsg(), aAppliException.getInfoMsg()) ;
    // The report is optional; without one the body stays empty until done() pads it.
    if(aAppliException.getReport() != null)
    {
      send(aAppliException.getReport()) ;
    }

    // default is to treat the exception as error ...
    return( 600 );
  }

  public int processThrowable(Throwable aThrow)
  {
    // Any throwable other than the flagged no-session case is reported as 500.
    int wStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR ;

    setContentType(MIMETYPE_TEXT) ;
    send(CXtdException.exceptionToString(aThrow)) ;

    if( aThrow instanceof CXtdServletExcepAjax && ((CXtdServletExcepAjax)aThrow).isNoXtdSessExcep() )
    //.........................................................................................................
    {
      // 590 for no xtend session exception thrown
      wStatus = 590 ;
    }

    return( wStatus ) ;
  }

  protected void addMsgHeader(String[] aErr, String[] aWarn, String[] aInf)
  {
    addMsgHeader(HEADER_MSG_ERR, aErr) ;
    addMsgHeader(HEADER_MSG_WARN, aWarn) ;
    addMsgHeader(HEADER_MSG_INFO, aInf) ;
  }

  protected void addMsgHeader(String aHeader, String[] aArray)
  {
    // A null or empty array adds no header.
    if( aArray != null && aArray.length != 0 )
    {
      String xMsg ;
      for (int xPos = 0; xPos < aArray.length; xPos++)
      //==============================================
      {
        // Elements must not be null, since replaceAll is called on each one.
        xMsg = aArray[xPos];

        // Commas are escaped before URL encoding, so the '%' is encoded again: "a,b" becomes
        // "a%2Cb" here and "a%252Cb" in the header.
        xMsg = xMsg.replaceAll(",", "%2C");
        addMsgHeader(aHeader, xMsg);
      }
    }
  }

  protected void addMsgHeader(String aHeader, String aMsg)
  {
    // A null or empty header name adds nothing.
    if( aHeader != null && aHeader.isEmpty() == false )
    {
      try
      {
        if (aMsg == null)
        {
          aMsg = "";
        }
        // URLEncoder turns spaces into '+' and a literal '+' into "%2B", so this replacement only
        // affects spaces: "a b" is sent as "a%20b".
        aMsg = CXStringUtils.strReplaceAll(URLEncoder.encode(aMsg, "UTF-8") ,"+", "%20");
        getResponse().addHeader(aHeader, aMsg);
      }
      catch (Throwable myThrow)
      {
        // On failure the value is added as it stood at that point: raw text (or "" for null) if
        // encoding failed.
        getResponse().addHeader(aHeader, aMsg);
      }
    }
  }

  @Override
  public void done(int aHttpStatus) throws Exception
  {
    // Pads an empty body with one space, so the response never goes out with no content.
    if(getContentSize()==0)
    //---------------------
    {
      send(" ") ;
    }
    super.done(aHttpStatus) ;
  }

}
