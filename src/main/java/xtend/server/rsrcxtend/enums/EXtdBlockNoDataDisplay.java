/*
 * Lists what a block shows when it has no data. getEnum is the only method beyond the constants.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdBlockNoDataDisplay {
	NOTHING			, 
	HTML			,
	NESTEDBLOCKS	;

	public static EXtdBlockNoDataDisplay getEnum(int aRank) {
		EXtdBlockNoDataDisplay wRtn = (EXtdBlockNoDataDisplay) CXtdMiscUtils.enumGetVal(aRank, EXtdBlockNoDataDisplay.values()) ;
		// A null lookup result falls back to NOTHING.
		return (wRtn == null) ? NOTHING : wRtn ;
	}
	
}
