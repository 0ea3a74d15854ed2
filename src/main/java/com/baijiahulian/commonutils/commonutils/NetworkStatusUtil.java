package com.baijiahulian.commonutils.commonutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's network.
 */
public class NetworkStatusUtil {
    public static final int NETWORK_NONE = -1;

    /** ConnectivityManager.TYPE_* of the connected network, NETWORK_NONE when there is none. */
    public static int getNetWorkType(Context context) {
        if (context == null) return NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetWorkType(context) != NETWORK_NONE;
    }

    public static String getNetworkTypeString(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case NETWORK_NONE:
                return "none";
            default:
                return "other";
        }
    }
}
