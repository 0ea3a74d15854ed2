// Stand-in for the Tencent Bugly crash report SDK (com.tencent.bugly.crashreport.CrashReport), which no
// registry serves. Records nothing and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
