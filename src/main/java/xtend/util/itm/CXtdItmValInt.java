package xtend.util.itm;

import java.math.BigDecimal;

/**
 * Int Value object.<br>
 * Contains a simple Integer Object. Simple as that.
 *
 */
public class CXtdItmValInt extends CXtdItmVal<Integer>{

	//================================================================================================================================== CONSTRUCTORS
	public CXtdItmValInt(int aValue) { super(new Integer(aValue),EXtdItmValType.INT); }
	
	/**
	 * Trims before parsing. Null or unparseable text gives an empty value.
	 */
	public CXtdItmValInt(String aValue) { super(aValue == null ? null : str2Integer(aValue),EXtdItmValType.INT); }

	//================================================================================================================================== GETTERS
	
	/**
	 * Override to handle Num to Num Case value comparison.
	 */
	@Override	protected int compareValTo(CXtdItmVal aVal) {
		
		if(aVal.isNumeric()) {																	//Tests Si Numerique.
			if(aVal.isEmpty()) {	return isEmpty() ? 0 : 1 ; } 								//Val Parametre Is Empty.
			if(isEmpty()) { return -1; 		 }												//Val Courrante Is Empty.
				
			if(aVal.isInt()){																	//Tests Si Entier.
				return  getValue().compareTo((Integer)aVal.getValue());				//Compare Entier.
			}else{
				BigDecimal wOther = (BigDecimal )aVal.getValue();								//Cast Val en Decimal.
				// Exact widening, so 2 and 2.0 compare equal.
				return  new BigDecimal(getValue().intValue()).compareTo(wOther);				//Compare Decimal
			}

		}//Fin De Val Numeric
		else {
			// The parameter's text is parsed as an integer, so "07" equals 7. "7.5" does not parse
			// and falls through to text comparison.
			Integer wTmp = str2Integer(aVal.getValueX3Str());									//Tests got Value
			if(wTmp != null){ return isEmpty() ? -1 :  getValue().compareTo(wTmp); }			//Return Compare Entier.
		}
		//Regular case.
		return super.compareValTo(aVal);
		
	}//------------------------------------------------------------------------------------Fin de la methode compareValTo.


	@Override
	public String getValueX3Str() { return  isEmpty() ? EMPTY_STR : String.valueOf(getValue()); }

	@Override
	public Object getJSONValue() { return getValue(); }

}//------------------------------------------------------------------Fin de la classe CXtdItmValInt.
