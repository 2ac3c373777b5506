/*
 * Parses one semicolon-separated activity log line into a record: an epoch-millisecond timestamp
 * in column 0, then type, session, id, OK/KO result and duration in fixed columns, with user,
 * language and type-specific columns after them. The constructor validates the line and sets cols
 * to null when it fails, which isValid reports. Accessors read the parsed fields or trimmed raw
 * columns; toCsv and toJSON write the row from the type column onward with the date expanded, and
 * getHeaders supplies matching per-type header lists, cached in a shared map. date2CsvExcel
 * renders the date as an Excel serial number.
 */
package xtend.util.activity;

import com.ixvodex.util.CXStringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.CXtdMiscUtils;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMap;

// ##########################################################

/**
 * It is created from string line (in log file) with static coordinates (see below)
 * This class provides accessors (type(), ok()...)
 * A StringBuilder CSV with adapted headers can be produced from all that informations
 */
public class CDataRow {

    /**
     * Day-zero reference dates for Excel serial dates in the Windows and Mac 1904 date systems,
     * used by date2CsvExcel.
     */
    private static final GregorianCalendar sExcelWindows = new GregorianCalendar(1899, 11, 30);
    private static final GregorianCalendar sExcelMacOs = new GregorianCalendar(1904, 0, 1);

    // column positions in a log line
    public static int IDX_DATE = 0;
    /**
     * Columns 1 and 2 are not parsed here and are skipped by toCsv and toJSON, which start at the
     * type column.
     */
    public static int IDX_TYPE = 3;
    public static int IDX_SESS = 4;
    public static int IDX_ID = 5;
    public static int IDX_OK = 6;
    public static int IDX_TIME = 7;
    public static int IDX_USER = 8;
    public static int IDX_LANG = 9;
    /**
     * Minimum number of split fields a line needs before it is parsed at all.
     */
    public static int COLS_HEADER = 10;

    // web service columns, after the common header columns

    public static int IDX_WSWC_POOLID = 10;
    public static int IDX_WSWC_X3USER = 11;
    public static int IDX_WSWC_BUSY = 12;
    public static int IDX_WSWC_X3TIME = 13;
    public static int IDX_WSWC_CTX = 14;
    public static int IDX_WSWC_CTX_ID = 15;

    public static final String[] DAYS_OF_WEEK = new String[]{"", "SUNDAY","MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDYA","SATURDAY"};
    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7, hence the empty
     * entry at 0.
     */
    public static final String[] DAYS_OF_WEEK_SHORT = new String[]{"", "SUN","MON","TUE","WED","THU","FRI","SAT"};

    /**
     * Names for columns 3 to 9 in order; the CSV and JSON header arrays prefix them with the date
     * columns each format writes.
     */
    private static final String[] OUTPUT_HEADERS_STD = { "Type","SessId","Id","Result","Duration","User","Lang"};

    private static final String[] OUTPUT_HEADERS_CSV;
    private static final String[] OUTPUT_HEADERS_JSON;
    private static final String[] OUTPUT_HEADERS_WSVC;
    private static final String[] OUTPUT_HEADERS_PAGE;
    private static final String[] OUTPUT_HEADERS_SCRIPT;
    /**
     * Cache of header arrays per upper-case type, with JSON variants keyed by a ';JSON' suffix,
     * filled by getHeaders.
     */
    private static final CXtdMap<String, String[]> HEADERS;

    public GregorianCalendar date = null;
    private String pType;
    private String pSessId;
    private String pId;
    private boolean pOk;
    private int pTime;
    /**
     * Raw split columns; null marks a rejected line.
     */
    public String[] cols = null;

    //---------------------------------------------------------------------------------
    static {
        // CSV rows open with date, time and weekday columns, giving
        // Date;Time;WeekDay;Type;SessId;Id;Result;Duration;User;Lang.
        OUTPUT_HEADERS_CSV = new String[OUTPUT_HEADERS_STD.length + 3];
        OUTPUT_HEADERS_CSV[0] = "Date";
        OUTPUT_HEADERS_CSV[1] = "Time";
        OUTPUT_HEADERS_CSV[2] =  "WeekDay";

        int idx = 3;
    	for ( String x : OUTPUT_HEADERS_STD) {
    		OUTPUT_HEADERS_CSV[idx++] = x;
    	}


    	// JSON rows hold the date as one epoch-millisecond value, so a single Date header precedes
    	// the seven standard ones.
    	OUTPUT_HEADERS_JSON = new String[OUTPUT_HEADERS_STD.length + 1];
    	OUTPUT_HEADERS_JSON[0] = "Date";

    	int idx1 = 1;
    	for ( String x : OUTPUT_HEADERS_STD) {
    		OUTPUT_HEADERS_JSON[idx1++] = x;
    	}

        // Extra headers for columns 10 to 15 of WSC rows.
        OUTPUT_HEADERS_WSVC = new String[] { "PoolId", "X3User","PoolStatus", "X3Duration", "Context","ContextId" };

        // Extra headers for columns 10 and 11 of PAG rows.
        OUTPUT_HEADERS_PAGE = new String[] { "Protocol","Method"};

        OUTPUT_HEADERS_SCRIPT = new String[0];

        HEADERS = new CXtdMap<String, String[]>();
    }


    //---------------------------------------------------------------------------------
    public CDataRow(String aLog) {
        super();
        aLog = CXStringUtils.strFullTrim(aLog);
        // String.split drops trailing empty fields, so 'a;b;;' yields only two columns.
        cols = aLog.split(";");
        // The ten-column minimum is checked before trailing empty fields are restored, so a line
        // whose last columns are empty can be rejected.
        if (cols.length >= COLS_HEADER) {
        // Ajoute les champs vides
            if (aLog.endsWith(";")) {
            // Compte les ;
                int pos = aLog.indexOf(";");
                // The field count is the number of separators plus one: for 'a;b;;' three
                // semicolons give 4, and cols is padded with nulls up to that length, which
                // value() turns into its default.
                int count = 1;
                while (pos != -1) {
                    count++;
                    pos = aLog.indexOf(";", pos + 1);
                }
                if (cols.length < count) {
                    cols = Arrays.copyOf(cols, count);
                }
            }

            // A missing, unparsable or non-positive timestamp leaves dateMs at 0 or below and
            // rejects the line.
            long dateMs = CXtdObjectUtils.str2Long(cols[IDX_DATE], 0L);
            if (dateMs > 0) {
                // Timestamp
                date = new GregorianCalendar();
                date.setTime(new Date(dateMs));

                pType = cols[IDX_TYPE];
                pSessId = cols[IDX_SESS];
                pId = cols[IDX_ID];
                String ok = cols[IDX_OK];
                // The result check ignores case, but pOk is true only for an exact upper-case OK.
                if (ok.equalsIgnoreCase("OK") || ok.equalsIgnoreCase("KO")) {
                    pOk = ok.equals("OK");
                    // A missing or unparsable duration falls back to -1, which rejects the row; a
                    // logged value of -1 is rejected as well.
                    pTime = valueInt(IDX_TIME, -1);
                    if (pTime == -1) {
                        cols = null;
                    }
                }
                else {
                    cols = null;
                }
            }
            else {
                cols = null;
            }
        }
        else {
        	cols = null;
        }
    }


    //---------------------------------------------------------------------------------
    public void destroy() {
        date = null;
        cols = null;
    }



    //---------------------------------------------------------------------------------
    public int length() {

        return cols == null ? 0 : cols.length;
    }


    //---------------------------------------------------------------------------------
    public String value(final int idx) {

        // Out-of-range indexes, rejected rows and padded null columns all give null; present
        // values are trimmed.
        String v = cols != null && idx >= 0 && idx < cols.length ? cols[idx] : null;
        return v == null ? null : CXStringUtils.strFullTrim(v);
    }


    //---------------------------------------------------------------------------------
    public String value(final int idx, final String defVal) {
        String v = value(idx);

        return v == null ? defVal : v;
    }


    //---------------------------------------------------------------------------------
    public String valueStr(final int idx) {
        return value(idx, "");
    }


    //---------------------------------------------------------------------------------
    public int valueInt(final int idx, final int defVal) {
        return CXtdObjectUtils.str2Int(value(idx), defVal);
    }


    //---------------------------------------------------------------------------------
    public String type() {

        return pType;
    }


    //---------------------------------------------------------------------------------
    public String sessId() {

        return pSessId;
    }


    //---------------------------------------------------------------------------------
    public String id() {

        return pId;
    }


    //---------------------------------------------------------------------------------
    public boolean ok() {

        return pOk;
    }


    //---------------------------------------------------------------------------------
    public int timeMs() {

        return pTime;
    }


    //---------------------------------------------------------------------------------
    public String user() {

        // On a valid row the first ten columns come from the split itself, so this returns a
        // non-null string, untrimmed unlike value().
        return cols[IDX_USER];
    }


    //---------------------------------------------------------------------------------
    public String lang() {

        return cols[IDX_LANG];
    }


    //---------------------------------------------------------------------------------
    public String wsvcBusy() {

        // Empty string when the line has no pool status column.
        return valueStr(IDX_WSWC_BUSY);
    }


    //---------------------------------------------------------------------------------
    public int wsvcX3Duration() {

        // Returns 0 when the X3 duration column is absent or not a number.
        return valueInt(IDX_WSWC_X3TIME, 0);
    }

    //---------------------------------------------------------------------------------
    public boolean isValid() {

        return cols != null;
    }

    //---------------------------------------------------------------------------------
    public boolean isPAG() {

        return pType.equals("PAG");
    }

    //---------------------------------------------------------------------------------
    public boolean isWSVC() {

        return pType.equals("WSC");
    }

    //---------------------------------------------------------------------------------
    public boolean isSCT() {

        return pType.equals("SCT");
    }

    //---------------------------------------------------------------------------------
    public boolean isDLK() {

        return pType.equals("DLK");
    }


    //---------------------------------------------------------------------------------
    public boolean dateBelongsTo(final Date aDateMin, final Date aDateMax) {
        // Both bounds are inclusive and a null bound is open, so a pair of nulls accepts every
        // date.
        boolean minOk = true;
        if (aDateMin != null) {
            minOk = dateCompare(aDateMin) >= 0;
        }

        boolean maxOk = true;
        if (aDateMax != null) {
            maxOk = dateCompare(aDateMax) <= 0;
        }

        return maxOk && minOk;
    }

    //---------------------------------------------------------------------------------
    public int dateCompare(final Date aDate) {
        // The sign follows Calendar.compareTo: negative when this row is earlier than aDate; a
        // null argument returns -1.
        if (aDate == null) { return -1; }

        GregorianCalendar gregDate = new GregorianCalendar();
        gregDate.setTime(aDate);
        return date.compareTo(gregDate);
    }

    //---------------------------------------------------------------------------------
    public JSONStringer toJSON(JSONStringer aWriter) throws JSONException {
        if (aWriter == null) {
            aWriter = new JSONStringer();
        }
        // Rejected rows write nothing, leaving the writer as it was.
        if (isValid()) {
            aWriter.array();
            // Output array: epoch milliseconds, then each column from the type onward; duration
            // and, for WSC rows, X3 duration are numbers and the rest are trimmed strings.
            aWriter.value(date.getTime().getTime());
            for (int i = IDX_TYPE; i < cols.length; i++) {
                aWriter.value(colIsNum(i) ? Integer.valueOf(valueInt(i, 0)) : valueStr(i));
            }
        	aWriter.endArray();
        }
        return aWriter;
    }

    //---------------------------------------------------------------------------------
    public String date2CsvExcel(final boolean isMacOS, final String sepDec) {
        if (date == null) { return ""; }

        // Seconds since local midnight; 06:00:00 gives 21600.
        long nbSeconds = date.get(Calendar.HOUR_OF_DAY) * 3600;
        nbSeconds += date.get(Calendar.MINUTE) * 60;
        nbSeconds += date.get(Calendar.SECOND);

        GregorianCalendar dRef = isMacOS ? sExcelMacOs : sExcelWindows;
        // Subtracting the time of day gives local midnight of the row's date; the leftover
        // milliseconds and any daylight-saving offset are well under half a day, so the rounding
        // below yields the whole day count.
        long nbMs = date.getTime().getTime() - (nbSeconds * 1000);
        long refMs = dRef.getTime().getTime();

        // number of whole days since the Excel reference date
        nbMs = Math.round((nbMs - refMs) / 86400000.0);
        // Time of day as millionths of a day: 21600 * 1000000 / 86400 = 250000; adding 1000000 and
        // dropping the first digit keeps six digits with leading zeros, so 06:00 prints as days,
        // sepDec, then 250000.
        long dayFraction = nbSeconds * 1000000L / 86400L;
        return Long.toString(nbMs) + sepDec + Long.toString(1000000L + dayFraction).substring(1);
    }
//---------------------------------------------------------------------------------
    private boolean colIsNum(final int idx) {
        return idx == IDX_TIME || (isWSVC() && idx == IDX_WSWC_X3TIME);
    }

  //---------------------------------------------------------------------------------
    private boolean colNeedsQuote(final int idx) {
        // Only the session id column is written as an Excel text formula.
        return idx == IDX_SESS;
    }

    //---------------------------------------------------------------------------------
    public StringBuilder toCsv(StringBuilder aRes) {
        if (aRes == null) {
            aRes = new StringBuilder();
        }

        if (isValid()) {
            // The date column expands into date, time and weekday fields, matching
            // OUTPUT_HEADERS_CSV.
            aRes.append(CXtdMiscUtils.date2X3Str(date)).append(";");
            aRes.append(CXtdMiscUtils.date2TimeStr(date,true)).append(";");
            aRes.append(DAYS_OF_WEEK_SHORT[date.get(Calendar.DAY_OF_WEEK)]).append(";");

            for  (int i = IDX_TYPE; i < cols.length; i++) {

            	boolean quote = colNeedsQuote(i);
            	if (quote) {
            		// The session id is written as ="..." so a spreadsheet keeps it as text, with
            		// double quotes turned into single quotes so they cannot end the string early.
            		aRes.append("=\"");

            		String t = valueStr(i);
            		t = t.replace('"', '\'');

            		aRes.append(t);
            	}
            	else {
            		aRes.append(colIsNum(i) ? Integer.valueOf(valueInt(i, 0)) : valueStr(i));
            	}

            	if(quote) {
            		aRes.append("\"");
            	}

            	// No separator after the last column, unlike CDataIntSet rows.
            	if (i < cols.length-1) {
            		aRes.append(";");
            	}
            }
        }

        return aRes;
    }


    //---------------------------------------------------------------------------------
    public static String csvGetHeader(final String aType) {
        StringBuilder sb = new StringBuilder();
        // Headers are joined with ';' and no trailing separator, matching the row layout of toCsv.
        final String[] headers = getHeaders(aType, false);

        for (String h : headers) {
            if (sb.length() != 0) {
                sb.append(";");
            }
            sb.append(h);
        }

        return sb.toString();
    }


    //---------------------------------------------------------------------------------
    public static String[] getHeaders(String aType, final boolean aResultAsJSON) {
    	final String[] headerBase = aResultAsJSON ? OUTPUT_HEADERS_JSON : OUTPUT_HEADERS_CSV;

    	// No type gives the base headers only, without caching.
    	if (aType == null || aType.isEmpty()) {
    		return headerBase;
    	}

    	// The type is upper-cased, so 'pag' and 'PAG' share one cache entry.
    	aType = aType.toUpperCase();

    	final String key = aResultAsJSON ? aType + ";JSON" : aType;
    	String[] res = HEADERS.get(key);
        if (res != null) {
        	return res;
        }

        CXtdList<String> x = new CXtdList<String>();
        x.addAll(headerBase);

        // PAG, WSC and SCT add their own columns; any other type, such as DLK, gets only the base
        // list. For PAG in CSV: 3 date columns + 7 standard + Protocol and Method = 12 headers.
        final String[] cmpl = "PAG".equals(aType) ? OUTPUT_HEADERS_PAGE :
        	"WSC".equals(aType) ? OUTPUT_HEADERS_WSVC :
        		"SCT".equals(aType) ? OUTPUT_HEADERS_SCRIPT : null;

        if (cmpl != null) {
        	x.addAll(cmpl);
        }

        res = x.toArray(new String[x.size()]);
        // Stored so later calls for the same type and format return the same array.
        HEADERS.put(key, res);

        return res;
    }
}
