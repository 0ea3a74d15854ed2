/*
 * Manages push for the signed-in user. initPush creates the notification channel and starts the
 * BJPlatformType.Baidu channel. sendPushInfo reports the channel's push id to the server and
 * caches it on success, and isPushIdChanged compares a new id against that cache. Incoming
 * messages go through handleMessage, which parses the JSON into a BJPushModel and hands it to the
 * top BaseActivity or BaseFragmentActivity, or else calls showNotification. Cached ids live in
 * PushCacheHolder under CHANNEL_ plus the type name, and the manager is a lazy process-wide
 * singleton.
 */
package com.dralania.student.push;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushManager;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.common.push.BJPushOptions;
import com.dralania.student.ActivityController;
import com.dralania.student.BaseActivity;
import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PushApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.push.old.PushCacheHolder;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

public class BJSPushManager {

    private static volatile BJSPushManager instance = null;

    private static Context appContext;

    private BJSPushManager() {
    }

    /**
     * Prefix of the cache key; savePushId and isPushIdChanged both build CHANNEL_ plus the type
     * name, so the two must stay in step.
     */
    private static final String CHANNEL = "CHANNEL";

    /** Id of the notification channel the push notifications are shown in. */
    private static final String NOTIFICATION_CHANNEL = "defaultChannel";

    /**
     * Double-checked lazy singleton; appContext is taken from MyApplication once, when the
     * instance is first built.
     */
    public static BJSPushManager getInstance() {
        if (instance == null) {
            synchronized (BJSPushManager.class) {
                if (instance == null) {
                    instance = new BJSPushManager();
                    appContext = MyApplication.getInstance();
                }
            }
        }

        return instance;
    }

    public void initPush(Context context){

        // Signed-out users get no push setup at all, so sendPushInfos may still find no current
        // type afterwards and send nothing.
        if (!UserHolderUtil.getUserHolder(context).checkLogin()) {
            return;
        }

        createChannel(context);
        BJPushOptions options = new BJPushOptions();
        options.setDebugMode(false);
        BJPushManager.getInstance(context).init(BJPlatformType.Baidu, options);
        BJPushManager.getInstance(context).start(BJPlatformType.Baidu);
        Log.e("xp_tag", "push init finish : typeName = " + BJPlatformType.Baidu.getName());
    }

    /**
     * On Android O (API 26) and above, registers the channel with IMPORTANCE_DEFAULT. Creating a
     * channel whose id already exists does no harm, which lets showNotification call this again.
     * Below O nothing is created.
     */
    private void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, "系统通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void savePushId(String typeName, String pushId) {
        // Keeps the id for 999 days: 999 × 86,400,000 ms = 86,313,600,000 ms, after which
        // PushCacheHolder drops it and isPushIdChanged reports a change again.
        PushCacheHolder.getInstance().saveKeyValueForTime(CHANNEL + "_" + typeName, pushId, 999 * 86400000L);
    }

    /** True when the channel registered an id other than the one last reported to the server. */
    public boolean isPushIdChanged(String typeName, String pushId) {
        // An expired or never-saved entry reads as null, so any non-null id counts as changed;
        // TextUtils.equals treats two nulls as equal.
        return !TextUtils.equals(pushId, PushCacheHolder.getInstance().getValueForKey(CHANNEL + "_" + typeName));
    }

    /**
     * Sends the getAutoAuth value, an empty field, the id, the platform id as a string and the
     * fixed status constant. Only success updates the cache, so after a failure the old id stays
     * stored and a later comparison still sees a change.
     */
    public void sendPushInfo(final Context context, final BJPlatformType type , final String pushId){
        PushApi.setPushInfo(
                context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                "",
                pushId,
                type.getId() + "",
                Constants.BAIDU_PUSH_STATUS,
                new ApiListener() {
                    @Override
                    public void onSuccess(Object object, String raw) {
                        savePushId(type.getName(), pushId);
                    }

                    @Override
                    public void onFailed(int errCode, String des) {

                    }
                }
        );
    }

    /** Reports the id the channel registered with. */
    public void sendPushInfo(Context context, BJPlatformType type) {
        // Reads the id the push client currently holds for this type and sends it as it is, even
        // if that is null.
        sendPushInfo(context, type, BJPushManager.getInstance(context).getPushId(type));
    }

    /** After sign-in: reports the id of the channel in use, so pushes reach this user. */
    public void sendPushInfos(Context context) {
        BJPlatformType type = BJPushManager.getInstance(context).getCurrentType();
        // No current type means push was never started, so one start is attempted here and the
        // type is read again.
        if (type == null) {
            initPush(context);
            type = BJPushManager.getInstance(context).getCurrentType();
        }
        if (type != null) {
            sendPushInfo(context, type);
        }
    }

    /**
     * Any parse exception becomes null, and both callers drop the message on null.
     */
    private static BJPushModel parse(BJPushMessage pushMessage) {
        try {
            return MyGson.gson.fromJson(pushMessage.message, BJPushModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A pass-through message: the screen in front decides (BaseActivity/BaseFragmentActivity
     * onPushReceive, which shows it unless the screen filters its action); with no such screen it
     * is shown as a notification.
     */
    public void handleMessage(Context context, BJPushMessage pushMessage) {
        MyLog.e("xp_tag", "" + pushMessage.message);
        BJPushModel model = parse(pushMessage);
        if (model == null) {
            return;
        }
        Activity top = ActivityController.getTop();
        if (top instanceof BaseActivity) {
            ((BaseActivity) top).onPushReceive(model, pushMessage);
        } else if (top instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) top).onPushReceive(model, pushMessage);
        } else {
            showNotification(context, pushMessage);
        }
    }

    /**
     * Shows the message in the notification bar; a tap goes to MyPushOnClickReceiver with the
     * address the message names (custom_content.s), its channel and statistics codes.
     */
    public void showNotification(Context context, BJPushMessage pushMessage) {
        BJPushModel model = parse(pushMessage);
        // Without custom_content there is no target for a tap, so nothing is shown.
        if (model == null || model.custom_content == null) {
            return;
        }
        createChannel(context);
        Intent click = new Intent(context, MyPushOnClickReceiver.class);
        click.putExtra("url", model.custom_content.s);
        click.putExtra("cc", model.custom_content.cc);
        click.putExtra("trace_code", model.custom_content.trace_code);
        click.putExtra("platform", pushMessage.platform == null ? "" : pushMessage.platform.getId() + "");
        // The current time, cut to int, is both the PendingIntent request code and the
        // notification id. Each message therefore gets its own extras and its own notification
        // instead of replacing the last one; two posts in the same millisecond would share both.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(TextUtils.isEmpty(model.title) ? context.getString(R.string.app_name) : model.title)
                .setContentText(model.description)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }

}
