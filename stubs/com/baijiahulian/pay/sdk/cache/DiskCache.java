// Stand-in for the pay SDK's token cache (com.baijiahulian.pay.sdk), which no registry serves.
// Entries live in memory for the process (the SDK's own storage is not known); an entry whose
// deadline (milliseconds since 1970, 0 for none) has passed is gone.
package com.baijiahulian.pay.sdk.cache;

import java.util.HashMap;
import java.util.Map;

public class DiskCache {
    private static final Map<String, String> VALUES = new HashMap<>();
    private static final Map<String, Long> DEADLINES = new HashMap<>();

    public static synchronized void put(String key, String value, long deadline) {
        VALUES.put(key, value);
        DEADLINES.put(key, deadline);
    }

    /** The value, or null when there is none or it has expired. */
    public static synchronized String getString(String key) {
        Long deadline = DEADLINES.get(key);
        if (deadline != null && deadline > 0 && deadline < System.currentTimeMillis()) {
            delete(key);
            return null;
        }
        return VALUES.get(key);
    }

    public static synchronized void delete(String key) {
        VALUES.remove(key);
        DEADLINES.remove(key);
    }
}
