/*
 * Base for HTML responses: a subclass supplies the page text through getHtml, and this class turns
 * it into UTF-8 bytes, marks it not cacheable and gives no timestamp. getHtml is called up to
 * three times for one getContent, so it must return the same value each time.
 */
package xtend.server.servlets.util;

import xtend.util.http.IXtdHttpResponse;

//=============================================================================
/** Generic class used to write http */
public abstract  class CXtdHttpContentHtml implements IXtdHttpResponse
{
  //===========================================================================
  // Members
  //===========================================================================
	private String pContentType = "text/html;charset=UTF-8";

	
	
	//===========================================================================
	@Override
	public String getContentType()
	{
		// The value changes after getContent only when UTF-8 encoding failed.
		return pContentType;
	}
	//===========================================================================
	public abstract String getHtml();
	//===========================================================================
	@Override
	public byte[] getContent()
	{
		// A null page yields an empty byte array, not null.
		if (getHtml()==null)
			return new byte[0];
		try
		{
		  return getHtml().getBytes("UTF-8");
		}
		catch(Exception e)
		{
			// The content type is switched to the interface default so that it does not claim
			// UTF-8 for bytes in the platform charset.
			pContentType = CONTENTTYPE_HTML_DEF;
			return getHtml().getBytes();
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
		// A negative timestamp marks the content as having no modification time.
		return -1;
	}
}
