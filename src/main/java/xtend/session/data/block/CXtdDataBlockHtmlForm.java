package xtend.session.data.block;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.session.CXtdSessObject;
import xtend.util.http.CXtdHttpParam;
import xtend.util.http.CXtdHttpParamList;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdHtml;
import xtend.util.intl.CXtdIntlSettings;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValDate;
import xtend.util.itm.CXtdItmValDec;
import xtend.util.itm.CXtdItmValInt;
import xtend.util.itm.CXtdItmValStr;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;

/* ************************************************************************************************
 * CXtdDataBlockHtmlForm
 * Class Software Object
 * ************************************************************************************************
 * Class to access http inputs converting data to fit x3 expectations
 * - gestion of regional date and number formats)
 * ************************************************************************************************
 */


public class CXtdDataBlockHtmlForm extends CXtdDataBlockCache
{
	//
	// Constants
	//
	private static final String REGEXPR_DIGIT_NOTEMPTY =					"\\d{1,}";					
	/**
	 * Not used by any method in this class.
	 */
	private static final String REGEXPR_DIGIT_4_8 =							"\\d{4,8}";					
	/**
	 * A date typed without a separator is accepted only as exactly eight digits (YYYYMMDD); no
	 * range check is made on them.
	 */
	private static final String REGEXPR_DIGIT_8 =								"\\d{8}";					

	//=================================================================================================
	//
	// CLASS DATA
	//
	//=================================================================================================
	
	//
	// CLASS MEMBERS
	//
	//---------------------------------------------------------------------------------------------------------------------
	
	// HttpParams Mgr in the current session
	private CXtdHttpParamList pHttpParams = null;
	/**
	 * Read cursor per id for getInputValueInc. It holds the last index handed out, and entries
	 * stay for the life of the block.
	 */
	private CXtdListMap<CXtdId, Integer> pIdx = new CXtdListMap<CXtdId, Integer>();

	//=================================================================================================
	//
	// CLASS METHODS
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public void destroy()
	{
		super.destroy();
		// Every accessor below dereferences pHttpParams, so the block must not be read after
		// destroy.
		pHttpParams = null;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isHtmlForm() 
	{
		return true;
	}

	//---------------------------------------------------------------------------------------------------------------------
	public String[] getInputValues(CXtdId aId) 
	{
		// guards
		if (aId == null || !aId.isValid()) 
		{
			// An invalid id gives null, not an empty array; toJSON(CXtdId) turns that into "[]".
			return null;
		}

		// Read HTTP parameter
		CXtdHttpParam wParam = pHttpParams.get(aId);
		if (wParam == null) return null;
		
		return wParam.getValues();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public Collection<CXtdItem> readItems() 
	{
		// Raw view: each parameter becomes a string item holding getValue(). No field-type
		// conversion is done here, unlike getItem.
		ArrayList<CXtdItem> wResult = new ArrayList<CXtdItem>();
		for (CXtdHttpParam xParam : pHttpParams.getValues())
		{
			wResult.add(CXtdItem.newItmStr(xParam.getName(), xParam.getValue()));
		}
		return wResult;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public CXtdItem getItem(CXtdId aId)
	{
		// Search in Cache
		CXtdItem wItm = super.getItem(aId);
		// Only index 0 goes through the cache. getItem(aId, aIdx) builds a new item on every call
		// and never touches the cache.
		if (wItm == null)
		{
			CXtdItmVal wVal = getItemValue(aId, 0);
			if (wVal != null)
			{
				wItm = new CXtdItem(aId, wVal);
				// An item is cached only when found, so a missing parameter is looked up again on
				// each call.
				cacheItemPut(wItm);
			}
		}
		return wItm;
	}

	//---------------------------------------------------------------------------------------------------------------------
	public CXtdItem getItem(CXtdId aId, int aIdx)
	{
		CXtdItmVal wVal = getItemValue(aId, aIdx);
		return (wVal == null ? null : new CXtdItem(aId, wVal));
	}

	//---------------------------------------------------------------------------------------------------------------------
	public CXtdItem getLastItem(CXtdId aId) 
	{
		// This is the raw last value, with no regional or type conversion; getLastInputValue
		// applies that.
		String wVal = pHttpParams.getLastValue(aId);
		return (wVal == null ? null : new CXtdItem(aId, wVal));
	}

	//---------------------------------------------------------------------------------------------------------------------
	public String getLastInputValue(CXtdRepParamFLD aFLD,		// Referential FLDEF
																	CXtdId aId)
	{
		return formatInputValue(pHttpParams.getLastValue(aId), aFLD);
	}

	//---------------------------------------------------------------------------------------------------------------------
	public String getInputValue(CXtdRepParamFLD aFLD,			// Referential FLDEF
																CXtdId aId,				// Entity Item Id - Base62
																int aIdx)					// Index in the value collection
	{
		return formatInputValue(pHttpParams.getValue(aId, aIdx, false), aFLD);
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public String getInputValueInc(CXtdRepParamFLD aFLD,		// Referential FLDEF
																 CXtdId aId)					// Entity Item Id - Base62
	{
		// Each call reads the next value of aId: the first call reads index 0, the second index 1,
		// and so on.
		return getInputValue(aFLD, aId, getIncrementalIdx(aId));
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public String formatInputValue(String aInputValue, CXtdRepParamFLD aFLD)
	{
		// guards
		if (aInputValue == null || aFLD == null)
		{
			// Without a field definition the text is returned as typed; null stays null.
			return aInputValue;
		}
		
		// type dependant format conversion
		switch(aFLD.getType())
		{
		case DECIMAL:
		case CURRENCY:
		case INTEGER:
			// Number types only lose their regional separators here. The result stays a string.
			return checkNumString(aInputValue);
		case DATE:
			return checkDateString(aInputValue);
		default:
			return aInputValue;
		}
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public CXtdItmVal getItemValue(CXtdId aId, int aIdx)
	{
		CXtdItmVal wValue = null;
		
		// Read HTTP parameter
		String wInputValue = pHttpParams.getValue(aId, aIdx, false);
		if (wInputValue != null)
		{
			// Read the fld corresponding to itemId to get its type
			CXtdRepParamFLD wFLD = getSessRsrcManager().getParamFLD(aId);

			// Convert real fld
			if (wFLD != null)
			{
				// Convert string value in X3 format to the correct item value
				switch (wFLD.getType())
				{
				case INTEGER:
					// The checked string may be null, for example on empty input or a rejected
					// date, and it is passed to the value constructors as is.
					return new CXtdItmValInt(checkNumString(wInputValue));
				case DECIMAL:
				case CURRENCY:
					return new CXtdItmValDec(checkNumString(wInputValue));
				case DATE:
					return new CXtdItmValDate(checkDateString(wInputValue));
				default:
					return new CXtdItmValStr(wInputValue);
				}
			}
			
			// Convert virtual fld
			else
			{
				// No type : keep as string
				wValue = new CXtdItmValStr(wInputValue);
				
				if (traceOn()) traceWrite("Item[" + aId + "] found in Html form - Type[" + wValue.getType().descrToString() + "]");
			}
		}
		else
		{
			if (traceOn()) traceWrite("Item[" + aId + "] not found in Html form");
		}
		
		return wValue;
	}

	//---------------------------------------------------------------------------------------------------------------------
	private int getIncrementalIdx(CXtdId aId)
	{
		// Retreive index
		CXtdListMapEntry<CXtdId, Integer> wEnt = pIdx.getFirst(aId);
		// A first access stores and returns 0. Later accesses store and return the previous index
		// plus one.
		int wIdx;
		
		// If no index exist create it
		if (wEnt == null)
		{
			// First access
			wIdx = 0;
			pIdx.add(aId, new Integer(0));
		}
		
		// Else increment
		else
		{
			// Increment and reutrn
			wIdx = wEnt.getValue().intValue() + 1;
			wEnt.setValue(new Integer(wIdx));
		}
		
		// return
		return wIdx;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public String checkNumString(String aValue) 
	{
		// Nothing to be done
		if (aValue == null || aValue.length() == 0)
		{
			// Empty input gives null, not "".
			return null;
		}
		
		CXtdIntlSettings wRegSet = getSessRegionalSettings();
		char wSepDec = wRegSet.getDecimalSep();
		char wSepTho = wRegSet.getThousandSep();
		
		StringBuilder wRes = new StringBuilder();
		// Example, with ',' as decimal and '.' as thousands separator: "1 234.567,89" gives
		// "1234567.89". Every other character, signs and letters included, is copied unchanged.
		for (int i = 0; i < aValue.length(); i++) 
		{
			char wChar = aValue.charAt(i);
			
			// Remove space, x3 does not handle it
			if (wChar == ' ')
			{
				continue;
			}
				
			// The thousands test runs before the decimal test. If both settings hold the same
			// character, it is dropped and never becomes '.'.
			if (wChar == wSepTho) 
			{
				continue;
			}
			if (wChar == wSepDec) 
			{
				wRes.append('.');
				continue;
			}
			wRes.append(wChar);
		}
		
		return wRes.toString();
	}

	//---------------------------------------------------------------------------------------------------------------------
	public String checkDateString(String aValue) 
	{
		// guard
		if (aValue == null || aValue.length() == 0)
		{
			return null;
		}
		
		//Date format successive values
		CXtdIntlSettings wRegSet = getSessRegionalSettings();
		// StringTokenizer skips empty tokens, so "1//2" yields two values, not three.
		char wDateSep = wRegSet.getDateSeparator();						// Date separator
		int wDateOrd = wRegSet.getDateOrder();								// Date default order
		int wDatePivot = wRegSet.getDatePivot();							// Date Pivot value

		// From Form - successive values
		String wDay = null;
		String wMonth = null;
		String wYear = null;
		
		// tokenize using date separator
		if (aValue.indexOf(wDateSep) != -1) 
		{
			//
			// Loop on values
			//
			StringTokenizer wTok = new StringTokenizer(aValue, Character.toString(wDateSep));
			while (wTok.hasMoreTokens()) 
			{
				// Tokens are trimmed, so spaces around separators are allowed. Any non-digit token
				// rejects the whole date.
				String wStr = wTok.nextToken().trim();
				
				// Check format: digits only, not empty
				if (!wStr.matches(REGEXPR_DIGIT_NOTEMPTY)) 
				{
					//error
					return null;
				}
				
				// Format order
				switch (wDateOrd) 
				{
				
				//
				// Format : Month - Day - Year
				//
				case 0:
					// A fourth token rejects the date. An order value other than 0, 1 or 2 assigns
					// nothing, so the date is later rejected for lack of day and month.
					if (wMonth == null) wMonth = wStr;
					else if (wDay == null) wDay = wStr;
					else if (wYear == null) wYear = wStr;
					else 
					{
						// error
						return null;
					}
					break;
			
				//
				// Format : Day - Month - Year
				//
				case 1:
					if (wDay == null) wDay = wStr;
					else if (wMonth == null) wMonth = wStr;
					else if (wYear == null) wYear = wStr;
					else 
					{
						// error
						return null;
					}
					break;
			
				//
				// Format : Year - Month - Day
				//
				case 2:
					if (wYear == null) wYear = wStr;
					else if (wMonth == null) wMonth = wStr;
					else if (wDay == null) wDay = wStr;
					else 
					{
						// error
						return null;
					}
					break;
				}	// swith format order
			}	// while token
			
			//
			// Finish and format the output value
			//
			
			// ensure year fully qualified
			if (wYear != null && wYear.length() != 0)
			{
				// Convert string to int to check chars
				int wYearDate = str2Int(wYear, -1);
				// -1 is the fallback given to str2Int and is treated as a failed conversion.
				if (wYearDate == -1) 
				{
					// errror
					return null;
				}
				
				// Remove century
				int wYearCentury = wYearDate / 100;
				// Only years below 100 are expanded. Years of 100 and above are kept as typed,
				// minus leading zeros.
				if (wYearCentury == 0)
				{
					// Calculate century according to pivot year
					int wPivotCentury = wDatePivot / 100;
					// Example with pivot 1950 (century 19, pivot year 50): "75" gives 1975, "30"
					// gives 2030, and "50", equal to the pivot, gives 2050.
					int wPivotYear = wDatePivot - (wPivotCentury * 100);
					
					// Effective Year
					if (wYearDate > wPivotYear)
					{
						wYear = String.valueOf((wPivotCentury  * 100) + wYearDate);
					}
					else
					{
						wYear = String.valueOf(((wPivotCentury + 1) * 100) + wYearDate);
					}
				}
			}
			// No year set ? -> today year !
			else
			{
				// When no year token was given (e.g. day and month only), the current four-digit
				// year is used.
				wYear = CXtdItmValDate.getToday().getValueX3Year4();
			}
			
			// Day and MOnth are mandatory
			if (wMonth == null || wMonth.length() == 0 || wDay == null || wDay.length() == 0)
			{
				// In year-month-day order, two tokens fill year and month only, so they end here
				// as rejected.
				return null;
			}
			
			//Put Month on 2 digits
			if (wMonth.length() == 1)
			{
				// Only length is checked, not range: month "13" or day "31" passes. "3" becomes
				// "03", and three digits or more reject the date.
				wMonth = "0" + wMonth;
			}
			else if (wMonth.length() != 2)
			{
				return null;
			}
			
			//put Day on 2 digits
			if (wDay.length() == 1)
			{
				wDay = "0" + wDay;
			}
			else if (wDay.length() != 2)
			{
				return null;
			}
			
			// Normal format
			return wYear + wMonth + wDay;
		}
		
		// Date with X3 format expected YYYYMMDD
		else
		{
			// The trimmed value is what gets returned.
			String wValue = aValue.trim();
			
			// Value should be a complete date in X3 format (no separator)
			if (wValue.matches(REGEXPR_DIGIT_8))
			{
				return wValue;
			}
			
			// error
			return null;
		}
	}

	
	/**********************************************************************************************
	 * JSON export
	 *********************************************************************************************/
	//---------------------------------------------------------------------------------------------------------------------
	public String toJSON(CXtdId aParam) throws JSONException 
	{
		// Read the item list
		String[] wArray = getInputValues(aParam);
		
		// Create a JSON Array with it
		return new JSONArray(wArray == null ? new String[0] : wArray).toString();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public JSONWriter toJSON(JSONWriter aWriter) throws JSONException 
	{
		// Static fields
		aWriter.object();
		// Every parameter except the context XML input is written into one JSON object by its own
		// toJSON.
		for (CXtdHttpParam xParam : pHttpParams.getValues())
		{
			//exclude the multi usage xml input used to receive heavy jason/xml data
			if (CXtdIdHtml.TAG_XTEND_CONTEXT_XML_IN.equals(xParam)) continue;
			
			//Add each param as single item
			xParam.toJSON(aWriter);
		}
		aWriter.endObject();
		return aWriter;
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public JSONWriter toJSON(JSONWriter aWriter, CXtdJSONParam aParam) throws JSONException 
	{
		// Static fields
		aWriter.object();
		// A null aParam keeps every field.
		for (CXtdHttpParam xParam : pHttpParams.getValues())
		{
			//exclude the multi usage xml input used to receive heavy jason/xml data
			if (CXtdIdHtml.TAG_XTEND_CONTEXT_XML_IN.equals(xParam)) continue;
			
			// Keep the required ones
			if (aParam == null || (aParam != null && aParam.keepThisField(xParam)))
			{
				//Add each param as single item
				xParam.toJSON(aWriter);
			}
		}
		aWriter.endObject();
		return aWriter;
	}
	
	/**********************************************************************************************
	 * IXtdTraceable implementation
	 *********************************************************************************************/
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Description
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB)
	{
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddIndent(wSB, "Same content as HttpContext");
		return wSB;
	}

	/**********************************************************************************************
	 * Constructors
	 *********************************************************************************************/
	//---------------------------------------------------------------------------------------------------------------------
	// *	first constructor
	//---------------------------------------------------------------------------------------------------------------------
	public CXtdDataBlockHtmlForm(CXtdSessObject aCreator)
	{
		// The parameter list is fetched once here; later reads all go through this same list
		// object.
		super(aCreator, CXtdIdBlock.XTD_BLK_HTML_FORM);
		
		// Get HttpParams reader
		pHttpParams = getSessHttpContext().getParamList();
	}

}
