package com.baijiahulian.hermes.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class CommonUtils {

    /** A message id as a number; 0 for none or one that is not a number. */
    public static double messageIdDoubleValue(String msgId) {
        if (TextUtils.isEmpty(msgId)) return 0;
        try {
            return Double.parseDouble(msgId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True while a process of this app is in the foreground. */
    public static boolean isApplicationForeground(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
