/*
 * Holds a text web resource whose bytes are its text encoded as UTF-8. The same charset is
 * declared in the resource's HTTP content type.
 */
package xtend.server.rsrcxtend.reposit.webrsrc;

import xtend.util.itm.EXtdItmMimeType;

/**
 * Web resource implementation
 * -> For text resource                
 *  
 */
public class CXtdWebRsrcText extends CXtdWebRsrc {
	//------------------------
	// Constants
	//------------------------
	protected static final String  HTTP_ENCODING     = "UTF-8";
	//------------------------
	// Construction
	//------------------------
	public CXtdWebRsrcText(final CXtdWebRsrcId aId,  //Id unique Resource
			final String                 aTextData, 
			final EXtdItmMimeType  aMime,
			final boolean           aSyncrhone) {

		// Passing the encoding makes getHttpContentType return the MIME type followed by
		// ";charset=UTF-8".
		super(aId, aMime, aTextData, HTTP_ENCODING, aSyncrhone);
	}

	@Override
	protected byte[] decode(String aTextData) throws Exception {
		// decodeSafe never passes null here, and any exception is recorded rather than thrown,
		// leaving the bytes null.
		return aTextData.getBytes(HTTP_ENCODING);
	}
}
