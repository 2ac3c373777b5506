package com.ixvodex.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception helpers.
 */
public class CException {

    /**
     * @param aThrowable an exception (may be null)
     * @return the exception with its stack trace and its causes, as text
     */
    public static String eInString(Throwable aThrowable) {
        if (aThrowable == null) {
            return "";
        }
        StringWriter wSW = new StringWriter();
        try (PrintWriter wPW = new PrintWriter(wSW)) {
            aThrowable.printStackTrace(wPW);
        }
        return wSW.toString();
    }
}
