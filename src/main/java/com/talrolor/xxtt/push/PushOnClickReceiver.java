/*
 * Handles the broadcast for a clicked push notification. It logs the payload, records an analytics
 * event named "Notification" with the payload's type, item, description and title, and then hands
 * the payload to PushAction for navigation.
 */
package com.talrolor.xxtt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tendcloud.tenddata.TCAgent;
import com.talrolor.model.PushModel;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

public class PushOnClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent arg1) {
        MyLog.e(arg1.toString());
        // The intent must carry a serializable PushModel under "pushModel" with non-null custom
        // content. Otherwise the lookups below throw before any navigation happens.
        PushModel pushModel = (PushModel) arg1.getSerializableExtra("pushModel");
        String s = MyGson.gson.toJson(pushModel);
        MyLog.d(s);
        Map kv = new HashMap<>();
        kv.put("pushType", pushModel.getCustom_content().getPushType());
        kv.put("itemId", pushModel.getCustom_content().getItemId());
        kv.put("itemType", pushModel.getCustom_content().getItemType());
        kv.put("description", pushModel.getDescription());
        kv.put("title", pushModel.getTitle());
        TCAgent.onEvent(context, "Notification", pushModel.getTitle(), kv);
        PushAction.actionToDo(context,pushModel);
    }
}
