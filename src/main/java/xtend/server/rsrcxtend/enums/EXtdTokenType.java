package xtend.server.rsrcxtend.enums;

/**
 * Unlike its sibling enums, this one has no rank lookup.
 */
public enum EXtdTokenType {
	FIELD		, 
	DYNLINK		, 
	CONDITION	,   
	BLOCK		,
	SPECIAL		,
	PAGE		;	// Internal use only
}
