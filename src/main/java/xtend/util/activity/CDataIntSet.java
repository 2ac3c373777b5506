/*
 * Wraps an array of integers and derives count, min, max, mean, variance and standard deviation
 * through CXtdStats, computing each statistic on first use and caching it in a field. Mean,
 * variance and standard deviation are rounded to one decimal. The same five values, in HEADERS
 * order, are written as CSV fields or JSON array items so they can follow a date column in
 * CDataIntGraph rows.
 */
package xtend.util.activity;

import org.json.JSONException;
import org.json.JSONStringer;

import java.util.List;

import xtend.util.CXtdMiscUtils;
import xtend.util.CXtdStats;

// ##########################################################

public class CDataIntSet extends CDataObj {

    /**
     * Order of the statistic columns written by toCsv and appendToJSONArray; both keep this order.
     */
    private static final String[] HEADERS = {"count","min","max","mean","stdDev"};

    public int[] values;
    public String pId;
//-----------------------------------------------------------------------------------------------

    public static String[] getHeaders() {
		return HEADERS;
	}

	/**
	 * NaN and Integer.MIN_VALUE serve as not-yet-computed markers for the cached statistics.
	 */
	private Double pMean = Double.NaN;
    private Integer pMax = Integer.MIN_VALUE;
    private Integer pMin = Integer.MIN_VALUE;
    private Double pVar = Double.NaN;
    private Double pStddev = Double.NaN;


    //-----------------------------------------------------------------------------------------------
    public CDataIntSet(final List<Integer> aLst) {
        // A null list becomes an empty array; otherwise the boxed values are converted into an int
        // array.
        this(aLst == null ? new int[0] : CXtdMiscUtils.toPrimitive(aLst.toArray(new Integer[aLst.size()])));
    }

    //-----------------------------------------------------------------------------------------------
    public CDataIntSet(final int[] aVal) {
        values = aVal == null ? new int[0] : aVal;
    }


    //-----------------------------------------------------------------------------------------------
    public int dataCount() {
    	return values.length;
    }

    //-----------------------------------------------------------------------------------------------
    public void setId(final String anId) {
        pId = anId;
    }
    public String getId() {
        return pId;
    }

    //-----------------------------------------------------------------------------------------------
    public double mean() {
        // Computed once and cached; a NaN result leaves the marker in place, so the computation
        // runs again on the next call.
        if (Double.isNaN(pMean)) {
            pMean = fomatDbl(CXtdStats.mean(values));
        }
        return pMean;
    }

    //-----------------------------------------------------------------------------------------------
    public int max() {
        if (pMax == Integer.MIN_VALUE) {
            pMax = CXtdStats.max(values);
        }
        return pMax;
    }

    //-----------------------------------------------------------------------------------------------
    public int min() {
        if (pMin == Integer.MIN_VALUE) {
            pMin = CXtdStats.min(values);
        }
        return pMin;
    }

    //-----------------------------------------------------------------------------------------------
    public double var() {
        if (Double.isNaN(pVar)) {
            pVar = fomatDbl(CXtdStats.var(values));
        }
        return pVar;
    }

    //-----------------------------------------------------------------------------------------------
    private static double fomatDbl(double d) {
        int nbDec = 10;
        // Rounds to one decimal: 3.14159 becomes round(31.4159) = 31, then 31 / 10 = 3.1.
        return ((double)Math.round(d* nbDec)) / nbDec;
    }

    //-----------------------------------------------------------------------------------------------
    public double stddev() {
        if (Double.isNaN(pStddev)) {
            pStddev = fomatDbl(CXtdStats.stddev(values));
        }
        return pStddev;
    }

    //---------------------------------------------------------------------------------
    public StringBuilder toCsv(StringBuilder aRes) {
        if (aRes == null) {
            aRes = new StringBuilder();
        }

        // Writes count, min, max, mean and stdDev, each followed by ';'; NaN statistics and a
        // minimum equal to Integer.MIN_VALUE become empty fields.
        aRes.append(Integer.toString(values.length)).append(";");
        aRes.append(min() == Integer.MIN_VALUE ? "" : Integer.toString(min())).append(";");
        aRes.append(max() == Integer.MAX_VALUE ? "" : Integer.toString(max())).append(";");
        aRes.append(Double.isNaN(mean())? "" : Double.toString(mean())).append(";");
        aRes.append(Double.isNaN(stddev()) ? "" : Double.toString(stddev())).append(";");

        return aRes;
    }

    //---------------------------------------------------------------------------------
    @Override
    public JSONStringer toJSON(JSONStringer aWriter) throws JSONException {
        aWriter = super.toJSON(aWriter);

        // Standalone output wraps the five values in their own array.
        aWriter.array();
        appendToJSONArray(aWriter);
        aWriter.endArray();
        return aWriter;
    }

    //---------------------------------------------------------------------------------
    public JSONStringer appendToJSONArray(JSONStringer aWriter) throws JSONException {
    	// Writes only the five values without opening an array, so the caller supplies the
    	// enclosing array; a null writer is returned unchanged.
    	if (aWriter == null) {
    		return aWriter;
    	}

        aWriter.value(values.length);
        aWriter.value(min() == Integer.MIN_VALUE ? 0L : min());
        aWriter.value(max() == Integer.MAX_VALUE ? 0L : max());
        // NaN is replaced with 0 because JSONStringer rejects non-finite numbers.
        aWriter.value(Double.isNaN(mean()) ? 0D : mean());
        aWriter.value(Double.isNaN(stddev()) ? 0D : stddev());
        return aWriter;
    }
}
