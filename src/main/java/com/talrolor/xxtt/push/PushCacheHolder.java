package com.talrolor.xxtt.push;

import com.talrolor.utils.AppCacheHolder;

/**
 * The module's cache for push ids: values saved for a time (milliseconds), read back while that
 * time has not passed.
 */
public class PushCacheHolder {
    private static PushCacheHolder instance;

    public static synchronized PushCacheHolder getInstance() {
        if (instance == null) {
            instance = new PushCacheHolder();
        }
        return instance;
    }

    public void saveKeyValueForTime(String key, String value, long duration) {
        AppCacheHolder.getAppCacheHolder().saveKeyValueForTime(key, value, duration);
    }

    /**
     * null once the time has passed or when nothing was saved.
     */
    public String getValueForKey(String key) {
        return AppCacheHolder.getAppCacheHolder().getValueForKeyTime(key);
    }
}
