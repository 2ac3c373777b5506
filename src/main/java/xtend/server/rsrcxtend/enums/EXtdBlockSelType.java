/*
 * Four ways a block selects its data. Only NONE, REQUEST and LASTCLICK have test methods, so
 * CODE_NOTUSED can only be checked by direct comparison.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdBlockSelType {
	NONE		, 
	CODE_NOTUSED,	// CODE is deprecated but preserved
	REQUEST		,
	LASTCLICK	;
	
	public boolean isNone		() 	{ return (this == NONE)			; }
	public boolean isRequest	()	{ return (this == REQUEST)		; }
	public boolean isLastClick	()	{ return (this == LASTCLICK)	; }
	
	public static EXtdBlockSelType getEnum(int aRank) {
		EXtdBlockSelType wRtn = (EXtdBlockSelType) CXtdMiscUtils.enumGetVal(aRank, EXtdBlockSelType.values()) ;
		// notFound -> NONE
		return (wRtn == null) ? NONE : wRtn ;
	}
	
}
