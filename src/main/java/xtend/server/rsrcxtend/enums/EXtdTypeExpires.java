/*
 * Cache lifetimes given in seconds. NEVER holds -1 and NOCACHE holds 0, and the rest are counts of
 * minutes times 60; for example HR04 is 60*240 = 14400 seconds and DY07 is 60*10080 = 604800
 * seconds.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdTypeExpires {
	NEVER	(-1		) ,
	NOCACHE	( 0		) ,
	MN01	( 60	) ,
	MN15	( 60*15	) ,
	MN30	( 60*30	) ,
	HR01	( 60*60	) ,
	HR04	( 60*240) ,
	HR08	( 60*480) ,
	HR12	( 60*720) ,
	DY01	( 60*1440) ,
	DY07	( 60*10080) ;
	
	private int pExpiresSec;
	
	private EXtdTypeExpires(int aExpiresSec) {
		pExpiresSec = aExpiresSec;
	}
	public int getExpiresSec() { return pExpiresSec; }
	
	public static EXtdTypeExpires getEnum(int aRank) 
	{
		EXtdTypeExpires wExpires = (EXtdTypeExpires) CXtdMiscUtils.enumGetVal(aRank, EXtdTypeExpires.values()) ;
		// A null lookup result falls back to NOCACHE, so an unmatched rank gives 0 seconds rather
		// than null.
		return (wExpires == null) ? NOCACHE : wExpires ; 
	}
}
