package com.ixvodex.util;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Static file helpers.
 */
public class CFileFacilities {

    /**
     * @param aFile a text file (charset of the platform)
     * @return the whole text of the file
     * @throws Exception when the file cannot be read
     */
    public static String getFileDataString(File aFile) throws Exception {
        return new String(Files.readAllBytes(aFile.toPath()), Charset.defaultCharset());
    }
}
