package com.baijiahulian.hermes.utils;

import android.util.Log;

/**
 * Log lines of the IM engine, tagged with the simple name of the class that writes them.
 */
public class LogHelper {

    public static void info(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void warn(Class<?> clazz, String msg) {
        Log.w(clazz.getSimpleName(), msg);
    }

    public static void error(Class<?> clazz, Throwable e) {
        Log.e(clazz.getSimpleName(), String.valueOf(e.getMessage()), e);
    }
}
