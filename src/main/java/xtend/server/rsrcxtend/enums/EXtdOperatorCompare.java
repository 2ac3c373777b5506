/*
 * Comparison operators, each paired with a numeric X3 code from 1 to 10 and a display text.
 * Symbolic operators are bare, such as "=", while word operators are padded with spaces, such as "
 * Contains ".
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdOperatorCompare {
	IGNORE				(1, " Ignore "		),
	EQUAL				(2, "="				),
	DIFFERENT			(3, "!="			),
	GREATER				(4, ">"				),
	GREATEROREQUAL		(5, ">="			),
	LESS				(6, "<"				),
	LESSOREQUAL			(7, "<="			),
	STARTSWITH			(8, " StartsWith "	),
	CONTAINS			(9, " Contains "	),
	DONOTCONTAIN       (10, " !Contains "	)
	;
	
	/**
	 * Both fields are set once by the constructor and are only read afterwards.
	 */
	private int    pX3Code=0;
	private String pOper  =null ;
	
	private EXtdOperatorCompare(int aX3Code, String aOper) {
		pX3Code = aX3Code;
		pOper   = aOper;
	}
	
	public int    getX3Code() {return pX3Code       ;}
	public String getOper  () {return pOper         ;}

	public static EXtdOperatorCompare getEnum(int aRank) {
		// The lookup goes through values() and does not consult pX3Code. No fallback is applied,
		// so the result can be null.
		return (EXtdOperatorCompare) CXtdMiscUtils.enumGetVal(aRank, EXtdOperatorCompare.values()) ;
	}
	
}
