/*
 * Names three action kinds, STD, LOGIN and LOGOUT, each with a test method, plus a rank-to-value
 * lookup that has a fallback.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdActType {
	STD		, 
	LOGIN	,
	LOGOUT 	;
	
	public boolean isStd()		{ return (this == STD)		; }
	public boolean isLogin()	{ return (this == LOGIN)	; }
	public boolean isLogout()	{ return (this == LOGOUT)	; }

	public static EXtdActType getEnum(int aRank) {
		EXtdActType wRtn = (EXtdActType) CXtdMiscUtils.enumGetVal(aRank, EXtdActType.values()) ;
		// A null lookup result falls back to STD, so an unmatched rank is treated as a standard
		// action.
		return (wRtn == null) ? STD : wRtn ;
	}
	
}
