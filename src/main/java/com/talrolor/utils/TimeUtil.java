package com.talrolor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns millisecond times into the texts the feed and comments show.
 */
public class TimeUtil {
    /**
     * Relative text: under a minute "刚刚", under an hour "N分钟前", under a day "N小时前", under
     * thirty days "N天前", else the date as yyyy-MM-dd.
     */
    public static String convertTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return convertTimeToString("yyyy-MM-dd", time);
    }

    public static String convertTimeToString(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
