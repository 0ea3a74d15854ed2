/*
 * Handles the broadcast sent when a push notification is tapped, reading platform, cc, trace_code
 * and url from the intent extras. It records an "open" statistic and adds a Hubble event when a
 * trace code is present. It then opens the url directly if the app is in the foreground or has an
 * activity on top; otherwise it posts the url as a sticky event and starts the launcher.
 */
package com.dralania.student.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.ActivityController;
import com.dralania.student.BJActionUtil;
import com.dralania.student.activity.LauncherActivity;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.common.Constants;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.CheckAppLaunchUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyPushOnClickReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        //推送打开统计
        StatisticApi.statisticPush(context, "open", intent.getStringExtra("platform"), intent.getStringExtra("cc"));
        // A missing extra comes back as null, and TextUtils.isEmpty treats null like an empty
        // code, so no Hubble event is sent.
        String traceCode = intent.getStringExtra("trace_code");
        if (!TextUtils.isEmpty(traceCode)) {
            HashMap<String, String> mapUpLoad = new HashMap<>();
            mapUpLoad.put("trace_code", traceCode);
            HubbleStatisticsSDK.onEvent(context,
                    Constants.Hubble_EVENT_TYPE_CLICK,
                    "push_open",
                    "",
                    mapUpLoad);
        }

        //如果在前台
        if (CheckAppLaunchUtil.isRunningForeground(context)) {
            BJActionUtil.sendToTarget(context, intent.getStringExtra("url"), true);
        } else {
            //如果在后台
            if (ActivityController.getTop() != null) {
                BJActionUtil.sendToTarget(context, intent.getStringExtra("url"), true);
            } else {
                // The sticky event keeps the URL for a subscriber that registers once the launcher
                // is running.
                MyEventBusType myEventMessage = new MyEventBusType(MyEventBusType.URL_OPEN);
                myEventMessage.addParmas("bj_url", intent.getStringExtra("url"));
                EventBus.getDefault().postSticky(myEventMessage);
                Intent launchIntent = new Intent();
                launchIntent.setClass(context, LauncherActivity.class);
                // CLEAR_TOP is added alongside NEW_TASK, which a non-activity context needs in
                // order to start an activity.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(launchIntent);
            }
        }
    }
}
