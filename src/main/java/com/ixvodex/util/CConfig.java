package com.ixvodex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ixvodex.tracecli.ITracer;

/**
 * Configuration: properties with typed getters and defaults.
 * A boolean is true for "yes", "true", "1" or "on" (case ignored); a value that is not a number
 * gives the default of the integer getters (and a trace line when a tracer is set).
 */
public class CConfig extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    private transient ITracer pTracer;

    /**
     * @param aTracer the tracer (may be null)
     */
    public CConfig(ITracer aTracer) {
        pTracer = aTracer;
    }

    /**
     * @return the value, or null when absent
     */
    public String getParam(String aKey) {
        return getProperty(aKey);
    }

    /**
     * @return the value, or aDef when absent
     */
    public String getParam(String aKey, String aDef) {
        return getProperty(aKey, aDef);
    }

    /**
     * @return the value without its leading and trailing spaces, or null when absent
     */
    public String getStrParam(String aKey) {
        String wVal = getProperty(aKey);
        return (wVal == null) ? null : wVal.trim();
    }

    /**
     * @return true when the value is a true value, false when absent or another value
     */
    public boolean getBoolParam(String aKey) {
        return isTrueValue(getProperty(aKey));
    }

    /**
     * @return the integer value, or 0 when absent or not a number
     */
    public int getIntParam(String aKey) {
        return getIntParam(aKey, 0);
    }

    /**
     * @return the integer value, or aDef when absent or not a number
     */
    public int getIntParam(String aKey, int aDef) {
        String wVal = getProperty(aKey);
        if (wVal == null || wVal.trim().isEmpty()) {
            return aDef;
        }
        try {
            return Integer.parseInt(wVal.trim());
        } catch (NumberFormatException e) {
            if (pTracer != null) {
                pTracer.trace(this, "Config key[" + aKey + "] value[" + wVal + "] is not an integer, default[" + aDef + "] used");
            }
            return aDef;
        }
    }

    /**
     * @return true for "yes", "true", "1" or "on" (case and spaces ignored)
     */
    public static boolean isTrueValue(String aValue) {
        if (aValue == null) {
            return false;
        }
        String wVal = aValue.trim();
        return wVal.equalsIgnoreCase("yes") || wVal.equalsIgnoreCase("true") || wVal.equals("1") || wVal.equalsIgnoreCase("on");
    }

    /**
     * @param aSep the separator between two pairs
     * @return every key=value pair, sorted by key
     */
    public String toStringDescrFull(String aSep) {
        List<String> wKeys = new ArrayList<>(stringPropertyNames());
        Collections.sort(wKeys);
        StringBuilder wSB = new StringBuilder();
        for (String xKey : wKeys) {
            if (wSB.length() > 0) {
                wSB.append(aSep);
            }
            wSB.append(xKey).append('=').append(getProperty(xKey));
        }
        return wSB.toString();
    }
}
