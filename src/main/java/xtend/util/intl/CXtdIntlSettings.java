/*
 * Holds one language's settings for formatting values: month names, date order, date pivot, and
 * date, time, decimal and thousand separators. The settings come from an XML element or from
 * built-in defaults. The element constructor reads each child through getChildText, getChildChar
 * or getChildInt, any of which can yield null. Callers should check isValid before using the int
 * and char getters, because those unbox fields that may be null. getDateFormatV130 and formateDate
 * both branch on the date order: 0 puts the month first, 1 puts the day first, and 2 puts the year
 * first.
 */
package xtend.util.intl;

import com.ixvodex.util.CXDomUtils;
import com.ixvodex.util.CXStringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Element;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdIdLang;

/**
 * Language settings for formatting value from X3 (number, date, hour, ...)<br>
 */
public class CXtdIntlSettings {
    private static final String  MONTHLIST_DEF     = "Janvier;Fevrier;Mars;Avril;Mai;Juin;Juillet;Ao\u00fbt;Septembre;Octobre;Novembre;D\u00e9cembre";
    private static final Integer DATEORDER_DEF     = Integer.valueOf(0); // mmdd
    private static final Integer DATE_PIVOT_DEF    = Integer.valueOf(1957); // Date maximum est 2056
    private static final Character DECSEP_DEF          = Character.valueOf('.'); // Points
    private static final Character THOUSANDSEP_DEF     = Character.valueOf(','); // typiquement ','
    private static final Character DATESEP_DEF         = Character.valueOf('/'); // typiquement '/'
    private static final Character TIMESEP_DEF         = Character.valueOf(':');

    private static final String SPACE_CHAR = "space";
	
	// Language concerned
	private CXtdIdLang pLang = null;
	
	// Month Settings
    private String     pMonthList   = null; // Format ';' separated
    
    // Date Settings
    private Integer    pDateOrder;
    private Character  pDateSep;   // '/'
    private Character  pTimeSep;   // ':'
    private Character  pDecimalSep;
    private Character  pThousandSep;
    private Integer    pDatePivot;
    
    // ------------------------------------------------------------------
    public CXtdIntlSettings(Element aElmt) {
    	super();
    	// Any child that is missing, blank or unparsable leaves its field null, and isValid then
    	// rejects the whole object.
    	pLang         = new CXtdIdLang(aElmt.getAttribute("id"));
    	pMonthList    = getChildText    (aElmt, "monthslist");
    	pDateSep      = getChildChar    (aElmt, "datesep");
    	pDateOrder    = getChildInt     (aElmt, "dateorder");
    	pDatePivot    = getChildInt     (aElmt, "datepivot");
    	pDecimalSep   = getChildChar    (aElmt, "decimalsep");
    	pThousandSep  = getChildChar    (aElmt, "thousandsep");
    	pTimeSep      = getChildChar    (aElmt, "timesep");
    }
    
    public CXtdIntlSettings(String aLang) {
        this(new CXtdIdLang(aLang));
    }
    
	/**
	 * Constructeur by default language<br>
	 */
	public CXtdIntlSettings(CXtdIdLang aLang) {
		super();
    	pLang         = aLang;
        pMonthList    = MONTHLIST_DEF;
        pDateSep      = DATESEP_DEF;
        pDateOrder    = DATEORDER_DEF;
        pDatePivot    = DATE_PIVOT_DEF;
        pDecimalSep   = DECSEP_DEF;
        pThousandSep  = THOUSANDSEP_DEF;
        pTimeSep      = TIMESEP_DEF;
	}

    /**
     * Checks that no field is null and the month list is not empty, and that the date order is 0,
     * 1 or 2. The list loader keeps only objects that pass this check.
     */
    public boolean isValid() {
        boolean wOk =     pLang        != null
                       && pMonthList   != null && pMonthList.length() != 0
                       && pDateOrder   != null
                       && pDateSep     != null
                       && pTimeSep     != null
                       && pDecimalSep  != null
                       && pThousandSep != null
                       && pDatePivot   != null;
        if (wOk) {
            int wDateOrd = pDateOrder.intValue();
            wOk =    wDateOrd == 0
                  || wDateOrd == 1
                  || wDateOrd == 2;
        }
        return wOk;
    }

	public CXtdIdLang getLang() { return pLang; }

	public String getMonthList() {
		return pMonthList ;
	}

	public int getDateOrder() {
		return pDateOrder.intValue() ;
	}
	
	/*
	 * Get date format
	 */
	public String getDateFormatV130 () {
		// Builds a two-character code: the first digit comes from the date order and the second
		// from the separator. For example, order 1 with separator '.' gives "13". Any unknown
		// order or separator gives "01". Both switches unbox their fields, so they need non-null
		// values.
		StringBuilder wTmp = new StringBuilder();
		switch (pDateOrder)
		{
		case 0		: wTmp.append('0'); break; // mmdd
		case 1		: wTmp.append('1'); break; // ddmm
		case 2		: wTmp.append('2'); break; // yyyymmdd
		default	: wTmp = null ;
		}
		if (wTmp != null) {
            switch (pDateSep) {
                case '-'	: { wTmp.append('2'); break; } // yyyy-mm-dd
                case '.'	: { wTmp.append('3'); break; } // dd.mm.yyyy
                case '/'	: { wTmp.append('1'); break; } // dd/mm/yyyy
                default		: { wTmp = null; }
            }
        }
		return wTmp == null ? "01" : wTmp.toString();
	}
	
	public char getDateSeparator() {
		return pDateSep.charValue() ;
	}

	public char getTimeSeparator() {
		return pTimeSep.charValue() ;
	}

	public String getDateSepStr() {
		return pDateSep.toString() ;
	}

	public int getDatePivot() {
		return pDatePivot.intValue() ;
	}

	public char getDecimalSep() {
		return pDecimalSep.charValue() ;
	}
	
	public String getDecimalSepStr() {
		return pDecimalSep.toString() ;
	}

	public char getThousandSep() {
		return pThousandSep.charValue() ;
	}
	
	public String getThousandSepStr() {
		return pThousandSep.toString() ;
	}
	
	/**
	 * Returns description of the current object<br>
	 */
	public String toStringDescr() {
		StringBuilder wTmp = new StringBuilder();
		wTmp.append("Lang[")       .append(pLang)       ;
        wTmp.append("] - datesep[").append(pDateSep)    ;
		wTmp.append("] - dateorder[").append(pDateOrder)   ;
		wTmp.append("] - datepivot[").append(pDatePivot)   ;
		wTmp.append("] - decimalsep[").append(pDecimalSep) ;
		wTmp.append("] - thousandsep[").append(pThousandSep) ;
		wTmp.append("] - timesep[").append(pTimeSep) ;
        wTmp.append("] - monthslist[").append(pMonthList) ;
		return wTmp.toString();
	}

	@Override
    public String toString() { return toStringDescr(); }

	/**
	 * Format date according to locale user<br>
	 */
	public String formateDate(Calendar d, boolean aCentury, String aSep, boolean withTime) {
		// A null calendar means "now", so callers can pass null to format the current date.
		if (d == null ) {
			d = new GregorianCalendar();
			d.setTime(new Date());
		}
		// x3 specific => calendar jan = 0
        String wYear  = CXStringUtils.strAdjustRight( d.get(Calendar.YEAR)        , (aCentury ? 4 : 2) );
        // Calendar.MONTH counts from 0, so January becomes 1 here.
        String wMonth = CXStringUtils.strAdjustRight( d.get(Calendar.MONTH) + 1   , 2 );		
		String wDay   = CXStringUtils.strAdjustRight( d.get(Calendar.DAY_OF_MONTH), 2 );
        // The separator comes only from aSep, with "/" as the fallback; pDateSep is not used here.
        String wSep   = aSep == null ? "/" : aSep;
		
		StringBuilder wTmp = new StringBuilder() ;
		
		switch(pDateOrder)
		{
		// The date order picks the part sequence. For example, order 2 with aSep "-" gives
		// year-month-day joined by "-". Order 0 and any unknown order both give month/day/year.
		case 0	: wTmp.append(wMonth).append(wSep).append(wDay  ).append(wSep).append(wYear); break;
		case 1	: wTmp.append(wDay  ).append(wSep).append(wMonth).append(wSep).append(wYear); break;
		case 2	: wTmp.append(wYear ).append(wSep).append(wMonth).append(wSep).append(wDay  ); break;
		default	: wTmp.append(wMonth).append(wSep).append(wDay  ).append(wSep).append(wYear); break;
		}
		if( withTime ) {
			wTmp.append(" ");
			
		
	        // Joins hour, minute and second with a literal ':' rather than pTimeSep.
	        wTmp.append( CXtdObjectUtils.int2Str2(d.get(Calendar.HOUR_OF_DAY))).append(':');
		
			wTmp.append( CXtdObjectUtils.int2Str2(d.get(Calendar.MINUTE))     ).append(':');
		
	        wTmp.append( CXtdObjectUtils.int2Str2(d.get(Calendar.SECOND)));
			
		}
		return wTmp.toString() ;
	}

	private static String getChildText(Element aElmt, String aNodeName) {
		String  wText = null;
    	Element wElmt = CXDomUtils.getFirstChildElmtByTag(aElmt, aNodeName);
    	if (wElmt != null) {
    		// Collapses text that is empty after trimming to null, so the callers below only have
    		// to test for null.
    		wText = CXStringUtils.strFullTrim(CXDomUtils.getTextNode(wElmt));
    		if (wText.length() == 0) {
    			wText = null;
    		}
    	}
    	return wText;
	}
	
	private static Character getChildChar(Element aElmt, String aNodeName) {
	    String wText = getChildText(aElmt, aNodeName);
	    if (wText != null && wText.length() > 0) {
	        // A trimmed value cannot hold a literal space, so the keyword "space" (any case)
	        // stands for ' '.
	        if (wText.equalsIgnoreCase(SPACE_CHAR)) {
	            return Character.valueOf(' ');
	        } else {
	            // Only the first character counts; for example, ",." yields ','.
	            return Character.valueOf(wText.charAt(0));
	        }
	    } else {
	        return null;
	    }
	}
	
	private static Integer getChildInt(Element aElmt, String aNodeName) {
        String wText = getChildText(aElmt, aNodeName);
        if (wText != null && wText.length() > 0) {
            try {
            	// A non-numeric value such as "abc" returns null instead of throwing, and isValid
            	// then fails.
            	return Integer.valueOf(wText);
            } catch (Exception e) {
            	return null;
            }
        }
        return null;
	}
}
