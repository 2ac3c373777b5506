/*
 * Names the page position a conditional block can check against, first, last or other, with a test
 * method for each value.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdCndBlocPagination {
	FIRSTPAGE	, 
	LASTPAGE	,
	OTHERPAGE	;
	
	public boolean isFirstPage 	() { return (this == FIRSTPAGE) ; }
	public boolean isLastPage 	() { return (this == LASTPAGE) ; }
	public boolean isOtherPage 	() { return (this == OTHERPAGE) ; }
	
	public static EXtdCndBlocPagination getEnum(int aRank) {
		EXtdCndBlocPagination wRtn = (EXtdCndBlocPagination) CXtdMiscUtils.enumGetVal(aRank, EXtdCndBlocPagination.values()) ;
		// A null lookup result falls back to FIRSTPAGE.
		return (wRtn == null) ? FIRSTPAGE : wRtn ;
	}
	
}
