package com.dralania.student.util;

import android.util.Log;

import com.dralania.student.common.Constants;

/**
 * Log output, silent in the formal environment (APP_CONFIG_STATUS 1).
 */
public class MyLog {

    private static boolean enabled() {
        return Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL;
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled()) {
            Log.e(tag, "" + msg, tr);
        }
    }
}
