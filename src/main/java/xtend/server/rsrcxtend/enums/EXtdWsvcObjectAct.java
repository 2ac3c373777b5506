/*
 * Web service object actions, each fixed with a one-character X3 code and whether it needs key
 * parameters. SAVE is the only one that needs no keys, and OTHER has no code.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdWsvcObjectAct 
{
	READ    	('R', true) ,
	SAVE 		('S', false) ,
	DELETE		('D', true) ,
	MODIFY      ('M', true) ,
	OTHER       (null, true) ;
	
	/**
	 * Both fields are set once in the constructor. pX3Code is null for OTHER.
	 */
	private Character pX3Code 			= null ;
	private boolean   pNeedsKeyParams 	= false ;
	
	private EXtdWsvcObjectAct(Character aX3Code, boolean aNeedsKeyParams) 
	{
		pX3Code = aX3Code;
		pNeedsKeyParams = aNeedsKeyParams ;
	}
	
	public boolean 		needsKeyParams	()	{ return pNeedsKeyParams ; }
	
	public boolean 		isRead			() 	{ return (this == READ		); 			}
	public boolean 		isSave			() 	{ return (this == SAVE		); 			}
	public boolean 		isDelete		() 	{ return (this == DELETE	); 			}
	public boolean 		isModify		() 	{ return (this == MODIFY	); 			}
	public boolean 		isOther			() 	{ return (this == OTHER		); 			}
	
	/**
	 * Returns null for OTHER, so callers must check before unboxing.
	 */
	public Character 	getX3Code() { return pX3Code; }

	/**
	 * No fallback is applied, so a null lookup result is returned as is.
	 */
	public static EXtdWsvcObjectAct getEnum(int aRank) { return (EXtdWsvcObjectAct) CXtdMiscUtils.enumGetVal(aRank, EXtdWsvcObjectAct.values()) ; }
	
}
