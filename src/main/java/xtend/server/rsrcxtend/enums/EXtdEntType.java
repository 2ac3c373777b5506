/*
 * Three entity kinds, of which only DATAACCESS and ACTION have test methods.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdEntType 
{
	ACTION		,
	SESSION		,
	DATAACCESS	;
	
	public boolean isDataAccess	() { return (this == DATAACCESS	); 	}
	public boolean isAction		() { return (this == ACTION		); 	}
	//-------------------------------------------------------------------------
	public static EXtdEntType getEnum(int aRank) 
	{
		// No fallback is applied, so a null lookup result is passed through to the caller.
		return (EXtdEntType) CXtdMiscUtils.enumGetVal(aRank, EXtdEntType.values()) ;
	}
}
