package com.ixvodex.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log written in a UTF-8 text file: {@code <dir>/<buildFileName(fieldID)>.log}.
 * Every entry starts with {@code yyyy-MM-dd HH:mm:ss.SSS [fieldID]}, then the simple class name of the
 * sender and the text; {@link #logText(String)} writes the text as it is. The file is prepared by
 * {@link #initFile()} before the first entry. A log that cannot be written is ignored.
 */
public abstract class CFormatedLog implements IFormatedLog {

    private final static String FILE_EXT = ".log";

    private final String pFieldID;
    private final String pFilePath;
    private boolean pInitDone = false;

    /**
     * @param aFieldID the tag of the entries
     * @param aLogDirPath the directory of the log file
     */
    public CFormatedLog(String aFieldID, String aLogDirPath) {
        pFieldID = aFieldID;
        pFilePath = new File(aLogDirPath, buildFileName(aFieldID) + FILE_EXT).getPath();
    }

    /**
     * Prepares the log file: creates its directory.
     */
    protected void initFile() {
        new CXFileDir(new File(pFilePath).getAbsoluteFile().getParent()).createHierarchy();
    }

    /**
     * @return the full path of the log file
     */
    public String getFilePath() {
        return pFilePath;
    }

    /**
     * @param aText the text of an entry
     * @return the text to write in the file
     */
    protected abstract String formatText(String aText);

    /**
     * @param aFileID the tag of the entries
     * @return the name of the log file, without extension
     */
    protected abstract String buildFileName(String aFileID);

    @Override
    public void logTitle(Object aSender, String aTitle) {
        writeEntry(aSender, CXDescrUtil.descrAddTitle(aTitle).toString());
    }

    @Override
    public void logLine(Object aSender, String aLine) {
        writeEntry(aSender, aLine);
    }

    @Override
    public void logText(String aText) {
        write(formatText(aText));
    }

    @Override
    public void logErr(String aErr) {
        writeEntry(null, "ERROR " + aErr);
    }

    @Override
    public void logErr(Object aSender, String aTitle, Throwable aThrowable) {
        writeEntry(aSender, "ERROR " + aTitle + "\n" + CException.eInString(aThrowable));
    }

    private void writeEntry(Object aSender, String aText) {
        StringBuilder wSB = new StringBuilder();
        wSB.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        wSB.append(" [").append(pFieldID).append("] ");
        if (aSender != null) {
            wSB.append(aSender.getClass().getSimpleName()).append(' ');
        }
        wSB.append(aText);
        write(formatText(wSB.toString()));
    }

    private synchronized void write(String aText) {
        try {
            if (!pInitDone) {
                pInitDone = true;
                initFile();
            }
            new CXFileUtf8(pFilePath).write(aText);
        } catch (Exception e) {
            // a log that cannot be written is ignored
        }
    }
}
