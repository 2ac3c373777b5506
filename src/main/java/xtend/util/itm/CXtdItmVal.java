package xtend.util.itm;

import com.ixvodex.util.CXDescrUtil;

import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.enums.EXtdOperatorCompare;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;

/**
 * Generic Item Value class.<br>
 * Used as Fragment  Param Definition.<br><br>
 * 
 * This gives the general functions :<br>
 *  - getValue()    [Typed, Natural Java Value]<br>
 *  - getValueX3Str() [or Text Representation of value, String already formatted for user display]<br>
 *  - isEmpty()      [Null Check or Null String check....]<br>
 *  - getTye()   [Value Type]<br>
 *  - compareVal()      [Fast Generic Comparison with another Value]<br>.
 *  
 *  
 */

public abstract class CXtdItmVal<ClassValue> extends CXDescrUtil {

//================================================================================================================================== UTILITIES
	protected static final String EMPTY_STR  = "" ;
	/**
	 * Shared by every caller and holds an empty string, so isEmpty() is true for it. It must not
	 * be passed to destroy(), which would clear it for all holders.
	 */
	public static final CXtdItmValStr EMPTY_X3STR = new CXtdItmValStr(EMPTY_STR);

	private EXtdItmValType pType  = null;
	private ClassValue	 pValue = null;

//================================================================================================================================== CONSTRUCTOR / DESEGNER
	public CXtdItmVal(ClassValue aValue, EXtdItmValType aType) {super(); pType = aType ; pValue = aValue ; }

    /**
     * After this, isValid() is false and the is* type tests below throw NullPointerException,
     * since they read pType without a null check.
     */
    public void destroy(){ pType  = null; pValue = null; }

    //================================================================================================================================== GETTER
	public ClassValue getValue(){return pValue;}

	public abstract String getValueX3Str() ;
	/**
	 * Return the JSON Representation of the value. Not the JSON object  or text Value.
	 * @return
	 */
	public abstract Object getJSONValue() ;


    /**
     * Contract is met ?
     */
    public boolean isValid(){ return	 pType != null; }
    /**
     * Value is empty?
     * @return
     */
	public boolean isEmpty(){ return pValue == null ; }

 //================================================================================================================================== TYPE GENERAL HANDLING
	/**
	 * Get Value Type.
	 */
	public EXtdItmValType getType(){ return pType; }
	/**
	 * These delegate straight to pType and throw if the type is null.
	 */
	public boolean isX3Menu(){return pType.isX3Menu();}
	public boolean isXTDMenu(){return pType.isXTDMenu();}
	public boolean isWebRsrc(){return pType.isWebRsrc();}
	public boolean isString(){ return pType.isString(); }
	public boolean isDate(){ return pType.isDate(); }
	public boolean isInt(){ return pType.isInt(); }
	public boolean isDec(){ return pType.isDec(); }
	public boolean isNumeric(){ return pType.isNumeric(); }



	/**
	 * Compare this value with the one in parametre.
	 * Compatible if:
	 *  -same class
	 *  -Integer / BigDecimal compatible comparison.
	 * @param aVal
	 * @param aOper
	 * @return
	 */
	public boolean compareVal(CXtdItmVal aVal, EXtdOperatorCompare aOper){

		//Test Parametre is good.
		if( aVal == null || aOper == null){ return false; }//End If test parametre.

		//Handle Operation Type
		switch (aOper){
			/**
			 * Standard comparison Tests
			 */
			case EQUAL 			: return compareValTo( aVal ) == 0;
			// All ordering operators go through compareValTo, which subclasses override for typed
			// comparison.
			case DIFFERENT 		: return compareValTo( aVal ) != 0;
			case GREATER 		: return compareValTo( aVal ) > 0;
			case GREATEROREQUAL : return compareValTo( aVal ) >= 0;
			case LESS 			: return compareValTo( aVal ) < 0;
			case LESSOREQUAL 	: return compareValTo( aVal ) <= 0;

			/**
			 * Only inherit to like and Not Like Tests
			 */
			case STARTSWITH 	: return compareValStartsWith( aVal );

			/**
			 * Only inherit to in List Test
			 */
			case CONTAINS 		: return compareValContains( aVal );
			// Plain negation, so a value whose text is null counts as not containing anything.
			case DONOTCONTAIN 	: return !compareValContains(aVal);

			// Any operator without a case here always yields false.
			default: return false;
		}

	}

	/***
	 * Default  comparison between 2 Values.
	 * Based on X3 String Comparison.
	 * @param aVal
	 * @return
	 */
	protected int compareValTo(CXtdItmVal aVal){

		//Test Param Value
		if((aVal != null && aVal.isEmpty() == false) || isEmpty() == false){
			// Reached when at least one side holds a value. Ordering is by text, so "10" sorts
			// before "9".
			String wX3Str = getValueX3Str();
			//Param Value is NULL.
			if(aVal == null){ return wX3Str == null ? 0 : 1 ; }

			//Current Value is not null but X3Str is Null !
			if(wX3Str  == null){return -1;}

			//Compare to val.
			return wX3Str.compareTo(aVal.getValueX3Str());

		}//End If.

		// Both sides empty, or a null parameter with this value empty: treated as equal.
		return 0;
	}//-------------------------------------------------------------------------------Fin de la methode.

	/***
	 * Default  Contains Comparison
	 * -Contains : Val is in List.
	 * -DoNotContain : Val is not in list
	 * @param aVal
	 * @return
	 */
	protected boolean compareValContains(CXtdItmVal aVal){
		// Substring test on this value's text. For example "ABC" contains "B".
		String wX3Str = getValueX3Str();
		return aVal == null || wX3Str  == null ? false: wX3Str.indexOf(aVal.getValueX3Str()) != -1;
	}

	/***
	 * Start With Comparison.
	 */
	protected boolean compareValStartsWith(CXtdItmVal aVal){
		String wX3Str = getValueX3Str();
		// An empty parameter text matches any non-null text, since every string starts with "".
		return aVal == null || wX3Str  == null ? false: wX3Str.startsWith(aVal.getValueX3Str());
	}

//================================================================================================================================== TOSTRING/TOESS
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddProp(wSB, "Val", getValueX3Str()) ;
		descrAddProp(wSB, "Typ", pType ==null ? "None" : pType.descrToString()) ;
		return wSB;
	}

	/**
	 * Trims before parsing and returns null on null or unparseable input. For example " 42 " gives
	 * 42 and "4.2" gives null.
	 */
	public static Integer str2Integer(String aStr){
			try{
			if(aStr == null){return null;}
			return new Integer(Integer.parseInt(aStr.trim()));
		}catch(Exception  e){
			return null;
		}
	}

//================================================================================================================================== CREATTION KIT
	public static CXtdItmVal newItmStdVal(String aTypeIdx, String aX3Value){		return newItmStdVal(str2Integer(aTypeIdx) , aX3Value);	}

	/**
	 * Only the STR, INT, DEC and DATE indexes build a value. A null or any other index returns
	 * null, and so does an unparseable index string from the String overload.
	 */
	public static CXtdItmVal newItmStdVal(Integer aTypeIdx, String aX3Value){
		if(aTypeIdx != null){
			int wTmp = aTypeIdx;

			if(wTmp == EXtdItmValType.STR.	getIdx()) { return new CXtdItmValStr(aX3Value); }
			if(wTmp == EXtdItmValType.INT.	getIdx()) { return new CXtdItmValInt(aX3Value) ; }
			if(wTmp == EXtdItmValType.DEC.	getIdx()) { return new CXtdItmValDec(aX3Value); }
			if(wTmp == EXtdItmValType.DATE .getIdx()){ return new CXtdItmValDate(aX3Value); }

		}//How to handle web rsrc and menu here?? TODO
		return null;
	}

	/**
	 * With no field definition, the value is kept as a string.
	 */
	public static CXtdItmVal newItmStdVal(CXtdRepParamFLD aRepFld, String aX3Value){
		if(aRepFld == null){ return new CXtdItmValStr(aX3Value) ; }
		return newItmStdVal(aRepFld.getType(), aX3Value);
	}

	/**
	 * A null type falls back to string. CURRENCY shares the decimal form, X3MENU builds a plain
	 * int value rather than a menu value, and every other type is stored as a string.
	 */
	public static CXtdItmVal newItmStdVal(EXtdFieldType aFLDTyp, String aX3Value){
		if(aFLDTyp== null){ return new CXtdItmValStr(aX3Value) ; }
		switch(aFLDTyp){

			case INTEGER : return new CXtdItmValInt(aX3Value);
			case DECIMAL : return new CXtdItmValDec(aX3Value) ;
			case CURRENCY: return new CXtdItmValDec(aX3Value) ;
			case DATE	 : return new CXtdItmValDate(aX3Value) ;
			case X3MENU	 : return new CXtdItmValInt(aX3Value) ;

			default: return new CXtdItmValStr(aX3Value) ;
		}//Fin Du Switch

	}//Fin de la methode.

}//------------------------------------------------------------------Fin de la classe CXtdItmVal.
