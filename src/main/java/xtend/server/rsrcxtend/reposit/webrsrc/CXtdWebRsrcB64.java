/*
 * Holds a web resource whose text arrives in base64. The base constructor stores the id, MIME type
 * and text, then runs decode at once or on a daemon thread, and keeps the resulting bytes.
 */
package xtend.server.rsrcxtend.reposit.webrsrc;

import xtend.server.wsvc.util.CBase64Decoder;
import xtend.util.itm.EXtdItmMimeType;

/**
 * Web resource implementation
 * -> For base 64 resource ENCODING            
 *  
 */
public class CXtdWebRsrcB64 extends CXtdWebRsrc implements Runnable{

	//------------------------
	// Construction
	//------------------------
	public CXtdWebRsrcB64(final CXtdWebRsrcId aId,  //Id unique Resource
			final String        aB64Str, 
			final EXtdItmMimeType   aMime,
			final boolean           aSyncrhone) {
		
		// No encoding is passed, so the HTTP content type carries no charset suffix.
		super(aId, aMime, aB64Str, aSyncrhone);
	}


	@Override
	protected byte[] decode(final String aBase64) throws Exception {
		// A decoding failure thrown here is caught by decodeSafe and recorded, which makes isValid
		// false.
		CBase64Decoder wB64 = new CBase64Decoder(aBase64);
		return wB64.getBytes();
	}

}
