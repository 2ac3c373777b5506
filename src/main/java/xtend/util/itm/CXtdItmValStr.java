package xtend.util.itm;

import com.ixvodex.util.CXStringUtils;

/**
 * String Value Object.<br>
 * String Storing is an exception here. Cause the API is simplified for storing strings.
 *
 */
public class CXtdItmValStr extends CXtdItmVal<String>{
	
	//================================================================================================================================== CONSTRUCTORS
	public CXtdItmValStr(String aValue){super(aValue,EXtdItmValType.STR);}

	//================================================================================================================================== GETTERS
	@Override	public String getValueX3Str() { return isEmpty() ? EMPTY_STR : getValue(); }

	/**
	 * JSON gives null for a null value, while getValueX3Str gives "".
	 */
	@Override	public Object getJSONValue() {return getValue();}
	
	/**
	 * Special String Handling here. Very simple :)
	 * @return
	 */
	public int getLength() { return getValue() == null ? 0 : getValue().length(); }

	/**
	 * Special String Handling here. Very simple :)
	 * @return
	 */
	@Override
	public boolean isEmpty() { return getValue() == null || getLength() == 0; }
	/***
	 * Return the Value as Integer if it's OK.
	 * @return null if it's not possible to parse an integer from the value.
	 */
	public Integer getIntValue(){
		// No trimming here, unlike str2Integer. " 12" gives null, and so does a null value.
		try{ return Integer.valueOf(getValue()) ; }catch(Exception e){ return null; }
	}//-----------------------------------------------------------------------Fin de la methode getIntValue.

	/***
	 * Return the Value as Long
	 * @return null if it's not possible to parse a long from the value.
	 */
	public Long getLongValue(){
		// Same rules as getIntValue, for the long range.
		try{ return Long.valueOf(getValue()) ; }catch(Exception e){ return null; }
	}//-----------------------------------------------------------------------Fin de la methode getLongValue.
	
	/***
	 * Return the Value as Double
	 * @return null if it's not possible to parse a double from the value.
	 */
	public Double getDoubleValue(){
		// Surrounding whitespace is accepted, as are forms such as "1e3" and "NaN".
		try{ return Double.valueOf(getValue()) ; }catch(Exception e){ return null; }
	}//-----------------------------------------------------------------------Fin de la methode getDoubleValue.
	
	/***
	 * Return the Value as Boolean
	 * @return false if it's not possible to parse a boolean from the value.
	 */
	public boolean getBoolValue(){
		// Any failure gives false.
		try{ return CXStringUtils.strToBoolean(getValue()) ; }catch(Exception e){ return false; }
	}//-----------------------------------------------------------------------Fin de la methode getBoolValue.
	
	

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		// The length is 0 for a null value.
		descrAddProp(wSB, "Length" , getLength()) ;
		return wSB;
	}//------------------------------------------------------------------------------------Fin de la methode descrToBuilder.
	
	
}//------------------------------------------------------------------Fin de la classe CXtdItmValStr.
