/*
 * Sort directions, each carrying an X3 code: 1 for ascending and 2 for descending.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdSortOrder {
	ASCENDANT	(1)	,
	DESCENDANT 	(2)	;
	
	private int pX3Code=0;
	
	private EXtdSortOrder(int aX3Code) {
		pX3Code = aX3Code;
	}
	/**
	 * Returns the code given at construction, not the rank used by getEnum.
	 */
	public int getX3Code() {return pX3Code;}

	public static EXtdSortOrder getEnum(int aRank)
	{
		return (EXtdSortOrder) CXtdMiscUtils.enumGetVal(aRank, EXtdSortOrder.values()) ;
	}
	
}
