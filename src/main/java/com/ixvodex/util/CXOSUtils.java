package com.ixvodex.util;

import java.nio.charset.Charset;

/**
 * Operating system helpers.
 */
public class CXOSUtils {

    /**
     * @return the name of the default charset of the platform
     */
    public static String getDefaultFileEncoding() {
        return Charset.defaultCharset().name();
    }
}
