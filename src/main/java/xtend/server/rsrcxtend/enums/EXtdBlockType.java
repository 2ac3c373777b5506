/*
 * Tells a MONO block from a MULTI block and resolves stored ranks to one of the two.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdBlockType {
	MONO		, 
	MULTI		;
	
	/**
	 * MULTI is the only value with a test, so any false answer means MONO.
	 */
	public boolean isMulti() { return (this == MULTI); }

	public static EXtdBlockType getEnum(int aRank) {
		EXtdBlockType wRtn = (EXtdBlockType) CXtdMiscUtils.enumGetVal(aRank, EXtdBlockType.values()) ;
		// A null lookup result falls back to MONO.
		return (wRtn == null) ? MONO : wRtn ;
	}
	
}
