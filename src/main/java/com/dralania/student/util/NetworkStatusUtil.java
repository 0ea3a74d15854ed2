/*
 * Reports network state from the Android connectivity and telephony services. getNetworkStatus
 * combines mobile and Wi-Fi states into one int of bit flags, and isNetworkConnected reads that
 * int against a threshold. getNetworkTypeName classifies the active connection as "wifi" or a
 * mobile generation through getNetworkType. getProvidersName names the carrier from the SIM's IMSI
 * prefix. Each call queries the services afresh, with nothing cached.
 */
package com.dralania.student.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStatusUtil {

    /**
     * Each flag is a distinct power of two, so a mobile value and a Wi-Fi value can be ORed
     * without overlap, and either connected flag is larger than any mix of the others.
     */
    public final static int NET_WORK_3G_DISCONNECTED = 1;
    public final static int NET_WORK_WIFI_DISCONNECTED = 2;
    public final static int NET_WORK_3G_DISCONNECTING = 4;
    public final static int NET_WORK_WIFI_DISCONNECTING = 8;
    public final static int NET_WORK_3G_CONNECTING = 16;
    public final static int NET_WORK_WIFI_CONNECTING = 32;
    public final static int NET_WORK_3G_CONNECTED = 64;
    public final static int NET_WORK_WIFI_CONNECTED = 128;

    public static int getNetworkStatus(Context context) {
        // Zero means the state could not be read or was none of the four states handled below.
        int result_3g = 0;
        int result_wifi = 0;
        int result = 0;

        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 3G
        try {
            // getNetworkInfo returns null on a device without that network type, so getState
            // throws and the empty catch leaves result_3g at 0.
            NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();

            if (mobile == NetworkInfo.State.DISCONNECTED) {
                result_3g = NET_WORK_3G_DISCONNECTED;

            } else if (mobile == NetworkInfo.State.DISCONNECTING) {
                result_3g = NET_WORK_3G_DISCONNECTING;

            } else if (mobile == NetworkInfo.State.CONNECTING) {
                result_3g = NET_WORK_3G_CONNECTING;

            } else if (mobile == NetworkInfo.State.CONNECTED) {
                result_3g = NET_WORK_3G_CONNECTED;

            }

        } catch (Exception e) {
        }

        // WIFI
        try {

            // The same null case leaves result_wifi at 0.
            NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();

            if (wifi == NetworkInfo.State.DISCONNECTED) {
                result_wifi = NET_WORK_WIFI_DISCONNECTED;

            } else if (wifi == NetworkInfo.State.DISCONNECTING) {
                result_wifi = NET_WORK_WIFI_DISCONNECTING;

            } else if (wifi == NetworkInfo.State.CONNECTING) {
                result_wifi = NET_WORK_WIFI_CONNECTING;

            } else if (wifi == NetworkInfo.State.CONNECTED) {
                result_wifi = NET_WORK_WIFI_CONNECTED;

            }

        } catch (Exception e) {
        }

        // 移动网络优先
        if (result_3g == NET_WORK_3G_CONNECTED) {
            // A connected mobile link wins even when Wi-Fi is also connected, and the result then
            // holds only that one flag.
            result = NET_WORK_3G_CONNECTED;

        } else if (result_wifi == NET_WORK_WIFI_CONNECTED) {
            result = NET_WORK_WIFI_CONNECTED;

        } else {
            // With neither link connected, both states are ORed; e.g. Wi-Fi disconnected (2) and
            // mobile connecting (16) give 18.
            result |= result_wifi;
            result |= result_3g;

        }

        return result;
    }

    /**
     * @Description 得到网络连接状态
     */
    public static boolean isNetworkConnected(Context context) {
        // The largest non-connected mix is 32 | 16 = 48, so any value of 64 or more means one link
        // is connected.
        return getNetworkStatus(context) >= NetworkStatusUtil.NET_WORK_3G_CONNECTED;
    }
    
    public static String getNetworkTypeName(Context context){
        // A null context, a null service and a null active network each give "UNKNOWN".
        if(context == null){
            return getNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectMgr == null){
            return getNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if(info == null){
            return getNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI://wifi
            return "wifi";
        case ConnectivityManager.TYPE_MOBILE://2,3g
            // For mobile, the subtype code chooses 2G, 3G or 4G.
            return getNetworkType(info.getSubtype());
        // Other connection types, such as Ethernet, fall through to "UNKNOWN".
        default:
            break;
        }
        return getNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
    }
    
    public static String getNetworkType(int networkType) {
        String networkTypeName = null;
        // Subtypes not listed here, including ones newer than LTE, map to "UNKNOWN" through
        // default.
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            networkTypeName = "UNKNOWN";
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            networkTypeName = "2G";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS: //3
        case TelephonyManager.NETWORK_TYPE_EVDO_0://5
        case TelephonyManager.NETWORK_TYPE_EVDO_A://6
        case TelephonyManager.NETWORK_TYPE_HSDPA://8
        case TelephonyManager.NETWORK_TYPE_HSUPA://9
        case TelephonyManager.NETWORK_TYPE_HSPA://10
        case TelephonyManager.NETWORK_TYPE_EVDO_B://12
        case TelephonyManager.NETWORK_TYPE_EHRPD://14
        case TelephonyManager.NETWORK_TYPE_HSPAP://15
            networkTypeName = "3G";
            break;
        case TelephonyManager.NETWORK_TYPE_LTE: //13
            networkTypeName = "4G";
            break;
        default:
            networkTypeName = "UNKNOWN";
        }
        return networkTypeName;
    }
    
    /**
     * 得到运营商
     * 
     * @param context
     * @return
     */
    public static String getProvidersName(Context context) {
        // Starts empty, but every branch below assigns a name.
        String providersName = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回SIM卡的IMSI
        String IMSI = telManager.getSubscriberId();

        if (IMSI != null) {
            // The first five digits of an IMSI are its country and network code; each listed
            // prefix maps to one carrier, and any other prefix gives 未知运营商.
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                providersName = "中国移动";
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                providersName = "中国联通";
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                providersName = "中国电信";
            }else if(IMSI.startsWith("46020"))
            	{providersName = "中国铁通";}
            else {
                providersName = "未知运营商";
            }
        }else {
            // A null IMSI, such as when there is no SIM, also gives 未知运营商.
            providersName = "未知运营商";
        }
        return providersName;
    }

}
