package com.dralania.student.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.dralania.student.MyApplication;

import java.util.List;

public class CheckAppLaunchUtil {

    /** True when the activity is gone or going (null, finishing), so no dialog may be shown on it. */
    public static boolean checkoutActivityIsFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /** True when the app is started (its start-up done) and a process of this app is in the foreground. */
    public static boolean isRunningForeground(Context context) {
        if (!MyApplication.getInstance().isAppHasInit()) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
