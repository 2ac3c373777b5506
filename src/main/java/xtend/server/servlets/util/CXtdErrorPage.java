/*
 * Fills an HTML template by replacing the tokens $TITLE$, $URI$, $REPORTS$, $ERRMSG$ and
 * $ERRSTACK$ with page content, each setter rewriting the stored HTML text. Setters can be called
 * in any order; getHtml returns the text as it stands, so tokens no setter has replaced stay in
 * the output.
 */
package xtend.server.servlets.util;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import xtend.session.CXtdSessReports;
import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdException;

//=============================================================================
/** Web page to write errors*/
public class CXtdErrorPage extends CXtdHttpContentHtml
{
  //===========================================================================
  // Members
  //===========================================================================
	private String pHtml = null;
	
	//===========================================================================
	public CXtdErrorPage(String aHtmlSource)
	{
		pHtml = aHtmlSource;
	}

	//===========================================================================
	public void setTitle(String aTitle)
	{
		// The title is HTML-encoded first and newlines become <br> afterwards; reversing the order
		// would escape the inserted <br> tags into visible text.
		pHtml=CXStringUtils.strReplaceAll(pHtml,"$TITLE$",CXStringUtils.strReplaceAll(CXtdHTMLEncoder.encode(aTitle),"\n","<br>"));
	}
	
	//===========================================================================
	public void setUri(String aUri)
	{
		// A null or empty URI shows "No URI"; any other URI goes through str2HtmlTagPre.
		pHtml=CXStringUtils.strReplaceAll(pHtml,
				                              "$URI$",
				                              aUri==null || aUri.isEmpty() ? "No URI" : CXtdStringUtils.str2HtmlTagPre(aUri));
	}
	
	//===========================================================================
	public void setReport(CXtdSessReports aReports)
	{
	  // A null or empty report set is replaced by a fixed message, so the token is still filled.
	  String wReports = aReports==null || aReports.isEmpty() ? "No Xtend session report" : aReports.toText(true);		
		pHtml=CXStringUtils.strReplaceAll(pHtml,
                                      "$REPORTS$",
                                      CXtdStringUtils.str2HtmlTagPre(wReports));
	}
	
	//===========================================================================
	public void setError(Throwable aError)
	{
	  String wMsg=CXtdException.getMsgException(aError);
	  // Without an error the stack slot gets a fixed message instead of a trace.
	  String wStack = aError==null  ? "No stack exception" : CXtdException.exceptionToString(aError);

		// Same order as the title: encode first, then turn newlines into HTML, so the inserted
		// line breaks survive.
		pHtml=CXStringUtils.strReplaceAll(pHtml,
                                      "$ERRMSG$",
                                      CXtdStringUtils.newline2Html(CXtdHTMLEncoder.encode(wMsg)));
	  
		pHtml=CXStringUtils.strReplaceAll(pHtml,
                                      "$ERRSTACK$",
                                      CXtdStringUtils.str2HtmlTagPre(wStack));
	}

	//===========================================================================
	@Override
	public String getHtml()
	{
		return pHtml;
	}

}
