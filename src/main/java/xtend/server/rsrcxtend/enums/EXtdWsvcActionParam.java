/*
 * The two forms a web service action parameter takes: KEYARRAY or STRING.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdWsvcActionParam 
{
	KEYARRAY	,
	STRING	 	;
	
	public static EXtdWsvcActionParam getEnum(int aRank) 
	{ 
		EXtdWsvcActionParam wVal = (EXtdWsvcActionParam) CXtdMiscUtils.enumGetVal(aRank, EXtdWsvcActionParam.values()) ;
		// A null lookup result falls back to KEYARRAY.
		return ((wVal == null) ? KEYARRAY : wVal) ;
	}
	
	public boolean isParamKeyArray() { return (this == KEYARRAY) ;	}
	
}
