/*
 * Names three ways of mapping action parameters: XTEND, CUSTOM and XSL, each with its own test
 * method. getEnum turns a stored rank into a value through CXtdMiscUtils.enumGetVal.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdActParamMapOpt {
	XTEND		, 
	CUSTOM		,
	XSL 		;
	
	public boolean isXtend()		{ return (this == XTEND)	; }
	public boolean isCustom()		{ return (this == CUSTOM)	; }
	public boolean isXsl()			{ return (this == XSL)		; }

	public static EXtdActParamMapOpt getEnum(int aRank) {
		EXtdActParamMapOpt wRtn = (EXtdActParamMapOpt) CXtdMiscUtils.enumGetVal(aRank, EXtdActParamMapOpt.values()) ;
		// When the lookup yields null, XTEND is returned, so callers of getEnum never get null.
		return (wRtn == null) ? XTEND : wRtn ;
	}
	
}
