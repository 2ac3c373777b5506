/*
 * Builds a plain-text response by appending formatted titles, lines, indented text and exception
 * dumps to one StringBuilder through the inherited descr helpers, then serves it as UTF-8 bytes
 * marked not cacheable. Each helper call stores the builder it returns back into pText, so a
 * helper that returns a different builder still keeps the text accumulated.
 */
package xtend.server.servlets.util;

import com.ixvodex.util.CXDescrUtil;

import xtend.util.excep.CXtdException;
import xtend.util.http.IXtdHttpResponse;

//=============================================================================
/** Generic class used to write http Text */
public class CXtdHttpContentText extends CXDescrUtil implements IXtdHttpResponse
{
  //===========================================================================
  // Members
  //===========================================================================
	private String       pContentType = "text/plain;charset=UTF-8";
	/**
	 * Starts empty for the no-argument constructor; the title constructor replaces it with the
	 * helper's result.
	 */
	private StringBuilder pText = new StringBuilder();
	
	//===========================================================================
	public CXtdHttpContentText()
	{}
	//===========================================================================
	public CXtdHttpContentText(String aTitle)
	{ pText = descrAddTitle(pText, aTitle);}
	//===========================================================================
	public void appendIdent(String aText)
	{pText = descrAddIndent(pText, aText);}
	//===========================================================================
	public void appendSubTitle(String aLib)
	{pText = descrAddSubTitle(pText, aLib);}
	//===========================================================================
	public void appendLine(String aLib, String aText)
	{pText = descrAddLine(pText,aLib, aText);}
	//===========================================================================
	public void appendLine(String aText)
	{pText = descrAddLine(pText,aText);}
	//===========================================================================
	public void appendExcep(String aTitle, Throwable aExcep)
	{
		// An exception is written as a subtitle followed by its full text as built by
		// exceptionToString.
		pText = descrAddSubTitle(pText,aTitle);
		pText = descrAddLine(pText, CXtdException.exceptionToString(aExcep));
	}
	//===========================================================================
	public void appendExcep(Throwable aExcep)
	{ appendExcep("Exception", aExcep); 	}
	//===========================================================================
	public void append(String aText)
	{
		// Appends the text as given, without the layout the descr helpers apply.
		pText.append(aText);
	}
	//===========================================================================
	@Override
	public String getContentType()
	{
		return pContentType;
	}
	//===========================================================================
	@Override
	public byte[] getContent()
	{
		try
		{
		  // Encoded on each call, so the bytes include every append made up to that point.
		  return pText.toString().getBytes("UTF-8");
		}
		catch(Exception e)
		{
			// On encoding failure the content type falls back to the interface default to match
			// the platform-charset bytes.
			pContentType = CONTENTTYPE_TEXT_DEF;
			return pText.toString().getBytes();
		}
	}
	//===========================================================================
	@Override
	public boolean hasNoCache()
	{
		return true;
	}
	//===========================================================================
	@Override
	public long getTimeStamp()
	{
		return -1;
	}
}
