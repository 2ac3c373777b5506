/*
 * How a field is used: STD, CONSTANT or CAPTION. Only CONSTANT and CAPTION have test methods.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdFieldUse {
	STD			, 
	CONSTANT	,
	CAPTION		;
	
	public boolean isConstant			() { return (this == CONSTANT	) ; }
	public boolean isCaption			() { return (this == CAPTION	) ; }

	public static EXtdFieldUse getEnum(int aRank) {
		EXtdFieldUse wRes = (EXtdFieldUse) CXtdMiscUtils.enumGetVal(aRank, EXtdFieldUse.values()) ;
		// A null lookup result falls back to STD, so a false answer from both tests means standard
		// use.
		return (wRes == null) ? STD : wRes ;
	}
	
}
