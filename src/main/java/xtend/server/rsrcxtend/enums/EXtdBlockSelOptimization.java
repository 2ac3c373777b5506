/*
 * Four selection optimizations, each carrying an explicit rank from 1 to 4. noBlob and noClob both
 * include NOCLOBBLOB, so that value answers true to both tests, and NONE answers false to both.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdBlockSelOptimization {
	NONE		( 1),
	NOCLOB		( 2),
	NOBLOB		( 3),
	NOCLOBBLOB	( 4);
	
	private int pRank = 0;
	
	private EXtdBlockSelOptimization(int aRank) {
		pRank = aRank;
	}
	
	/**
	 * Returns the value given to the constructor, for example 2 for NOCLOB.
	 */
	public  int  getRank() 		{ return pRank; 				}

	public  boolean none()  	{ return (this == NONE ) ; 		}
	public  boolean noBlob() 	{ return (this == NOBLOB|| this == NOCLOBBLOB) ; 		}
	public  boolean noClob() 	{ return (this == NOCLOB|| this == NOCLOBBLOB) ; 		}

	public static EXtdBlockSelOptimization getEnum(int aRank) {
		// The lookup passes values() to enumGetVal and does not read pRank here.
		EXtdBlockSelOptimization wRtn = (EXtdBlockSelOptimization) CXtdMiscUtils.enumGetVal(aRank, EXtdBlockSelOptimization.values()) ;
		// A null lookup result falls back to NONE.
		return (wRtn == null) ? NONE : wRtn ;
	}
	
}
