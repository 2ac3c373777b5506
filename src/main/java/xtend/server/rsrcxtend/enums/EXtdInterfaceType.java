/*
 * Interface kinds for calls, split into requests and actions. FREE_5 through FREE_19 have no test
 * of their own; because isRequest is defined as not isAction, they count as requests.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdInterfaceType {
	REQTABLE		, 
	REQSUBPROG		,
	REQLEFTLIST		,
	REQVIEW			,
	FREE_5			,
	FREE_6			,
	FREE_7			,
	FREE_8			,
	FREE_9			,
	FREE_10			,
	FREE_11			,
	FREE_12			,
	FREE_13			,
	FREE_14			,
	FREE_15			,
	FREE_16			,
	FREE_17			,
	FREE_18			,
	FREE_19			,
	ACTIONSUBPROG	,
	ACTIONOBJECT	;
	
	/**
	 * True for REQTABLE, REQSUBPROG, REQVIEW and ACTIONSUBPROG. REQLEFTLIST and ACTIONOBJECT are
	 * excluded.
	 */
	public boolean isX3SupProgCall		() {
		return	(
					this == REQTABLE		||
					this == REQSUBPROG		||
					this == REQVIEW			||
					this == ACTIONSUBPROG
				);
	}

	/**
	 * The same set as isX3SupProgCall without ACTIONSUBPROG, so it covers request kinds only.
	 */
	public boolean isX3SupProgAccessCall() {
		return	(
					this == REQTABLE		||
					this == REQSUBPROG		||
					this == REQVIEW
				);
	}

	public boolean isX3ActionSpg		()  { return (this == ACTIONSUBPROG	); }
	public boolean isX3ActionObj		()  { return (this == ACTIONOBJECT	); }

	public boolean isX3AccessSpg		() 	{ return (this == REQSUBPROG	); }
	public boolean isX3AccessTab		() 	{ return (this == REQTABLE		); }
	public boolean isX3AccessView		() 	{ return (this == REQVIEW		); }

	public boolean isX3LeftListCall		() 	{ return (this == REQLEFTLIST	); }

	/**
	 * The negation of isAction, so it is true for every constant except ACTIONSUBPROG and
	 * ACTIONOBJECT, including REQLEFTLIST and the FREE values.
	 */
	public boolean isRequest			() { return !isAction(); }
	public boolean isAction				() { return (this == ACTIONSUBPROG || this == ACTIONOBJECT); }

	/**
	 * No fallback is applied, so a null lookup result is returned as is.
	 */
	public static EXtdInterfaceType getEnum(int aRank) { return (EXtdInterfaceType) CXtdMiscUtils.enumGetVal(aRank, EXtdInterfaceType.values()) ; }
}
