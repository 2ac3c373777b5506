/*
 * Remote or local location, with instance tests and static rank-based shortcuts.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdRemoteLocal {
	REMOTE	, 
	LOCAL	;
	
	public boolean isRemote			() { return (this == REMOTE	); }
	public boolean isLocal			() { return (this == LOCAL	); }

	public static EXtdRemoteLocal getEnum(int aRank) {
		EXtdRemoteLocal wVal = (EXtdRemoteLocal) CXtdMiscUtils.enumGetVal(aRank, EXtdRemoteLocal.values()) ;
		// A null lookup result falls back to REMOTE.
		return ((wVal == null) ? REMOTE : wVal) ;
	}
	
	/**
	 * These rely on the REMOTE fallback in getEnum, so they never dereference null, and an
	 * unmatched rank counts as remote.
	 */
	public static boolean isLocal (int aRank)		{ return (getEnum(aRank).isLocal()	) ; }	
	public static boolean isRemote(int aRank)		{ return (getEnum(aRank).isRemote()	) ; }
	
}
