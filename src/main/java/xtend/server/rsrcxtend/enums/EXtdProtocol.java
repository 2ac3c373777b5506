/*
 * Plain and secured web protocols, where HTTPS is the only secured one.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdProtocol
{
	HTTP 		,
	HTTPS		;
	
	public boolean isSecured		() { return (this == HTTPS		); }
	
	public static EXtdProtocol getEnum(int aRank)
	{
		// No fallback is applied, so a null lookup result is returned as is.
		return (EXtdProtocol) CXtdMiscUtils.enumGetVal(aRank, EXtdProtocol.values()) ;
	}
}
