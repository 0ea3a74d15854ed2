// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager), which no registry serves.
// There is no push service: it is never connected and lists no tags.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static boolean isConnected(Context context) {
        return false;
    }

    public static void listTags(Context context) {
    }
}
