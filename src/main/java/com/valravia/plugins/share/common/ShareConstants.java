/*
 * Holds the MobSDK app key and secret, builds the share statistics URL, and initializes MobSDK
 * with either the built-in credentials or the ones passed in.
 */
package com.valravia.plugins.share.common;

import android.content.Context;

import com.valravia.plugins.share.application.ShareAppContext;
import com.mob.MobSDK;

public class ShareConstants {

    /**
     * 商务Appkey
     */
    public final static String APPKEY = "YOUR_MOB_APP_KEY";
    /**
     * 商务APPsecret
     */
    public final static String APPSECRET = "YOUR_MOB_APP_SECRET";

    /**
     * 分享统计接口
     */
    public static String SHARE_STATISTIC() {
        // The URL is plain concatenation, so the host from the share handler needs a trailing
        // slash: a host ending in "/api/" gives "/api/stat/share".
        return ShareAppContext.getInstance().getShareHandler().getApiHost()+ "stat/share";
    }

    public static void initShareSdk(Context context){
        MobSDK.init(context,APPKEY,APPSECRET);
    }

    public static void initShareSdk(Context context,String appkey,String appSecret){
        MobSDK.init(context,appkey,appSecret);
    }
}
