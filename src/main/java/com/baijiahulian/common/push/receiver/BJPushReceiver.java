package com.baijiahulian.common.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushManager;
import com.baijiahulian.common.push.BJPushMessage;

/**
 * Receives what a push channel delivers, as broadcasts: ACTION_MESSAGE (extras platform = the
 * channel's id, type = a BJPushMessage.MessageType name, message, title, content) or
 * ACTION_STARTED (platform, push_id, user_id) once a channel registered. The app's receiver says
 * what to do with them.
 */
public abstract class BJPushReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.baijiahulian.common.push.action.MESSAGE";
    public static final String ACTION_STARTED = "com.baijiahulian.common.push.action.STARTED";

    @Override
    public void onReceive(Context context, Intent intent) {
        BJPlatformType platform = platform(intent.getIntExtra("platform", 0));
        if (!receives(platform)) {
            return;
        }
        if (ACTION_STARTED.equals(intent.getAction())) {
            BJPushManager.getInstance().registered(platform, intent.getStringExtra("push_id"));
            onStarted(context, platform, intent.getStringExtra("push_id"), intent.getStringExtra("user_id"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            BJPushMessage message = new BJPushMessage();
            message.platform = platform;
            String type = intent.getStringExtra("type");
            message.type = type == null ? BJPushMessage.MessageType.PassThrough : BJPushMessage.MessageType.valueOf(type);
            message.message = intent.getStringExtra("message");
            message.title = intent.getStringExtra("title");
            message.content = intent.getStringExtra("content");
            onReceivePushMessage(context, message);
        }
    }

    private static BJPlatformType platform(int id) {
        for (BJPlatformType type : BJPlatformType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return BJPlatformType.Baidu;
    }

    /** Whether this receiver takes the channel's broadcasts (the Xiaomi channel has a receiver of its own). */
    protected boolean receives(BJPlatformType platform) {
        return platform != BJPlatformType.Xiaomi;
    }

    protected abstract void onReceivePushMessage(Context context, BJPushMessage message);

    public abstract void onStarted(Context context, BJPlatformType platform, String pushId, String userId);
}
