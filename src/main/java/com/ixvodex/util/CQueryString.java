package com.ixvodex.util;

import java.util.Map;

/**
 * Query string {@code a=1&b=2} parsed as properties (the last value of a key wins).
 * Parsing rules: see {@link CXQsList} (no URL decoding, "" for a key without '=').
 */
public class CQueryString extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    /**
     * @param aQs the query string (may be null)
     */
    public CQueryString(String aQs) {
        for (Map.Entry<String, String> xEntry : CXQsList.parse(aQs)) {
            setProperty(xEntry.getKey(), xEntry.getValue());
        }
    }
}
