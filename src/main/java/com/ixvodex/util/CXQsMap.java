package com.ixvodex.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Query string {@code a=1&b=2&flag} parsed as a map with unique keys (the last value wins), in the order
 * of the query string. Parsing rules: see {@link CXQsList}. Values are never null.
 */
public class CXQsMap {

    private final Map<String, String> pMap = new LinkedHashMap<>();

    private CXQsMap(String aQs, boolean aLowKeys, boolean aLowValues) {
        for (Map.Entry<String, String> xEntry : CXQsList.parse(aQs)) {
            String wKey = aLowKeys ? xEntry.getKey().toLowerCase(Locale.ROOT) : xEntry.getKey();
            String wValue = aLowValues ? xEntry.getValue().toLowerCase(Locale.ROOT) : xEntry.getValue();
            pMap.put(wKey, wValue);
        }
    }

    /**
     * @return the parsed query string, as written
     */
    public static CXQsMap newQs(String aQs) {
        return new CXQsMap(aQs, false, false);
    }

    /**
     * @return the parsed query string, keys and values in lower case
     */
    public static CXQsMap newQsLowCase(String aQs) {
        return new CXQsMap(aQs, true, true);
    }

    /**
     * @return the parsed query string, keys in lower case
     */
    public static CXQsMap newQsKeyLowCase(String aQs) {
        return new CXQsMap(aQs, true, false);
    }

    /**
     * @return the entries, in the order of the query string
     */
    @SuppressWarnings("unchecked")
    public Map.Entry<String, String>[] getEntries() {
        return pMap.entrySet().toArray(new Map.Entry[0]);
    }

    /**
     * @return the value of the key, or null when absent
     */
    public String getValue(String aKey) {
        return pMap.get(aKey);
    }

    /**
     * @return the number of keys
     */
    public int size() {
        return pMap.size();
    }

    @Override
    public String toString() {
        return pMap.toString();
    }
}
