/*
 * Works out which process the code runs in and gives WebView data directories a per-process
 * suffix, because from API 28 Android forbids several processes of one app from sharing a WebView
 * data directory. getCurrentProcessName feeds isSameProcess and both setters. Each setter applies
 * the suffix to the platform WebView and the X5 WebView, and must run before any WebView is
 * created in that process.
 */
package com.dralania.student.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dralania.student.StudentApplication;
import com.hk.sdk.common.manager.switcher.SwitcherManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessUtil {

    public static String getCurrentProcessName() {
        // API 28 and later use the public Application.getProcessName. Older releases call a static
        // method of the hidden ActivityThread by reflection: currentProcessName from API 18,
        // currentPackageName below that. Any reflection failure returns the empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        String currentProcessName = "";
        try {
            String methodName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "currentProcessName" : "currentPackageName";
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method declaredMethod = activityThread.getDeclaredMethod(methodName);
            currentProcessName = (String) declaredMethod.invoke(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return currentProcessName;
    }

    /**
     * 是否与Application同一个进程
     *
     * @param context
     * @return
     */
    public static boolean isSameProcess(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }
        // The comparison ignores case. For example, package app and process app:web give false,
        // and an empty name never matches.
        return packageName.equalsIgnoreCase(getCurrentProcessName());
    }

    public static void setWebViewProcess() {
        // true when not running in the main process, or when the application is unavailable
        boolean isOtherProcess = true;
        final StudentApplication application = StudentApplication.getInstance();
        if (application != null) {
            String packageName = application.getPackageName();
            String processName = getCurrentProcessName();
            isOtherProcess = !packageName.equalsIgnoreCase(processName);
        }
        // Only a secondary process gets a suffix: process app:web gets a directory named after
        // app:web, while the main process keeps the default one. Errors, such as a WebView already
        // created in this process, go to CrashReport.
        if (Build.VERSION.SDK_INT >= 28 && isOtherProcess) {
            try {
                String processName = getCurrentProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    android.webkit.WebView.setDataDirectorySuffix(processName);
                    com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * Covers the opposite case: unless the process is confirmed to be the main one, the package
     * name itself becomes the suffix. The method does nothing below API 28, without a context or
     * package name, or when the fixWebProcess switch (default on) is off.
     */
    public static void setWebViewSameProcess(Context context) {
        if (context == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return;
        }

        boolean fixWebProcess = SwitcherManager.isToggleSwitch("fixWebProcess", true);
        if(!fixWebProcess){
            return;
        }

        String pkgName = context.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        boolean samePkg = TextUtils.equals(getCurrentProcessName(), pkgName);
        if (samePkg) {
            // A name match is checked again against ActivityManager: the entry whose pid equals
            // this process decides the result. If no entry matches or the list is empty, the first
            // comparison stands.
            Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
            if (systemService instanceof ActivityManager) {
                ActivityManager actManager = (ActivityManager) systemService;
                if (actManager != null && actManager.getRunningAppProcesses() != null && !actManager.getRunningAppProcesses().isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo appInfo : actManager.getRunningAppProcesses()) {
                        if (appInfo != null && appInfo.pid == android.os.Process.myPid()) {
                            samePkg = TextUtils.equals(appInfo.processName, pkgName);
                            break;
                        }
                    }
                }
            }
        }
        if (!samePkg) {
            try {
                // With the package name as suffix, this process gets a directory separate from the
                // default one; a failure, such as a WebView already created, is reported to
                // CrashReport.
                android.webkit.WebView.setDataDirectorySuffix(pkgName);
                com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(pkgName);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }

}
