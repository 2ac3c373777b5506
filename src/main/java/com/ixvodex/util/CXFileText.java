package com.ixvodex.util;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * A text file, read and written in the charset of the platform ({@link CXFileUtf8}: UTF-8).
 * It is written at once ({@link #writeAll(String)}), or through a writer opened by
 * {@link #openWrite()} or {@link #openAppend()}, then {@link #write(String)} and {@link #close()}.
 * Without an open writer, write and writeLine append to the file.
 */
public class CXFileText extends CXFile {

    private static final long serialVersionUID = 1L;

    private transient Writer pWriter;

    /**
     * @param aPath the path of the file
     */
    public CXFileText(String aPath) {
        super(aPath);
    }

    /**
     * @param aDir the directory
     * @param aName the name of the file in the directory
     */
    public CXFileText(CXFileDir aDir, String aName) {
        super(aDir, aName);
    }

    /**
     * @return the charset of the file
     */
    protected Charset getCharset() {
        return Charset.defaultCharset();
    }

    /**
     * @return the whole text of the file
     * @throws Exception when the file cannot be read
     */
    public String readAll() throws Exception {
        return new String(readAllBytes(), getCharset());
    }

    /**
     * @return the lines of the file
     * @throws Exception when the file cannot be read
     */
    public List<String> readLines() throws Exception {
        return Files.readAllLines(toPath(), getCharset());
    }

    /**
     * Opens the file for writing, empty.
     *
     * @throws Exception when the file cannot be opened
     */
    public void openWrite() throws Exception {
        open(false);
    }

    /**
     * Opens the file for writing at its end.
     *
     * @throws Exception when the file cannot be opened
     */
    public void openAppend() throws Exception {
        open(true);
    }

    /**
     * Writes a text (appends it to the file when no writer is open).
     *
     * @param aText the text
     * @throws Exception when the file cannot be written
     */
    public void write(String aText) throws Exception {
        if (pWriter != null) {
            pWriter.write(aText);
            return;
        }
        open(true);
        try {
            pWriter.write(aText);
        } finally {
            close();
        }
    }

    /**
     * Writes a text and a newline.
     *
     * @param aText the text
     * @throws Exception when the file cannot be written
     */
    public void writeLine(String aText) throws Exception {
        write(aText + "\n");
    }

    /**
     * Replaces the content of the file with the text.
     *
     * @param aText the text
     * @throws Exception when the file cannot be written
     */
    public void writeAll(String aText) throws Exception {
        writeAll(aText.getBytes(getCharset()));
    }

    /**
     * Closes the writer, if open.
     *
     * @throws Exception when the file cannot be written
     */
    public void close() throws Exception {
        Writer wWriter = pWriter;
        pWriter = null;
        if (wWriter != null) {
            wWriter.close();
        }
    }

    /**
     * @return the directory of the file
     * @throws Exception never here (subclasses may)
     */
    public CXFileDir getParentDirectory() throws Exception {
        return new CXFileDir(getAbsoluteFile().getParent());
    }

    private void open(boolean aAppend) throws Exception {
        close();
        pWriter = new OutputStreamWriter(new FileOutputStream(this, aAppend), getCharset());
    }
}
