/*
 * Ten kinds of condition a conditional block can test, each with its own test method. Several test
 * names differ from their constant names, so go by the compared value; for example
 * isBlockPagination tests BLCPAGE.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdCndBlocType {
	FORMULA 	, 
	BLCEMPTY	,
	BLCPAGE 	,
	DLKLAST 	,
	PAGEPREV	,
	USRLOGGEDIN ,	
	USRPROFILE	,
	STAMPEMPTY	,
	LINESELECT	,
	SAMEPAGE	;
	
	public boolean isFormula 			() { return (this == FORMULA	) ; }
	public boolean isBlockEmpty 		() { return (this == BLCEMPTY	) ; }
	public boolean isBlockPagination 	() { return (this == BLCPAGE	) ; }
	public boolean isDlkLast 			() { return (this == DLKLAST	) ; }
	public boolean isPagePrev 			() { return (this == PAGEPREV	) ; }
	/**
	 * Tests USRLOGGEDIN, even though the method name says connected.
	 */
	public boolean isUserConnected 		() { return (this == USRLOGGEDIN) ; }
	public boolean isUserProfile 		() { return (this == USRPROFILE	) ; }
	public boolean isStampEmpty 		() { return (this == STAMPEMPTY	) ; }
	/**
	 * Tests LINESELECT.
	 */
	public boolean isBlocLineSelected 	() { return (this == LINESELECT	) ; }	
	public boolean isSamePage () { return (this == SAMEPAGE) ; }	

	public static EXtdCndBlocType getEnum(int aRank) {
		EXtdCndBlocType wRtn = (EXtdCndBlocType) CXtdMiscUtils.enumGetVal(aRank, EXtdCndBlocType.values()) ;
		// A null lookup result falls back to FORMULA.
		return (wRtn == null) ? FORMULA : wRtn ;
	}
	
}
