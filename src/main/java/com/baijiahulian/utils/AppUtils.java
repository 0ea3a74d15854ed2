/*
 * Static helpers that query Android system services and the package manager about the running app:
 * foreground state, launcher class, screen state, version, manifest meta-data and device
 * identifiers. Every method takes a Context or reads Build fields and keeps no state beyond a log
 * tag. Package manager failures are logged and become null, an empty string or -1. getDeviceInfo
 * combines several identifiers into one JSON string.
 */
package com.baijiahulian.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baijiahulian.common.utils.StringUtils;

import java.util.List;

public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * Asks for only the front task and tests whether its top activity's fully qualified class
     * name, not its package, starts with the fixed prefix below. No tasks or a non-matching name
     * gives false.
     */
    public static boolean isRunningForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        String packageName = "com.dralania";

        String currentPackageName = null;
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            currentPackageName = topActivity.getClassName();
        }
        if (currentPackageName != null && currentPackageName.startsWith(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks for the process named after this app's package, and the first match decides.
     * IMPORTANCE_BACKGROUND gives false and any other importance gives true. If no process
     * matches, the result is false.
     */
    public static boolean isRunningForeground2(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appList) {
            if (runningAppProcessInfo.processName.equals(context.getPackageName())) {
                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    MyLog.d("background", runningAppProcessInfo.processName);
                    return false;
                } else {
                    MyLog.i("foreground", runningAppProcessInfo.processName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the class named by the launch intent's component. If it cannot be found, the failure
     * is logged and null is returned.
     */
    public static Class getLauncherActivity(Context context) {
        String pkg = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        String className = intent.getComponent().getClassName();
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            MyLog.e(TAG, "class not found:" + className);
        }
        return clazz;
    }

    /**
     * check screen on situation, block screen is sleep mode
     *
     * @param context
     * @return
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * get app version name
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // An empty string stands for package info that could not be read.
        PackageInfo packInfo = getPackageInfo(context);
        if (packInfo != null)
            return packInfo.versionName;
        else
            return "";
    }

    /**
     * get app version code
     *
     * @param context
     * @return
     */
    public static int getAppVersionCode(Context context) {
        // -1 marks package info that could not be read.
        PackageInfo packInfo = getPackageInfo(context);
        if (packInfo != null)
            return packInfo.versionCode;
        else
            return -1;
    }

    /**
     * A string entry is returned as is. Otherwise the entry is read as an int and turned into
     * text.
     */
    public static String getMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            // Because Bundle.getInt defaults to 0, a missing key gives "0". An app with no
            // meta-data leaves aBundle null, and the NullPointerException that follows is caught,
            // so null is returned.
            if (aBundle.getString(key) == null) {
                value = String.valueOf(aBundle.getInt(key));
            } else {
                value = aBundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(TAG, "Failed to load meta-data, NameNotFound: "
                    + e.getMessage());
        } catch (NullPointerException e) {
            MyLog.e(TAG, "Failed to load meta-data, NullPointer: "
                    + e.getMessage());
        }
        return value;
    }

    /**
     * get PackageInfo
     *
     * @param context
     * @return
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Flags 0 asks for basic package info only. A missing package is logged and null is
        // returned, which the version getters turn into their defaults.
        PackageInfo pi = null;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                MyLog.e(TAG,
                        "catch exception when get version, e:" + e.getMessage());
            }
        }
        return pi;
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getAppImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getDeviceInfo, this does not catch a SecurityException, so it reaches the caller.
        return tm.getDeviceId();
    }

    /**
     * 拼接Android系统SDK信息 例:android19
     *
     * @return
     */
    public static String getOSSDKVersion() {
        String sdk_version;
        // Build.VERSION.SDK holds the API level as a string, which is appended after the prefix.
        sdk_version = "android" + android.os.Build.VERSION.SDK;
        return sdk_version;
    }

    /**
     * 获取型号
     *
     * @return
     */
    public static String getPhoneModel() {
        String sdk_version;
        // Puts the same "android" prefix used for the SDK string in front of the device model.
        sdk_version = "android" + android.os.Build.MODEL;
        return sdk_version;
    }

    /**
     * 获得硬件唯一状态的信息
     *
     * @param context
     * @return
     */
    public static String getDeviceInfo(Context context) {
        // Builds {"mac":..., "device_id":...}. device_id falls back from IMEI to MAC to
        // ANDROID_ID, each used only when the previous one is empty. The placeholder MAC that
        // Android 6 and later give every app names no device, so it counts as empty.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            try {
                // A SecurityException is caught so that the MAC and ANDROID_ID fallbacks below
                // still run.
                device_id = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // The mac field stores the value exactly as reported, including the placeholder. Only
            // the device_id choice skips the placeholder.
            json.put("mac", mac);
            if (StringUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)) {
                device_id = mac;
            }
            if (StringUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            // Any other failure, such as a JSONException from put, ends in null instead of a JSON
            // string.
            e.printStackTrace();
        }
        return null;
    }
}
