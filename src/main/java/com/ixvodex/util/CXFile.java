package com.ixvodex.util;

import java.io.File;
import java.nio.file.Files;

/**
 * A file read and written as bytes.
 */
public class CXFile extends File {

    private static final long serialVersionUID = 1L;

    /**
     * @param aPath the path of the file
     */
    public CXFile(String aPath) {
        super(aPath);
    }

    /**
     * @param aDir the directory
     * @param aName the name of the file in the directory
     */
    public CXFile(CXFileDir aDir, String aName) {
        super(aDir, aName);
    }

    /**
     * @return the whole content of the file
     * @throws Exception when the file cannot be read
     */
    public byte[] readAllBytes() throws Exception {
        return Files.readAllBytes(toPath());
    }

    /**
     * Replaces the content of the file.
     *
     * @param aBytes the new content
     * @throws Exception when the file cannot be written
     */
    public void writeAll(byte[] aBytes) throws Exception {
        Files.write(toPath(), aBytes);
    }
}
