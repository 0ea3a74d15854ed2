package com.dralania.student.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valravia.xg.push.BJPlatformType;
import com.valravia.xg.push.BJPushManager;
import com.valravia.xg.push.callback.BJPushCallback;
import com.valravia.xg.push.model.BJPushMessage;
import com.dralania.student.StudentApplication;
import com.dralania.student.api.PushApi;
import com.dralania.student.push.old.PushCacheHolder;
import com.hk.sdk.common.constant.UrlConstant;
import com.hk.sdk.common.network.ApiListener;
import com.hk.sdk.common.util.MyLog;
import com.hk.sdk.common.util.UserHolderUtil;
import com.hk.sdk.common.util.log.BJRemoteLog;

public class BJSPushManager {

    private static volatile BJSPushManager instance = null;

    private static Context appContext;

    private BJSPushManager() {
    }

    private static final String CHANNEL = "CHANNEL";

    /**
     * Double-checked lazy singleton; instance is volatile so another thread never sees a
     * half-built object.
     */
    public static BJSPushManager getInstance() {
        if (instance == null) {
            synchronized (BJSPushManager.class) {
                if (instance == null) {
                    instance = new BJSPushManager();
                    appContext = StudentApplication.getInstance();
                }
            }
        }

        return instance;
    }

    public void initPush(Context context){

        // Push starts only for a logged-in user; when nobody is logged in this call does nothing,
        // so it has to run again after login.
        if (!UserHolderUtil.getUserHolder().checkLogin()) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating one with an existing id does not
        // add a duplicate, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("defaultChannel", "系统通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        BJPushManager.getInstance().init(context);
        BJPushManager.getInstance().enableDebug(false);
        BJPushManager.getInstance().start(new BJPushCallback() {
            @Override
            public void onReceiveMessage(Context context, BJPushMessage pushMessage) {
                if (pushMessage != null){
                    MyLog.e("xp_tag", pushMessage.toString());
                    BJRemoteLog.handlePushMessage(pushMessage);
                }
            }

            @Override
            public void onStarted(Context context, final BJPlatformType type, final String pushId) {
                Log.e("xp_tag", "push init finish : s = " + pushId + " / typeName = " + type.getName());
                // The token is reported to the server first and cached locally only after the
                // server accepts it.
                sendPushInfo(context, type, pushId);
            }
        });
    }

    public void savePushId(String typeName, String pushId) {
        // Stored under "CHANNEL_<platform name>" for 999 days (999 × 86,400,000 ms ≈ 8.6e10 ms).
        // The L suffix keeps the product in long arithmetic, because it does not fit in an int.
        PushCacheHolder.getInstance().saveKeyValueForTime(CHANNEL + "_" + typeName, pushId, 999 * 86400000L);
    }

    public void sendPushInfo(final Context context, final BJPlatformType type , final String pushId){
        PushApi.setPushInfo(
                context, UserHolderUtil.getUserHolder().getAutoAuth(),
                "",
                pushId,
                type.getId() + "",
                UrlConstant.BAIDU_PUSH_STATUS,
                new ApiListener() {
                    @Override
                    public void onSuccess(Object object, String url, String raw) {
                        savePushId(type.getName(), pushId);
                    }

                    @Override
                    public void onFailed(int errCode, String des) {

                    }
                }
        );
    }

}
