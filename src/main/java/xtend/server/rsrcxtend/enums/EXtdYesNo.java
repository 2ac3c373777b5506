package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdYesNo {
	NO	, 
	YES	;
	
	public boolean isYes() { return (this == YES) ;	}
	public boolean isNo() { return (this == NO) ;	}
	
	public static EXtdYesNo getEnum(int aRank) { 
		EXtdYesNo wVal = (EXtdYesNo) CXtdMiscUtils.enumGetVal(aRank, EXtdYesNo.values()) ;
		// An unresolved rank yields NO, so getEnum never returns null.
		return ((wVal == null) ? NO : wVal) ;
	}
	
	public static boolean isYes(int aRank) {
		// Any rank that does not map to YES is treated as NO
		EXtdYesNo wValue = getEnum(aRank); 
		return ((wValue != null) && wValue.isYes());  
	}
	
}
