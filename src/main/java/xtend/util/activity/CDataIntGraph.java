/*
 * Holds a series of integer samples keyed by calendar instant, each reduced by CDataIntSet to
 * count, min, max, mean and standard deviation, and writes the series as CSV or JSON. Rows are
 * added one date at a time into pMap; both exports walk pMap in its iteration order and delegate
 * the statistic columns of each row to its CDataIntSet, which keeps the header arrays and data
 * columns aligned.
 */
package xtend.util.activity;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import xtend.util.CXtdMiscUtils;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;

// ##########################################################


public class CDataIntGraph extends CDataObj {

    /**
     * CSV headers are date, time and weekday followed by the statistic headers:
     * date;time;weekDay;count;min;max;mean;stdDev, eight in all.
     */
    private static final String[] HEADERS_CSV;
    private static final String[] HEADERS_JSON;
    static {
    	HEADERS_CSV = new String[3 + CDataIntSet.getHeaders().length];
    	HEADERS_CSV[0] = "date";
    	HEADERS_CSV[1] = "time";
    	HEADERS_CSV[2] = "weekDay";

    	int idx = 3;
    	for ( String x : CDataIntSet.getHeaders()) {
    		HEADERS_CSV[idx++] = x;
    	}

        // JSON rows carry the date as a single epoch-millisecond value, so only one leading header
        // precedes the five statistics.
        HEADERS_JSON = new String[1 + CDataIntSet.getHeaders().length];
    	HEADERS_JSON[0] = "date";

    	int idx1 = 1;
    	for ( String x : CDataIntSet.getHeaders()) {
    		HEADERS_JSON[idx1++] = x;
    	}
    }

    public CXtdListMap<GregorianCalendar, CDataIntSet> pMap = new CXtdListMap<GregorianCalendar, CDataIntSet>();

    public String pId;
//-----------------------------------------------------------------------------------------------
    public void setId(final String anId) {
        pId = anId;
    }
    public String getId() {
        return pId;
    }

    public CXtdListMap<GregorianCalendar, CDataIntSet> getmap() {
		return pMap;
	}


    //-----------------------------------------------------------------------------------------------
    public int nbEntries() {
        return pMap.size();
    }

    //-----------------------------------------------------------------------------------------------
    public int dataCount() {
        // Total number of raw samples across all dates, not the number of dates; two entries of 3
        // and 4 samples give 7.
        int res = 0;
        for (Iterator<CXtdListMapEntry<GregorianCalendar, CDataIntSet>> it = getIterator(); it.hasNext(); ) {
            CXtdListMapEntry<GregorianCalendar, CDataIntSet> entry = it.next();
            res += entry.getValue().dataCount();
        }
        return res;
    }

    //-----------------------------------------------------------------------------------------------
    public void add(final GregorianCalendar aDate, final CXtdList<Integer> aData) {
        if (aData != null) {
            add(aDate, aData.getList());
        }
    }

    //-----------------------------------------------------------------------------------------------
    public void add(final GregorianCalendar aDate, final List<Integer> aData) {
        // Entries without a date are dropped; a null sample list still yields an entry with an
        // empty set.
        if (aDate!= null) {
            pMap.add(aDate, new CDataIntSet(aData));
        }
    }

    //-----------------------------------------------------------------------------------------------
    public Iterator<CXtdListMapEntry<GregorianCalendar, CDataIntSet>> getIterator() {
        return pMap.iterator();
    }

    //---------------------------------------------------------------------------------
    public StringBuilder toCsv(StringBuilder aRes) {
        if (aRes == null) {
            aRes = new StringBuilder();
        }

        // Every header is followed by ';', including the last, matching the trailing separator
        // CDataIntSet writes after each statistic.
        for (String h : HEADERS_CSV) {
            aRes.append(h).append(";");
        }
        aRes.append("\r\n");

        for (Iterator<CXtdListMapEntry<GregorianCalendar, CDataIntSet>> it = getIterator(); it.hasNext(); ) {
            CXtdListMapEntry<GregorianCalendar, CDataIntSet> entry = it.next();
            GregorianCalendar date = entry.getKey();
            aRes.append(CXtdMiscUtils.date2X3Str(date)).append(";");
            aRes.append(CXtdMiscUtils.date2TimeStr(date, true)).append(";");
            // DAY_OF_WEEK runs from 1 for Sunday to 7, which lines up with the array whose index 0
            // is an empty placeholder.
            aRes.append(CDataRow.DAYS_OF_WEEK_SHORT[date.get(Calendar.DAY_OF_WEEK)]).append(";");
            entry.getValue().toCsv(aRes);
            aRes.append("\r\n");
        }
        return aRes;
    }


    //---------------------------------------------------------------------------------
    public String toCsv() {
        return toCsv(new StringBuilder()).toString();
    }

    //---------------------------------------------------------------------------------
    @Override
    public JSONStringer toJSON(JSONStringer aWriter) throws JSONException {
        // The base call only supplies a new writer when none is given; the graph then writes a
        // single object into it.
        aWriter = super.toJSON(aWriter);

        aWriter.object();


        aWriter.key("headers").value(HEADERS_JSON);
        aWriter.key("count").value(dataCount());

        aWriter.key("grid");
        aWriter.array();
        for (Iterator<CXtdListMapEntry<GregorianCalendar, CDataIntSet>> it = getIterator(); it.hasNext(); ) {
            CXtdListMapEntry<GregorianCalendar, CDataIntSet> entry = it.next();
            aWriter.array();
            // Each grid row is an array starting with the epoch milliseconds, then count, min,
            // max, mean and stdDev in HEADERS_JSON order.
            aWriter.value(entry.getKey().getTime().getTime());
            entry.getValue().appendToJSONArray(aWriter);
            aWriter.endArray();
        }
        aWriter.endArray();
        aWriter.endObject();
        return aWriter;
    }

}
