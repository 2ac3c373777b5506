/*
 * Nine field types, each fixed at construction with a flag saying whether it uses a site format.
 * INTEGER, DECIMAL, CURRENCY and DATE carry true. DATE has a site format but is not counted by
 * isNumeric, which covers only INTEGER, DECIMAL and CURRENCY.
 */
package xtend.server.rsrcxtend.enums;

import xtend.util.CXtdMiscUtils;

public enum EXtdFieldType {
	TEXT		(false), 
	INTEGER		(true),
	DECIMAL		(true),
	CURRENCY	(true),
	DATE		(true),
	IMAGE		(false),
	ATTACHMENT	(false),
	X3MENU		(false),
	FLASH		(false);
	
	/**
	 * This field is package-private and is written only by the constructor below.
	 */
	boolean pHasSiteFormat=false;
	EXtdFieldType(boolean aHasSiteFormat) { pHasSiteFormat = aHasSiteFormat; };
	
	public boolean hasSiteFormat()					{ return pHasSiteFormat; 				}
	
	public boolean isText()							{ return (this == TEXT		); 			}
	public boolean isNumeric()						{ return (this == INTEGER || this == DECIMAL || this == CURRENCY); 	}
	public boolean isInteger()						{ return (this == INTEGER	); 			}
	public boolean isDecimal()						{ return (this == DECIMAL	); 			}
	public boolean isCurrency()						{ return (this == CURRENCY	); 			}
	public boolean isDate()							{ return (this == DATE		); 			}
	public boolean isImage()						{ return (this == IMAGE		); 			}
	public boolean isAttachment()					{ return (this == ATTACHMENT); 			}
	public boolean isX3Menu()						{ return (this == X3MENU	); 			}
	public boolean isFlash()						{ return (this == FLASH		); 			}

	/**
	 * True only for ATTACHMENT and IMAGE. FLASH and X3MENU answer false.
	 */
	public boolean couldBeAFile() 					{ return (isAttachment() || isImage());		}

	/**
	 * No fallback is applied, so a null lookup result is returned as is.
	 */
	public static EXtdFieldType getEnum(int aRank) 	{ return (EXtdFieldType) CXtdMiscUtils.enumGetVal(aRank, EXtdFieldType.values()) 	; }
}
