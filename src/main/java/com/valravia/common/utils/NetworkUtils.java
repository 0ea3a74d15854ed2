package com.valravia.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the type of the active network (ConnectivityManager.TYPE_*), -1 until initNetWork is
 * called or when no network is connected.
 */
public class NetworkUtils {

    private static volatile int sCurrentNetwork = -1;

    public static int getCurrentNetwork() {
        return sCurrentNetwork;
    }

    public static void initNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        sCurrentNetwork = info != null && info.isConnected() ? info.getType() : -1;
    }
}
