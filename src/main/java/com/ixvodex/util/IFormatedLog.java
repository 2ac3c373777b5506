package com.ixvodex.util;

/**
 * A log that writes formatted entries (titles, lines, texts and errors).
 */
public interface IFormatedLog {

    /**
     * Logs a title line.
     *
     * @param aSender the object that logs
     * @param aTitle the title
     */
    void logTitle(Object aSender, String aTitle);

    /**
     * Logs a line.
     *
     * @param aSender the object that logs
     * @param aLine the line
     */
    void logLine(Object aSender, String aLine);

    /**
     * Logs a text as it is.
     *
     * @param aText the text
     */
    void logText(String aText);

    /**
     * Logs an error message.
     *
     * @param aErr the message
     */
    void logErr(String aErr);

    /**
     * Logs an error with its exception.
     *
     * @param aSender the object that logs
     * @param aTitle the error title
     * @param aThrowable the exception
     */
    void logErr(Object aSender, String aTitle, Throwable aThrowable);
}
