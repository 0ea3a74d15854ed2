/*
 * Handles messages from the push service. Each payload is parsed from JSON into a BJPushModel and
 * then handled by message type. Pass-through and notification-arrival messages record receipt
 * statistics, plus a Hubble event when a trace code is present, and pass-through messages are also
 * forwarded to BJSPushManager. A notification click routes the payload's target URL straight into
 * the running app or, when no activity exists, through a sticky event and the launcher screen.
 * onStarted re-sends push registration info when the platform's push id has changed.
 */
package com.dralania.student.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushMessage;
import com.baijiahulian.common.push.receiver.BJPushReceiver;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.ActivityController;
import com.dralania.student.BJActionUtil;
import com.dralania.student.activity.LauncherActivity;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BJPushModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BJPushMessageReceiver extends BJPushReceiver {
    private static final String TAG = BJPushMessageReceiver.class.getSimpleName();

    @Override
    protected void onReceivePushMessage(Context context, BJPushMessage bjPushMessage) {
        MyLog.e(TAG, bjPushMessage.platform.name() + ":" + bjPushMessage.message);

        BJPushModel pushModel = null;
        // A malformed payload leaves pushModel null. Statistics are then skipped, but pass-through
        // messages are still forwarded and clicks are ignored.
        try {
            pushModel = MyGson.gson.fromJson(bjPushMessage.message, new TypeToken<BJPushModel>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bjPushMessage.type == BJPushMessage.MessageType.PassThrough) {
            /** 透传消息 */
            if (pushModel != null) {
                //推送接收成功，统计
                StatisticApi.statisticPush(context, "receive", bjPushMessage.platform.getId() + "", pushModel.custom_content.cc);
                // The Hubble event is sent only for a trace code that is neither null nor empty.
                String traceCode = pushModel.custom_content.trace_code;
                if (!TextUtils.isEmpty(traceCode)) {
                    HashMap<String, String> mapUpLoad = new HashMap<>();
                    mapUpLoad.put("trace_code", traceCode);
                    HubbleStatisticsSDK.onEvent(context,
                            Constants.Hubble_EVENT_TYPE_CLICK,
                            "push_receive",
                            "",
                            mapUpLoad);
                }
            }
            // Runs for every pass-through message, whether or not the payload parsed.
            BJSPushManager.getInstance().handleMessage(context, bjPushMessage);
        } else if (bjPushMessage.type == BJPushMessage.MessageType.NotificationMessageArrived) {
            /** 通知栏消息到达 */
            if (pushModel != null) {
                String traceCode = pushModel.custom_content.trace_code;
                if (!TextUtils.isEmpty(traceCode)) {
                    HashMap<String, String> mapUpLoad = new HashMap<>();
                    mapUpLoad.put("trace_code", traceCode);
                    HubbleStatisticsSDK.onEvent(context,
                            Constants.Hubble_EVENT_TYPE_CLICK,
                            "push_receive",
                            "",
                            mapUpLoad);
                }
                //推送接收成功，统计
                StatisticApi.statisticPush(context, "receive", bjPushMessage.platform.getId() + "", pushModel.custom_content.cc);
            }
        } else if (bjPushMessage.type == BJPushMessage.MessageType.NotificationClick && pushModel != null) {
            /** 通知栏 点击事件 */
            if (CheckAppLaunchUtil.isRunningForeground(context)) {
                // When the app is in the foreground, the target opens directly.
                BJActionUtil.sendToTarget(context, pushModel.custom_content.s, true);
            } else {
                //如果在后台
                if (ActivityController.getTop() != null) {
                    // The app is in the background but an activity is still on top, so the target
                    // opens the same way.
                    BJActionUtil.sendToTarget(context, pushModel.custom_content.s, true);
                } else {
                    // No activity exists, so the URL is posted as a sticky event that a subscriber
                    // registering after the launcher starts still receives, and then the launcher
                    // is started.
                    MyEventBusType myEventMessage = new MyEventBusType(MyEventBusType.URL_OPEN);
                    myEventMessage.addParmas("bj_url", pushModel.custom_content.s);
                    EventBus.getDefault().postSticky(myEventMessage);
                    Intent intent = new Intent();
                    intent.setClass(context, LauncherActivity.class);
                    // NEW_TASK is needed because the receiver's context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }

            }
        }
    }

    @Override
    public void onStarted(Context context, BJPlatformType platform, String pushId, String userId) {
        MyLog.e(TAG, platform.name() + pushId + ":" + userId);
        // Registration info is sent only when the id for this platform name differs from the
        // stored one.
        if (BJSPushManager.getInstance().isPushIdChanged(platform.getName(), pushId)) {
            //如果pushId变化了，需要重新向服务端更新一遍
            BJSPushManager.getInstance().sendPushInfo(context, platform);
        }
    }
}
