/*
 * Forwards analytics events to MobclickAgent only when Constants.APP_CONFIG_STATUS is the formal
 * status, so other configurations send nothing. The three onEvent overloads match the agent's
 * plain, labelled and map-attribute forms.
 */
package com.baijiahulian.utils;

import android.content.Context;

import com.baijiahulian.api.common.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengAgent {

    private static int appStatusManifest = -1;

    public static final String PAGE_ARTICLE_CHANNEL = "articleChannel";
    public static final String PAGE_INDEX_BANNER = "PageIndexBanner";

    /**
     * The Context is not consulted; the result depends only on the constant.
     */
    private static boolean isFormalStatus(Context context) {
        return Constants.APP_CONFIG_STATUS == Constants.APP_CONFIG_STATUS_FORMAL;
    }

    public static void onEvent(Context context, String eventId) {
        if (isFormalStatus(context)) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        // Logs the label with appStatusManifest before the status check, so it logs in every
        // configuration. appStatusManifest stays -1 because this class never assigns it.
        MyLog.e("umeng", label + ":" + appStatusManifest);
        if (isFormalStatus(context)) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (isFormalStatus(context)) {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }
}
