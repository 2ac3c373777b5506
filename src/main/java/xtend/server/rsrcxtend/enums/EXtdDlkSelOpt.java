/*
 * Three ways a dynamic-link selection combines with an existing one: REPLACE, ADD or REFINE.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdDlkSelOpt {
	REPLACE		, 
	ADD 		,
	REFINE 		;
		
	public static EXtdDlkSelOpt getEnum (int aRank) {
		// No fallback is applied here, so whatever enumGetVal returns, including null, reaches the
		// caller.
		return (EXtdDlkSelOpt) CXtdMiscUtils.enumGetVal(aRank, EXtdDlkSelOpt.values()) ;
	}
	
}
