package xtend.util.itm;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import xtend.util.CXtdStringUtils;

/**

 * Date Value object.<br>
 * Contains a Calendar Object.<br>
 *
 */
public class CXtdItmValDate extends CXtdItmVal<GregorianCalendar>{
	/**
	 * Defines the X3Date Format. Universal For  X3, Xtend and Column Xtend.
	 */
	public static final String X3DATE_FORMAT = "%04d%02d%02d";

	/**
	 * Cached text form, computed once on the first getValueX3Str call and never reset. Later
	 * changes to the calendar returned by getValue() are not reflected in it.
	 */
	private String	 			pX3Value  = null;
	//================================================================================================================================== CONSTRUCTORS/ DESEGNERS

	public CXtdItmValDate(GregorianCalendar aValue) {super(aValue,EXtdItmValType.DATE);}

	/**
	 * An unparseable or null string gives an empty date value.
	 */
	public CXtdItmValDate(String aX3DateStr){ this(x3Str2Date(aX3DateStr)); }

	/**
	 * The month is zero-based as in GregorianCalendar, so (y, 0, 31) is 31 January of year y.
	 */
	public CXtdItmValDate(int aYear, int aMonth, int aDayOfMonth){ this(new GregorianCalendar(aYear, aMonth, aDayOfMonth)); }

	/**
	 * Current instant, including time of day. Used by getToday().
	 */
	private CXtdItmValDate(){ this(System.currentTimeMillis()); }

	public CXtdItmValDate(long aJavaTime){
		this(date2Calendar(aJavaTime));
	}

	/**
	 * Override to handle Date to  date comparison.
	 */
	@Override	protected int compareValTo(CXtdItmVal aVal) {

		// Date against date compares the calendars directly; any other type falls back to text
		// comparison.
		if(aVal.isDate()) {													//Tests Date es
			if(aVal.isEmpty()) {	return isEmpty() ? 0 : 1 ; } 			//Null case.
			// An empty value sorts before a non-empty parameter.
			if(isEmpty()) { 		return -1; 		 }						//We Invert the test here. We consider the value from the column.
			// Compares full instants, so two calendars on the same day with different times of day
			// are not equal.
			return  getValue().compareTo((Calendar)aVal.getValue());//Vs a param value, not the contrary.
			//Comparison
		}//Fin de comparison entre date.

		// Text comparison of YYYYMMDD strings orders dates correctly only when the other side uses
		// the same form.
		return super.compareValTo(aVal);

	}//------------------------------------------------------------------------------------End If Date vs Date comparison.



//================================================================================================================================== GETTERS
	@Override
	public String getValueX3Str(){

		if(pX3Value == null){
			// Empty or invalid values give "".
			pX3Value = isEmpty() || isValid() == false ? EMPTY_STR : date3X3Str(getValue());
			// date3X3Str returns null on failure; this keeps the cache non-null.
			if( pX3Value == null){pX3Value = EMPTY_STR;}
		}//Fin de creation.

		return pX3Value;
	}//---------------------------------------------------------------------------------------------------------Fin du Getter.

	@Override
	public Object getJSONValue() {
		// The JSON form is the YYYYMMDD text, not a number.
		return getValueX3Str();
	}



    /**
     * Positions assume exactly eight characters. For "12345678": day "78", month "56", year
     * "1234", century "12", two-digit year "34". A year above 9999 gives more characters and
     * shifts these positions.
     */
    public String getValueX3Day() 	 	{String wX3Val = getValueX3Str(); return wX3Val.length() == 0 ? EMPTY_STR : wX3Val.substring(6);}
	public String getValueX3Month() 	{String wX3Val = getValueX3Str(); return wX3Val.length() == 0 ? EMPTY_STR : wX3Val.substring(4,6);}
	public String getValueX3Year4() 	{String wX3Val = getValueX3Str(); return wX3Val.length() == 0 ? EMPTY_STR : wX3Val.substring(0,4);}
	public String getValueX3Century2() 	{String wX3Val = getValueX3Str(); return wX3Val.length() == 0 ? EMPTY_STR : wX3Val.substring(0,2);}
	public String getValueX3Year2() 	{String wX3Val = getValueX3Str(); return wX3Val.length() == 0 ? EMPTY_STR : wX3Val.substring(2,4);}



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
	 * X3Date -> X3Date normalisee.
	 * @param aX3DateStr
	 */
	public static String x3Str2DateStr(String aX3DateStr){

			// The calendar is lenient, so a month of 13 is normalized into January of the
			// following year.
			GregorianCalendar wCal = x3Str2Date(aX3DateStr);
			return  wCal == null ? null : date3X3Str(wCal);

	}//------------------------------------------------------------------------------------Fin de la methode x3Str2DateStr.

	/***
	 * Fonction de conversion
	 * X3Date -> Gregorian, with basic control nad validation.
	 * Directly usable as CXtdItmValDate paramater.
	 * @param aX3DateStr
	 */
	public static GregorianCalendar x3Str2Date(String aX3DateStr){

		// Any parse failure returns null instead of throwing.
		try {

			if(aX3DateStr == null){return null;}

			String wTmp = aX3DateStr.trim();
			// Only exactly eight characters after trimming are accepted.
			if(wTmp.length() != 8){return null;}

			int wYear 			= Integer.parseInt(wTmp.substring(0,4));
			// The text month is one-based; the calendar month is zero-based.
			int wMonth 			= Integer.parseInt(wTmp.substring(4,6)) -1;
			int wDayOfMonth 	= Integer.parseInt(wTmp.substring(6,8));


			// Lenient by default: an out-of-range day or month rolls over instead of failing.
			return new GregorianCalendar(wYear,wMonth,wDayOfMonth );

		} catch (Exception e) {return null;}
	}//------------------------------------------------------------------------------------Fin de la methode x3Str2Date.

	/**
	 * Convertir un Objet Calendar en chaine X3 YYYYMMDD
	 * @param aCalendar
	 * @return
	 */
	public static String date3X3Str(Calendar aCalendar){

		try {
			if(aCalendar == null){return null;}

			//Calcul.
			int wDay 		=  aCalendar.get(Calendar.DAY_OF_MONTH);
			// Back to the one-based month for the text form.
			int wMonth 		=  aCalendar.get(Calendar.MONTH) +1;
			int wYear 		=  aCalendar.get(Calendar.YEAR);

			//Construction Result.
			return CXtdStringUtils.format(X3DATE_FORMAT,  new Integer (wYear),
						 							new Integer (wMonth),
						 							new Integer (wDay));

		} catch (Exception e) {return null;}
	}//-----------------------------------------------------------------------Fin de la methode date3X3Str.

	/**
	 * Return a current Gregorian Calendar date.
	 * @return
	 */
	public static GregorianCalendar currentDate2Calendar(){
		GregorianCalendar wDate = new GregorianCalendar();
		wDate.setTime(new Date());
		return wDate;
	}//-----------------------------------------------------------------------Fin de la methode currentDate2Calendar.

	/**
	 * Return a  Gregorian Calendar date for the date in parameter.
	 * @return if the parametre is null, then the current date is used instead.
	 */
	public static GregorianCalendar date2Calendar(Date adate){
		GregorianCalendar wDate = new GregorianCalendar();
		// Null means now.
		wDate.setTime(adate == null ? new Date() : adate);
		return wDate;
	}//-----------------------------------------------------------------------Fin de la methode .

	public static GregorianCalendar date2Calendar(long aJavaTimeMs){
		GregorianCalendar wDate = new GregorianCalendar();
		// Milliseconds since the epoch, in the default time zone.
		wDate.setTime(new Date(aJavaTimeMs));
		return wDate;
	}//-----------------------------------------------------------------------Fin de la methode .

	/**
	 * Holds the time of day, so it never equals a date parsed from text unless the time is
	 * midnight.
	 */
	public static CXtdItmValDate  getToday(){ return new CXtdItmValDate(); 	}//-----------END of Method getToday--.
//----------------------------------------------------------------------------End Of Static Setions


}//------------------------------------------------------------------Fin de la classe CXtdItmValDate.
