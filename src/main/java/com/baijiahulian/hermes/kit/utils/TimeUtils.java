package com.baijiahulian.hermes.kit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time shown above chat messages.
 */
public class TimeUtils {
    /** Messages closer than this (5 minutes) share one time stamp. */
    private static final long CLOSE_ENOUGH_MS = 5 * 60 * 1000;

    public static Calendar format(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getFormatDateTime(Calendar time) {
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Date date = time.getTime();
        if (sameDay(time, now)) return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (sameDay(time, yesterday)) return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
    }
}
