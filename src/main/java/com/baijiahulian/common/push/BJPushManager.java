package com.baijiahulian.common.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts push channels and keeps the push id each one registered with. No push service runs on
 * this machine, so a started channel has no id (getPushId gives null) until a STARTED broadcast
 * (BJPushReceiver) names one, and no message arrives.
 */
public class BJPushManager {
    private static BJPushManager instance;
    private final Map<BJPlatformType, BJPushOptions> started = new HashMap<BJPlatformType, BJPushOptions>();
    private final Map<BJPlatformType, String> pushIds = new HashMap<BJPlatformType, String>();
    private BJPlatformType currentType;

    public static synchronized BJPushManager getInstance() {
        if (instance == null) {
            instance = new BJPushManager();
        }
        return instance;
    }

    public static BJPushManager getInstance(Context context) {
        return getInstance();
    }

    public void init(BJPlatformType type, BJPushOptions options) {
        started.put(type, options);
    }

    public void start(BJPlatformType type) {
        currentType = type;
    }

    public BJPlatformType getCurrentType() {
        return currentType;
    }

    /** The id a channel registered with (its STARTED broadcast, BJPushReceiver). */
    public void registered(BJPlatformType type, String pushId) {
        pushIds.put(type, pushId);
    }

    public String getPushId(BJPlatformType type) {
        return pushIds.get(type);
    }
}
