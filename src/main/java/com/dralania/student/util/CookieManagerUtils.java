package com.dralania.student.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dralania.student.common.Constants;

/**
 * Cookies ("NAME=value") the app's web pages read, set on the web address of the current
 * environment.
 */
public class CookieManagerUtils {

    private static String cookieUrl() {
        return Constants.BASE_WEB_URL;
    }

    public static void setCookie(Context context, String cookie) {
        setCookies(context, cookie);
    }

    public static void setCookies(Context context, String... cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(cookieUrl(), cookie);
        }
        CookieSyncManager.getInstance().sync();
    }

    public static String getCookie(Context context) {
        CookieSyncManager.createInstance(context);
        return CookieManager.getInstance().getCookie(cookieUrl());
    }
}
