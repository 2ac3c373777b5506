/*
 * Specialises the HTTP resource provider so that byte and text read failures are reported through
 * CXtdObjectUtils.errPostStatic with resource message ids and the URL. The constructors only
 * forward host, port, security flag, proxy, authentication and default charset to the base class.
 * clone uses the protected copy constructor so that the copy keeps this subclass type.
 */
package xtend.util;

import com.ixvodex.util.rsrc.CXHttpAuthentication;
import com.ixvodex.util.rsrc.CXHttpProxy;
import com.ixvodex.util.rsrc.CXRsrcProviderHttp;
import com.ixvodex.util.rsrc.CXRsrcUrlAddress;

import java.nio.charset.Charset;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdIdRsrc;

public class CXtdRsrcProviderHttp extends CXRsrcProviderHttp
{
	public CXtdRsrcProviderHttp(String aHostName, Charset aDefCharset) {
		super(aHostName, aDefCharset);
	}

	public CXtdRsrcProviderHttp(String aHostName, int aPort, Charset aDefCharset) {
		super(aHostName, aPort, aDefCharset);
	}

	public CXtdRsrcProviderHttp(String aHostName, boolean aSecured, Charset aDefCharset) {
		super(aHostName, aSecured, aDefCharset);
	}

	public CXtdRsrcProviderHttp(String aHostName, int aPort, boolean aSecured, Charset aDefCharset) {
		super(aHostName, aPort, aSecured, aDefCharset);
	}

	public CXtdRsrcProviderHttp(CXRsrcUrlAddress aAddress, CXHttpProxy aProxy,
			CXHttpAuthentication aAuthentication, Charset aDefCharset) {
		super(aAddress, aProxy, aAuthentication, aDefCharset);
	}

	protected CXtdRsrcProviderHttp(CXRsrcProviderHttp aProv) {
		// Used only by clone, so copying is left to the base class's copy constructor.
		super(aProv);
	}
	
	@Override
	public CXtdRsrcProviderHttp clone() {
		// Returns the subclass type, so callers of clone need no cast.
		return new CXtdRsrcProviderHttp(this);
	}

	protected void throwExcepReadByte(String aUrl, Exception e) throws Exception {
		// The cause is passed through with the message id and URL instead of being wrapped here.
		CXtdObjectUtils.errPostStatic(e, CXtdIdRsrc.msg_rsrc_byte_err, aUrl);
	}

	protected void throwExcepReadText(String aUrl, Exception e) throws Exception {
		CXtdObjectUtils.errPostStatic(e, CXtdIdRsrc.msg_rsrc_text_err, aUrl);
	}
}
