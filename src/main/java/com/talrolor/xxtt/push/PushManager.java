/*
 * A lazily created singleton that starts the push SDK on several platforms and reports a
 * platform's push id to the server. It caches the last reported id per channel so that a later id
 * can be compared against it. getInstance captures the application context once, on first
 * creation, so it must run after that context has been set. Every later init, start and getPushId
 * call reuses the captured context.
 */
package com.talrolor.xxtt.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushManager;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.common.push.BJPushOptions;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.common.Constants;
import com.talrolor.utils.CheckAppLaunchUtil;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.ToutiaoApplication;

public class PushManager {

    private static PushManager instance;
    private static Application appContext;
    private static final String CHANNEL = "CHANNEL";
    private int unread_message_number = 0;
    private int polling_interval = 30;

    private PushManager() {
    }

    /**
     * Double-checked creation, where the second null test inside the lock keeps two threads from
     * both building an instance. appContext is read only on first creation, so a context set
     * afterwards is not picked up.
     */
    public static PushManager getInstance() {

        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                    appContext = (Application) ToutiaoApplication.getContext();
                }
            }
        }
        return instance;
    }

    /**
     * Starts all five platforms in turn with the same options. A failure on one is caught in
     * startPush and does not stop the remaining platforms from starting.
     */
    public void initPush() {
        BJPushOptions pushOptions = new BJPushOptions();
        pushOptions.setDebugMode(Constants.isDeBug);
        pushOptions.setFiltable(true);
        startPush(BJPlatformType.Xiaomi, pushOptions);
        startPush(BJPlatformType.Huawei, pushOptions);
        startPush(BJPlatformType.Jpush, pushOptions);
        startPush(BJPlatformType.Getui, pushOptions);
        startPush(BJPlatformType.Baidu, pushOptions);
    }

    /**
     * init must come before start for the same platform. Any exception is printed and swallowed,
     * which leaves only that platform unstarted.
     */
    private void startPush(BJPlatformType pt, BJPushOptions pushOptions) {
        try {
            BJPushManager.getInstance(appContext).init(pt, pushOptions);
            BJPushManager.getInstance(appContext).start(pt);
            MyLog.i("MYAPPLICATION", "---start----");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPushInfos() {

    }

    private Runnable getUnReadMsgRunnable;

    private Handler handler = new Handler();

    /**
     * Binds the platform's current push id on the server. The id is cached under the channel name
     * only after a successful bind, so after a failed bind isPushIdChanged still compares against
     * the previously cached id.
     */
    public void sendPushInfo(final BJPlatformType pt) {
        new TouTiaoTopicApi().PushBind(pt.getId(), BJPushManager.getInstance(appContext).getPushId(pt), ToutiaoApplication.getContext(), new ApiListener() {
            @Override
            public void onSuccess(Object data, String msg) {
                savePushId(pt.getName(), BJPushManager.getInstance(appContext).getPushId(pt));
                MyLog.d(msg);
            }


            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }


    /**
     * Stores the id under the key from getChannelKey, with a fixed lifetime that the cache
     * interprets.
     */
    public void savePushId(String channel, String pushId) {
        PushCacheHolder.getInstance().saveKeyValueForTime(getChannelKey(channel), pushId, 414254080L);
    }

    /**
     * Returns true when nothing is cached for the channel or the cached id differs. For example,
     * cached "a" with new "a" gives false, and no cached value gives true. pushId must be
     * non-null, because equals is called on it.
     */
    public boolean isPushIdChanged(String channel, String pushId) {
        String k = getChannelKey(channel);
        String oldValue = PushCacheHolder.getInstance().getValueForKey(k);
        if (StringUtils.isEmpty(oldValue) || !pushId.equals(oldValue)) {
            return true;
        }
        return false;
    }

    /**
     * The left operand is a String, so the char is appended as text: channel "x" gives
     * "CHANNEL_x".
     */
    private String getChannelKey(String channel) {
        return CHANNEL + '_' + channel;
    }


    public void handleMessage(Context context, BJPushMessage bjPushMessage) {
        // Falls back to the captured application context when the caller passes null, so the
        // foreground check always has a context to use.
        context = context != null ? context : appContext;
        boolean isRunningForeground = CheckAppLaunchUtil.isRunningForeground(context);

        if (!isRunningForeground) {
            showNotification(context, bjPushMessage);
        } else {
            showNotification(context, bjPushMessage);
        }
    }



    public void showNotification(Context context, BJPushMessage bjPushMessage) {

    }

    public int getUnread_message_number() {
        return unread_message_number;
    }

}
