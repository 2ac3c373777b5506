package com.ixvodex.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A text file in UTF-8.
 */
public class CXFileUtf8 extends CXFileText {

    private static final long serialVersionUID = 1L;

    /**
     * @param aPath the path of the file
     */
    public CXFileUtf8(String aPath) {
        super(aPath);
    }

    /**
     * @param aDir the directory
     * @param aName the name of the file in the directory
     */
    public CXFileUtf8(CXFileDir aDir, String aName) {
        super(aDir, aName);
    }

    /**
     * @return UTF-8
     */
    @Override
    protected Charset getCharset() {
        return StandardCharsets.UTF_8;
    }
}
