/*
 * Logical AND and OR, each carrying an X3 code: 1 for AND and 2 for OR.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdOperatorLogical {
	AND		(1)	,
	OR 		(2)	;
	
	private int pX3Code=0;
	
	private EXtdOperatorLogical(int aX3Code) {
		pX3Code = aX3Code;
	}
	/**
	 * Returns the code given at construction, not the rank used by getEnum.
	 */
	public int getX3Code() {return pX3Code;}

	public boolean isAnd		() { return (this == AND	); }
	public boolean isOr			() { return (this == OR		); }

	public static EXtdOperatorLogical getEnum(int aRank)
	{
		// No fallback is applied, so a null lookup result is returned as is.
		return (EXtdOperatorLogical) CXtdMiscUtils.enumGetVal(aRank, EXtdOperatorLogical.values()) ;
	}
	
}
