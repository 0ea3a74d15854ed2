// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService), which no registry serves.
// Records nothing and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
