package com.ixvodex.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Query string {@code a=1&b=2&flag} parsed as an ordered list of entries; a key may appear several times.
 * Keys and values are kept as written (no URL decoding); a key without '=' has the value "";
 * empty parts are skipped.
 */
public class CXQsList {

    private final List<Map.Entry<String, String>> pEntries;

    private CXQsList(List<Map.Entry<String, String>> aEntries) {
        pEntries = aEntries;
    }

    /**
     * @param aQs the query string (may be null)
     * @return the parsed query string
     */
    public static CXQsList newQs(String aQs) {
        return new CXQsList(parse(aQs));
    }

    /**
     * @return the entries, in the order of the query string
     */
    @SuppressWarnings("unchecked")
    public Map.Entry<String, String>[] getEntries() {
        return pEntries.toArray(new Map.Entry[0]);
    }

    @Override
    public String toString() {
        return pEntries.toString();
    }

    /**
     * @param aQs the query string (may be null)
     * @return its entries in order (values never null)
     */
    static List<Map.Entry<String, String>> parse(String aQs) {
        List<Map.Entry<String, String>> wList = new ArrayList<>();
        if (aQs == null) {
            return wList;
        }
        for (String xPart : aQs.split("&")) {
            if (xPart.isEmpty()) {
                continue;
            }
            int wIdx = xPart.indexOf('=');
            String wKey = (wIdx < 0) ? xPart : xPart.substring(0, wIdx);
            String wValue = (wIdx < 0) ? "" : xPart.substring(wIdx + 1);
            if (!wKey.isEmpty()) {
                wList.add(new AbstractMap.SimpleImmutableEntry<>(wKey, wValue));
            }
        }
        return wList;
    }
}
