/*
 * Initializes the statistics SDK with this app's identity: channel, cached city, version, device
 * id, login state and cached location go into an AppInfo, the SDK switches are set, and then
 * initSDK is called in delayed report mode.
 */
package com.dralania.student.util;

import android.content.Context;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.dralania.student.common.Constants;

public class HubbleUtils {
    /**
     * Hubble信息初始化
     */
    public static void initHubbleStatistic(Context context, int serviceType){
        AppInfo mHubbleAppInfo=new AppInfo();
        mHubbleAppInfo.channel= Constants.CHANNEL_ID;
        mHubbleAppInfo.cityId = AppCacheHolder.getAppCacheHolder(context).
                getValueForKey("CACHE_CITY_ID");
        mHubbleAppInfo.userRole="student";
        mHubbleAppInfo.version= AppUtils.getAppVersionName(context);
        mHubbleAppInfo.devicePlatform= DevicePlatform.AndroidPhone;
        mHubbleAppInfo.type="student";
        // 服务环境为1时SDK使用0，否则使用1
        mHubbleAppInfo.environment= serviceType== Constants.APP_CONFIG_STATUS_FORMAL ? 0:1;
        mHubbleAppInfo.deviceId=Constants.IMEI;
        // userId is the logged-in user's number, or null for a guest.
        if(UserHolderUtil.getUserHolder(context).checkLogin())
        mHubbleAppInfo.userId = UserHolderUtil.getUserHolder(context).getUser().number;
        else
        mHubbleAppInfo.userId = null;
        String lng= AppCacheHolder.getAppCacheHolder(context).getValueForKey("LONGITUDE");
        String lat=AppCacheHolder.getAppCacheHolder(context).getValueForKey("LATITUDE");
        // Only a null cache entry falls back to the default coordinates; any stored value is
        // passed through as is.
        if(lng==null)
         mHubbleAppInfo.longitude= Constants.DEFAULT_LNG;
        else
            mHubbleAppInfo.longitude=lng;
        if(lat==null)
         mHubbleAppInfo.latitude= Constants.DEFAULT_LAT;
        else
         mHubbleAppInfo.latitude=lat;
        // Logging is turned off and the network settings are applied before initSDK is called.
        HubbleStatisticsSDK.setDebug(LogLevel.off);
        HubbleStatisticsSDK.setRestrictNetwork(true);
        HubbleStatisticsSDK.setReportNetwork(14);
        HubbleStatisticsSDK.initSDK(context, mHubbleAppInfo, ReportMode.delay);
    }
}
