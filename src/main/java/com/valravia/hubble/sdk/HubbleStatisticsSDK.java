package com.valravia.hubble.sdk;

import android.content.Context;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.HttpException;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.hubble.sdk.upgrade.AppCheckUpdateCallback;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Page and event statistics of the maker's Hubble service, and its app update check.
 * The Hubble report and update service has no address in this build: events are kept in the
 * counters below (and logged when the log level is not off), an update check fails with
 * HttpException -1, and device ids are made on this device.
 */
public class HubbleStatisticsSDK {
    private static final String TAG = "Hubble";

    private static AppInfo sAppInfo = new AppInfo();
    private static ReportMode sReportMode = ReportMode.delay;
    private static LogLevel sLogLevel = LogLevel.off;
    private static boolean sRestrictNetwork;
    private static int sReportNetwork;
    private static boolean sTimeTaskRunning;
    private static String sAid;
    private static final HashMap<String, Integer> sEventCounts = new HashMap<>();

    public interface OaidCallback {
        void onResult(int code, String oaid);
    }

    public interface DidCallback {
        void onResult(String did);
    }

    public static void setDebug(LogLevel level) {
        sLogLevel = level;
    }

    public static void setRestrictNetwork(boolean restrict) {
        sRestrictNetwork = restrict;
    }

    public static void setReportNetwork(int networkMask) {
        sReportNetwork = networkMask;
    }

    public static void initSDK(Context context, AppInfo appInfo, ReportMode mode) {
        sAppInfo = appInfo != null ? appInfo : new AppInfo();
        sReportMode = mode;
    }

    public static void setUserId(String userId) {
        sAppInfo.userId = userId;
    }

    public static void setCityId(String cityId) {
        sAppInfo.cityId = cityId;
    }

    public static void setLatitude(String latitude) {
        sAppInfo.latitude = latitude;
    }

    public static void setLongitude(String longitude) {
        sAppInfo.longitude = longitude;
    }

    public static synchronized String getAid() {
        if (sAid == null) sAid = UUID.randomUUID().toString();
        return sAid;
    }

    public static void getOaid(OaidCallback callback) {
        if (callback != null) callback.onResult(0, getAid());
    }

    public static void getDid(DidCallback callback) {
        if (callback != null) callback.onResult(getAid());
    }

    public static void startTimeTask() {
        sTimeTaskRunning = true;
    }

    public static void stopTimeTask() {
        sTimeTaskRunning = false;
    }

    public static void onCreate(Context context, String sku, boolean autoSend) {
        if (autoSend) record("page_create", sku);
    }

    public static void onNewIntent(Context context, String sku, boolean autoSend) {
        if (autoSend) record("page_new_intent", sku);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onDestroy(Context context) {
    }

    public static void onEvent(Context context, String eventType, String eventId, String label,
                               HashMap<String, String> properties) {
        record(eventType, eventId);
    }

    public static void onEvent(Context context, String eventType, String eventId, String label,
                               String sku, HashMap<String, String> properties) {
        record(eventType, eventId);
    }

    public static void onEventV2(Context context, String eventType, String eventId, String traceId) {
        record(eventType, eventId);
    }

    public static void initiativeReportJumpStatistics(Context context, String sku, String pageType, String url) {
        record("jump", pageType);
    }

    public static void checkUpdate(Context context, int appType, String version, String channel,
                                   AppCheckUpdateCallback callback) {
        if (callback != null) callback.onFailure(new HttpException(-1, "no update service"));
    }

    /** Downloads url to apkFile and reports to the callback. */
    public static void downloadApk(String url, File apkFile, BJDownloadCallback callback) {
        new BJNetRequestManager(new BJNetworkClient.Builder().build())
                .newDownloadCall(url, apkFile, null).executeAsync(apkFile, callback);
    }

    private static synchronized void record(String type, String id) {
        String key = type + "/" + id;
        Integer n = sEventCounts.get(key);
        sEventCounts.put(key, n == null ? 1 : n + 1);
        if (sLogLevel != LogLevel.off) Log.d(TAG, key);
    }
}
