/*
 * How a page link is addressed: plain HTTP or HTTPS, a site reference or a page alias. getProtocol
 * bridges the first two to EXtdProtocol.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdPageProtocol
{
	HTTP 		,
	HTTPS		,
	XTENDSITE	,
	PAGEALIAS	;
	
	/**
	 * Despite its name, this tests only PAGEALIAS.
	 */
	public boolean isPageProtocol	() { return (this == PAGEALIAS	); }
	public boolean isSiteProtocol	() { return (this == XTENDSITE	); }
	/**
	 * Maps HTTP and HTTPS to their EXtdProtocol counterparts and returns null for XTENDSITE and
	 * PAGEALIAS.
	 */
	public EXtdProtocol getProtocol	() { return ((this == HTTP) ? EXtdProtocol.HTTP : ((this == HTTPS) ? EXtdProtocol.HTTPS : null)); }
	public boolean isHttps			() { return (this == HTTPS		); }
	public boolean isHttp			() { return (this == HTTP		); }
	
	public static EXtdPageProtocol getEnum(int aRank)
	{
		return (EXtdPageProtocol) CXtdMiscUtils.enumGetVal(aRank, EXtdPageProtocol.values()) ;
	}
}
