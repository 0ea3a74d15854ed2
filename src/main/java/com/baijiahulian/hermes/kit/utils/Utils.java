package com.baijiahulian.hermes.kit.utils;

import android.content.Context;

import com.baijiahulian.utils.Md5Util;

/**
 * Helpers of the chat screens.
 */
public class Utils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A file name for the download of url: the MD5 of the url, so one url always maps to one file. */
    public static String generatorNameFromUrl(String url) {
        return Md5Util.getMD5Str(url == null ? "" : url);
    }
}
