// Stand-in for the Huawei push receiver base (com.huawei.android.pushagent.api.PushEventReceiver), which no
// registry serves. There is no Huawei push service, so no token or message ever arrives: onReceive ignores
// every broadcast and the callbacks below are never called by the stand-in.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
