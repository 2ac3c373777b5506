package xtend.util.expr;

import xtend.util.CXtdMiscUtils;

/**
 * Logical operator joining two nodes of an expression tree (X3 ranks: AND=1, OR=2).
 */
public enum EXtdExprOper {
	AND		(1)	,
	OR 		(2)	;

	private int pX3Code=0;

	private EXtdExprOper(int aX3Code) {
		pX3Code = aX3Code;
	}
	public int getX3Code() {return pX3Code;}

	public boolean isAnd		() { return (this == AND	); }
	public boolean isOr			() { return (this == OR		); }

	/** The operator of an X3 rank, null if none. */
	public static EXtdExprOper getEnum(int aRank)
	{
		return (EXtdExprOper) CXtdMiscUtils.enumGetVal(aRank, EXtdExprOper.values()) ;
	}

}
