package com.valravia.common.utils;

import android.util.Log;

/**
 * Log helpers.
 */
public class Logger {

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
