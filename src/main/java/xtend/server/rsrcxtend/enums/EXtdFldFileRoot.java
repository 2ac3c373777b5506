/*
 * Names the root folder a field's file is resolved against. Every value except SCRIPT has a test
 * method.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdFldFileRoot {
	NONE	 	,
	HTML	 	,
	X_FILAPP 	,
	X_FILES	 	,
	X_TEND	 	,
	FLASH	 	,
	SCRIPT	 	;
	
	public boolean isNone() 		{ return (this == NONE) 	;	}
	public boolean isRootX_Html() 	{ return (this == HTML) 	;	}
	public boolean isRootX_FILAPP() { return (this == X_FILAPP) ;	}
	public boolean isRootX_FILES() 	{ return (this == X_FILES) 	;	}
	public boolean isRootX_TEND() 	{ return (this == X_TEND) 	;	}
	public boolean isRootFLASH() 	{ return (this == FLASH) 	;	}
		
	public static EXtdFldFileRoot getEnum(int aRank) {
		EXtdFldFileRoot wEnum = (EXtdFldFileRoot) CXtdMiscUtils.enumGetVal(aRank, EXtdFldFileRoot.values()) ;
		
		// FLASH is mapped to null just like a failed lookup, so getEnum never returns FLASH and
		// callers must handle null.
		return ((wEnum == null) ||  wEnum.isRootFLASH()) ? null : wEnum ; 
	}
	
}
