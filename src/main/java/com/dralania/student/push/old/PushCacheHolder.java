/*
 * Time-limited string cache on SharedPreferences. saveKeyValueForTime stores a value with two
 * companion entries, key plus DURATION and key plus LAST_TIME. getValueForKey returns the value
 * only while it is younger than its duration, and purges all three entries once it has expired.
 * The holder and its preference store are created lazily on the first getInstance.
 */
package com.dralania.student.push.old;

import com.baijiahulian.common.utils.StringUtils;
import com.dralania.student.MyApplication;
import com.dralania.student.util.SharedPreferencesUtil;

public class PushCacheHolder {

    private static PushCacheHolder pushCacheHolder = null;

    private static SharedPreferencesUtil share = null;

    public static PushCacheHolder getInstance() {
        if (pushCacheHolder == null) {
            synchronized (PushCacheHolder.class) {
                if (pushCacheHolder == null) {
                    pushCacheHolder = new PushCacheHolder();
                }
                if (share == null) {
                    share = SharedPreferencesUtil.cerateShare(
                            MyApplication.getInstance());
                }
            }
        }
        return pushCacheHolder;
    }

    public boolean compareTime(String key) {
        if (share.read(key) != null) {
            long duration = share.readLong(key + "DURATION");
            long currentTime = System.currentTimeMillis();
            // The value is valid while elapsed time is strictly less than duration: saved at 5,000
            // ms with duration 1,000, a read at 5,999 returns the value, and one at 6,000 clears
            // it.
            if (duration > currentTime - share
                    .readLong(key + "LAST_TIME")) {
                return true;
            } else {
                share.clean(key);
                share.clean(key + "DURATION");
                share.clean(key + "LAST_TIME");
                return false;
            }
        } else {
            return false;
        }
    }

    public synchronized String getValueForKey(String key) {
        if (compareTime(key)) {
            return share.read(key);
        } else {
            return null;
        }
    }

    public synchronized void saveKeyValueForTime(String key, String value, long duration) {
        // An empty or null key throws NullPointerException before anything is written.
        if (StringUtils.isEmpty(key)) {
            throw new NullPointerException();
        }
        share.save(key, value);
        share.saveLong(key + "DURATION", duration);
        share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
    }
}
