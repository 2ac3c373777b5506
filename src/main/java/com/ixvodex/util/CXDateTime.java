package com.ixvodex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static date and time formatting, in the time zone of the machine.
 */
public class CXDateTime {

    /**
     * @param aTime a time in ms since 1970
     * @return "yyyy/MM/dd HH:mm:ss"
     */
    public static String time2DateHour(long aTime) {
        return time2StrAAAAMMJJHHMMSS(aTime, '/');
    }

    /**
     * @param aTime a time in ms since 1970
     * @param aDateSep the separator of the date parts
     * @return "yyyy/MM/dd HH:mm:ss" ('/' replaced by aDateSep)
     */
    public static String time2StrAAAAMMJJHHMMSS(long aTime, char aDateSep) {
        return format("yyyy'" + aDateSep + "'MM'" + aDateSep + "'dd HH:mm:ss", aTime);
    }

    /**
     * @param aTime a time in ms since 1970
     * @param aSep the separator of the time parts
     * @return "HH:mm:ss" (':' replaced by aSep)
     */
    public static String time2StrHHMMSS(long aTime, char aSep) {
        return format("HH'" + aSep + "'mm'" + aSep + "'ss", aTime);
    }

    /**
     * @param aSep the separator of the time parts
     * @return the current time as "HH:mm:ss" (':' replaced by aSep)
     */
    public static String time2StrHHMMSS(char aSep) {
        return time2StrHHMMSS(System.currentTimeMillis(), aSep);
    }

    /**
     * @param aSep the separator of the date parts
     * @return the current date as "dd/MM/yyyy" ('/' replaced by aSep)
     */
    public static String time2StrJJMMAAAA(char aSep) {
        return format("dd'" + aSep + "'MM'" + aSep + "'yyyy", System.currentTimeMillis());
    }

    private static String format(String aPattern, long aTime) {
        return new SimpleDateFormat(aPattern).format(new Date(aTime));
    }
}
