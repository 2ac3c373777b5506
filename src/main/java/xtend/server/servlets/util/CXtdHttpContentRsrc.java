/*
 * Holds a resource's content type, bytes and timestamp, read once when the object is built, and
 * serves them unchanged with caching allowed.
 */
package xtend.server.servlets.util;

import com.ixvodex.util.rsrc.CXRsrc;

import xtend.util.http.IXtdHttpResponse;

//=============================================================================
/** Generic content */
public class CXtdHttpContentRsrc implements IXtdHttpResponse
{
	// Members
	private String pContentType = null;
	private byte[] pBytes      = null;
	private long   pTimeStamp  = 0;

	//===========================================================================
	public CXtdHttpContentRsrc(CXRsrc aRsrc) throws Exception
	{
		// The assertion runs only when assertions are enabled; otherwise a null resource fails on
		// the next line with a NullPointerException.
		assert (aRsrc != null) : "Null resource";

		// A resource without a content type yields an empty string rather than null.
		pContentType = aRsrc.hasContentType() ? aRsrc.getContentType() : "";
		pBytes       = aRsrc.getByteContent();
		pTimeStamp   = aRsrc.getTimeStampSyst();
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
		// Returns the stored array itself, so changes made by a caller show in later calls.
		return pBytes;
	}

	@Override
	public long getTimeStamp()
	{
		return pTimeStamp;
	}

	@Override
	public boolean hasNoCache()
	{
		// Unlike the HTML and text contents, resource content may be cached.
		return false;
	}
}
