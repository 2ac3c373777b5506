package com.ixvodex.util;

import java.util.Locale;

/**
 * Static text helpers for logs.
 */
public class CStringFacilities {

    /**
     * @return the simple name of the class (used as a segment of configuration prefixes)
     */
    public static String getClasseName(Class<?> aClass) {
        return aClass.getSimpleName();
    }

    /**
     * @return the text formatted with {@link String#format} (Locale.ROOT)
     */
    public static String sprintf(String aFmt, Object... aArgs) {
        return String.format(Locale.ROOT, aFmt, aArgs);
    }

    /**
     * @param aMs a duration in ms
     * @return the duration as "DDD HH:MM:SS.mmm"
     */
    public static String time2StringJJJHHMMSSmmm(long aMs) {
        long wSec = aMs / 1000;
        return String.format(Locale.ROOT, "%03d %02d:%02d:%02d.%03d", wSec / 86400, (wSec / 3600) % 24, (wSec / 60) % 60, wSec % 60, aMs % 1000);
    }

    /**
     * @param aMs a duration in ms
     * @return the duration as "MM:SS.mmm" (the minutes are not limited to 59)
     */
    public static String time2StringMMSSmmm(long aMs) {
        long wSec = aMs / 1000;
        return String.format(Locale.ROOT, "%02d:%02d.%03d", wSec / 60, wSec % 60, aMs % 1000);
    }

    /**
     * @return "name=[value]"
     */
    public static String toStringDescr(String aName, Object aValue) {
        return aName + "=[" + aValue + "]";
    }
}
