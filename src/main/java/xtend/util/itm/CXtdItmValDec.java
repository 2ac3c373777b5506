package xtend.util.itm;

import java.math.BigDecimal;

/**
 * Decimal Value object.<br>
 * Contains a Big Desimal.<br>
 *
 */
public class CXtdItmValDec extends CXtdItmVal<BigDecimal>{

//================================================================================================================================== CONSTRUCTORS
	public CXtdItmValDec(BigDecimal aValue) { super(aValue,EXtdItmValType.DEC);}

	/**
	 * An unparseable or null string gives an empty decimal value.
	 */
	public CXtdItmValDec(String aX3DecStr){ this(x3Str2Decimal(aX3DecStr));	}

	public CXtdItmValDec(CXtdItmValDec aValue){
		// Adding to zero gives an equal value with scale at least 0. For example 1E+3 (scale -3)
		// becomes 1000.
		this( aValue == null || aValue.getValue() == null ?
				null :
				new BigDecimal(0).add(aValue.getValue()));
	}

//================================================================================================================================== GETTERS

	/**
	 * Override to handle Num to Num Case value comparison.
	 */
	@Override
	protected int compareValTo(CXtdItmVal aVal) {

		if(aVal.isNumeric()) {																	//Tests Si Numerique.
			if(aVal.isEmpty()) {	return isEmpty() ? 0 : 1 ; } 								//Val Parametre Is Empty.
			if(isEmpty()) { return -1; 		 }												//Val Courrante Is Empty.

			if(aVal.isDec()){																	//Tests Si Reel.
				// compareTo ignores scale, so 2.5 and 2.50 compare equal.
				return  getValue().compareTo((BigDecimal)aVal.getValue());						//Compare Reel
			}else{
				BigDecimal wOther = new BigDecimal(((Integer )aVal.getValue()).intValue());		//Cast Val en Reel.
				return  getValue().compareTo(wOther);	//Compare Reel
			}

		}//Fin De Val Numeric
		else {
			// The parameter's text is parsed as a decimal, so the string "2.50" compares
			// numerically. Unparseable text falls through to text comparison.
			BigDecimal wTmp = x3Str2Decimal(aVal.getValueX3Str());								//Tests got Value
			// An empty value sorts before any parsed number.
			if(wTmp != null){ return isEmpty() ? -1 :  getValue().compareTo(wTmp); }			//Return Compare REEL.
		}

		//Regular case
		return super.compareValTo(aVal);

		}//------------------------------------------------------------------------------------Fin de la methode compareValTo.


	@Override
	public String getValueX3Str() {
		// toString may use exponent notation, for example "1E+3". x3Str2DecimalStr gives the plain
		// form.
		return isEmpty( ) ? EMPTY_STR : getValue().toString();
	}//---------------------------------------------------------------------------------------------------------Fin du Getter.

	@Override
	public Object getJSONValue() {
		BigDecimal wVal =getValue();
		// Converting to Double drops digits beyond double precision.
		return wVal == null ? null : new Double(wVal.doubleValue());//Valeur JSON en Double.
	}//---------------------------------------------------------------------------------------------------------Fin du Getter.

//------------------------------------------------------------------------------------
//       _--_--_--_--_--_--_--_       +         .                 .
//     _-\                    \-_      .  +          .              +
//    /_--\                    \-_            +             .
//    /    \                    \
//  -/      \                    \-
// /__________________________/////\___________________________
// \          .    .        //      /                           /
//   \   +    .      .            /                       +    /
//      \  .     +     .      _-_ /  .    .     +       .     /
//        \                  \+/     +                      /
//          \              .     .                  . .    _-
//            \         .           +                   _-
//              \                     .           . . -
//               _-_
//                \+/          +                 _-
//                     .                         -
//                  +        .            +    -
//                       .
//                . -  ._.    +  .   .       .
///////////////////////////////////////////////////
//
//FUNCTIONS, TRANSFORMERS, STATIC
//
///////////////////////////////////////////////////
//------------------------------------------------------------------------------------
	/***
	 * Fonction de conversion
	 * X3 Decimal String -> BigDecimal.
	 * Directly usable as CXtdItmValDec paramater.
	 * @param aX3DecStr
	 */
	public static BigDecimal x3Str2Decimal(String aX3DecStr){
		try {
			if(aX3DecStr == null){return null;}
			// Trims first. Exponent forms such as "1.5E2" are accepted.
			return new BigDecimal( aX3DecStr.trim());
		} catch (Exception e) {}
		return null;
	}//------------------------------------------------------------------------------------Fin de la methode x3Str2Decimal.

	/***
	 * Fonction de conversion
	 * X3 Decimal String -> Plain Decimal String.
	 * @param aX3DecStr
	 */
	public static String x3Str2DecimalStr(String aX3DecStr){
		BigDecimal wBD = x3Str2Decimal(aX3DecStr);
		// Plain form without exponent. For example "1.5E2" gives "150".
		return  wBD== null ? null : wBD.toPlainString();
	}//------------------------------------------------------------------------------------Fin de la methode .

	/***
	 * Fonction de conversion
	 * X3 Decimal String -> Integer String.
	 * @param aX3DecStr
	 */
	public static String x3Str2IntStr(String aX3DecStr){
		BigDecimal wBD = x3Str2Decimal(aX3DecStr);
		// intValue truncates toward zero, so "-2.7" gives "-2". Values outside int range wrap.
		return  wBD== null ? null :  String.valueOf(wBD.intValue());
	}//------------------------------------------------------------------------------------Fin de la methode .


}//------------------------------------------------------------------Fin de la classe CXtdItmValDec.
