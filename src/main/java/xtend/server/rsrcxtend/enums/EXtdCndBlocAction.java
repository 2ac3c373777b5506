/*
 * Whether a conditional block is hidden or displayed, with a test for each and a rank lookup.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdCndBlocAction {
	HIDE		, 
	DISPLAY		;

	public boolean isDisplay 	() { return (this == DISPLAY) ; }
	public boolean isHide 		() { return (this == HIDE) ; }
		
	public static EXtdCndBlocAction getEnum(int aRank) {
		EXtdCndBlocAction wRtn = (EXtdCndBlocAction) CXtdMiscUtils.enumGetVal(aRank, EXtdCndBlocAction.values()) ;
		// A null lookup result falls back to HIDE, so an unmatched rank hides the block.
		return (wRtn == null) ? HIDE : wRtn ;
	}
	
}
