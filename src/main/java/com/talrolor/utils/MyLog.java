package com.talrolor.utils;

import android.util.Log;

import com.talrolor.api.common.Constants;

/**
 * Log helper of the news module: writes to logcat only while Constants.isDeBug is on.
 */
public class MyLog {
    private static final String TAG = "XXTT";

    public static void d(Object msg) {
        d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (Constants.isDeBug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (Constants.isDeBug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (Constants.isDeBug) Log.e(tag, String.valueOf(msg));
    }
}
