/*
 * Stores string values in shared preferences with an expiry. Saving a key also records a duration
 * and the save time under derived keys, and reading returns the value only while the elapsed time
 * is below that duration. The instance and the preferences wrapper are static and created lazily
 * by the factory, which must run before any instance method uses them.
 */
package com.baijiahulian.utils;

import android.content.Context;

import com.baijiahulian.common.utils.StringUtils;

public class AppCacheHolder {
    /**
     * Durations are in milliseconds to match System.currentTimeMillis, so DAY is 86,400,000.
     */
    public static final long MINUTE = 1000 * 60;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;

    private static AppCacheHolder utilApp;
    protected static SharedPreferencesUtil share;

    /**
     * The Context is used only by the call that first creates the preferences wrapper; later calls
     * ignore it.
     */
    public static AppCacheHolder getAppCacheHolder(Context appContext) {
        if (utilApp == null) {
            utilApp = new AppCacheHolder();
        }
        if (share == null) {
            share = SharedPreferencesUtil.cerateShare(appContext);
        }
        return utilApp;
    }

    public void clearPlayHistorList() {
        share.clean("play_history");
    }

    /**
     * An empty key is only logged and nothing is written.
     */
    public void saveKeyValueForTime(String key, String value, long time) {
        if (StringUtils.isEmpty(key)) {
            MyLog.e("APPCacheHolder", "key:" + key + "value:" + value);
        } else {
            share.save(key, value);
            share.saveLong(key + "DURATION", time);
            share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
        }
    }

    public String getValueForKey(String key) {
        if (compareTime(key))
            return share.read(key);
        else
            return null;
    }

    /**
     * Worked example: a value saved with time 60,000 at t=1,000,000 gives true at t=1,050,000,
     * because 50,000 is below 60,000. At t=1,060,000 the elapsed time equals the duration, so it
     * gives false.
     */
    public boolean compareTime(String key) {
        if ((share.read(key) != null)
                && (share.readLong(key + "DURATION") > (System
                .currentTimeMillis() - share.readLong(key + "LAST_TIME"))))
            return true;
        else
            return false;
    }
}
