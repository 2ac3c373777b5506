/*
 * Chooses how a mono block picks its line, either FIRST or RANDOM, and resolves stored ranks to
 * one of the two.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdBlockMonoSelect {
	FIRST ,
	RANDOM;
	
	public boolean selectFirst () { return (this == FIRST ) ; }
	public boolean selectRandom() { return (this == RANDOM) ; }
	
	public static EXtdBlockMonoSelect getEnum(int aRank) {
		EXtdBlockMonoSelect wRtn = (EXtdBlockMonoSelect) CXtdMiscUtils.enumGetVal(aRank, EXtdBlockMonoSelect.values()) ;
		// A null lookup result falls back to FIRST, so getEnum does not return null.
		return (wRtn == null) ? FIRST : wRtn ;
	}
	
}
