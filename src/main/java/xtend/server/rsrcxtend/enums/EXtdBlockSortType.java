/*
 * Three block sort modes, NONE, FIELD and RANDOM, each with a test method, plus a rank lookup that
 * has a fallback.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdBlockSortType {
	NONE		, 
	FIELD		,
	RANDOM		;
	
	public boolean isNone	() 		{ return (this == NONE)		; }
	public boolean isField	()		{ return (this == FIELD)	; }
	public boolean isRandom	()		{ return (this == RANDOM)	; }

	public static EXtdBlockSortType getEnum(int aRank) {
		EXtdBlockSortType wRtn = (EXtdBlockSortType) CXtdMiscUtils.enumGetVal(aRank, EXtdBlockSortType.values()) ;
		// A null lookup result falls back to NONE, meaning no sorting.
		return (wRtn == null) ? NONE : wRtn ;
	}
	
}
