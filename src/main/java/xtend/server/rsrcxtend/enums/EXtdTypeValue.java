/*
 * Sources a parameter value can come from, with a test method for each one. WEBFIELDMANDAT is a
 * web field that is also mandatory.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdTypeValue {
	CONSTANT	, 
	XTENDFIELD	,
	WEBFIELD	,
	WEBFIELDMANDAT	,		// Web field that is mandatory
	ACCESSCODE	,
	INPUT		,
	BLOCK		;
	
	public boolean isConstant		() { return (this == CONSTANT		); }
	public boolean isXtendField		() { return (this == XTENDFIELD		); }
	/**
	 * True for both WEBFIELD and WEBFIELDMANDAT; isMandatory tells the two apart.
	 */
	public boolean isWebField		() { return (this == WEBFIELD		|| this == WEBFIELDMANDAT	); }
	public boolean isMandatory      () { return (this == WEBFIELDMANDAT	); }
	public boolean isAccessCode		() { return (this == ACCESSCODE		); }
	public boolean isInput			() { return (this == INPUT			); }
	public boolean isBlock			() { return (this == BLOCK			); }
	
	public static EXtdTypeValue getEnum(int aRank) { 
		// No fallback is applied, so a null lookup result is returned as is.
		return (EXtdTypeValue) CXtdMiscUtils.enumGetVal(aRank, EXtdTypeValue.values()) ;
	}
	
}
