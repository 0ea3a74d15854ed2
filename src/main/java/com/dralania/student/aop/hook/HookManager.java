/*
 * Installs workarounds for framework crashes, each gated by SwitcherManager switches and Android
 * SDK checks. filterHookFix runs the main-thread Handler hook and then the finalizer-timeout fix.
 * filterHookActivityManager swaps the framework's cached IActivityManager for a proxy backed by
 * IActivityManagerProxy. hookWindowSession does the same for one activity's window session, using
 * IWindowSessionProxy. All framework access goes through reflection, and reflection failures are
 * caught and logged or ignored, so a missing field or class leaves that hook uninstalled.
 */
package com.dralania.student.aop.hook;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import com.valravia.common.utils.Logger;
import com.hk.sdk.common.custom.HKCustomException;
import com.hk.sdk.common.manager.switcher.SwitcherManager;
import com.hk.sdk.common.util.MyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeoutException;

public class HookManager {

    /**
     * Chooses one of two finalizer-watchdog fixes. With fixTimeoutSpecial on, nothing is installed
     * above SDK 24: on SDK 26 fixForSpecial becomes true and the method does nothing, while on SDK
     * 24 it stays false and continues. fixTimeoutHandler filters the resulting TimeoutException at
     * the uncaught-exception handler, and fixTimeoutByStop stops the watchdog itself.
     */
    public static void filterFixTimeout() {
        if (SwitcherManager.isToggleSwitch("fixTimeout", true)) {
            boolean fixForSpecial = false;
            if (SwitcherManager.isToggleSwitch("fixTimeoutSpecial", false)) {
                fixForSpecial = Build.VERSION.SDK_INT > 24;
            }
            if (!fixForSpecial) {
                if (SwitcherManager.isToggleSwitch("fixTimeoutHandler", true)) {
                    fixTimeoutHandler();
                } else {
                    fixTimeoutByStop();
                }
            }
        }
    }

    /**
     * Wraps the cached IActivityManager in a proxy on SDK 28 and below, narrowed to 24–28 when
     * fixReportSpecial is on. In that special mode the two lookups split by version: SDK 26–28
     * read only ActivityManager's singleton, and SDK 24–25 read only
     * ActivityManagerNative.gDefault, so SDK 25 skips the first block and runs the second. Without
     * special mode both blocks run, and a non-null gDefault replaces whatever the first block
     * found.
     */
    public static void filterHookActivityManager() {
        if (SwitcherManager.isToggleSwitch("fixReportToken", true)) {
            boolean fixForSpecial = SwitcherManager.isToggleSwitch("fixReportSpecial", true);
            boolean fixSystemReport = Build.VERSION.SDK_INT <= 28;
            if (fixForSpecial) {
                fixSystemReport = Build.VERSION.SDK_INT <= 28 && Build.VERSION.SDK_INT >= 24;
            }
            if (fixSystemReport) {
                Object instance = null;
                try {
                    Class<?> singletonClass = Class.forName("android.util.Singleton");
                    Field iActivityManagerSingletonField = null;
                    if (!fixForSpecial || Build.VERSION.SDK_INT > 25) {
                        try {
                            iActivityManagerSingletonField = ActivityManager.class.getDeclaredField("IActivityManagerSingleton");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (iActivityManagerSingletonField != null) {
                            iActivityManagerSingletonField.setAccessible(true);
                            instance = iActivityManagerSingletonField.get(null);
                        }

                        if (instance == null) {
                            // fall back to any static Singleton field of ActivityManager
                            for (Field field : ActivityManager.class.getDeclaredFields()) {
                                if (field.getType() == singletonClass) {
                                    field.setAccessible(true);
                                    instance = field.get(null);
                                    break;
                                }
                            }
                        }
                    }

                    if (!fixForSpecial || Build.VERSION.SDK_INT <= 25) {
                        // If ActivityManagerNative can't be loaded, the exception reaches the
                        // outer catch and no proxy is installed.
                        Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
                        Field gDefaultField = null;

                        try {
                            gDefaultField = activityManagerNativeClass.getDeclaredField("gDefault");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (gDefaultField != null) {
                            gDefaultField.setAccessible(true);
                            instance = gDefaultField.get(null);
                        }

                        if (instance == null) {
                            for (Field field : activityManagerNativeClass.getDeclaredFields()) {
                                if (field.getType() == singletonClass) {
                                    field.setAccessible(true);
                                    instance = field.get(null);
                                    break;
                                }
                            }
                        }
                    }

                    if (instance == null) {
                        return;
                    }

                    Class activityManagerSuperClass = null;
                    Field mInstanceField = null;

                    try {
                        // mInstance is looked up first on the superclass of the singleton object's
                        // class, then on android.util.Singleton itself.
                        activityManagerSuperClass = instance.getClass().getSuperclass();
                        if (activityManagerSuperClass != null) {
                            mInstanceField = activityManagerSuperClass.getDeclaredField("mInstance");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mInstanceField == null) {
                        try {
                            mInstanceField = singletonClass.getDeclaredField("mInstance");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Object IActivityManager = null;
                    if (mInstanceField != null) {
                        mInstanceField.setAccessible(true);
                        IActivityManager = mInstanceField.get(instance);
                    }

                    if (IActivityManager == null) {
                        return;
                    }

                    // replace the singleton's IActivityManager with a guarding proxy
                    Class<?> IActivityManagerIntercept = Class.forName("android.app.IActivityManager");
                    // The proxy implements only IActivityManager and forwards to the original
                    // object through IActivityManagerProxy. It is written back into the same
                    // singleton, so later callers that fetch the manager from it receive the
                    // proxy.
                    Object mInstanceIntercept = Proxy.newProxyInstance(IActivityManagerIntercept.getClassLoader(), new Class[]{IActivityManagerIntercept}, new IActivityManagerProxy(IActivityManager));
                    mInstanceField.set(instance, mInstanceIntercept);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the main-thread Handler hook and then the finalizer-timeout fix, each behind its own
     * switches; an exception inside hookSystemHandler is caught there, so the timeout fix still
     * runs.
     */
    public static void filterHookFix() {
        filterHookSystemHandler();
        filterFixTimeout();
    }

    /**
     * The hook runs when fixDeliverBroadcast is on and either fixDeliverSpecial is off or the SDK
     * is 28 or higher. fixhandler stays true, so the comparison only tests fixhandlerForSpecial.
     * With both switches on, SDK 27 skips the hook and SDK 29 installs it.
     */
    public static void filterHookSystemHandler() {
        boolean fixhandler = true;
        if (SwitcherManager.isToggleSwitch("fixDeliverBroadcast", true)) {
            boolean fixhandlerForSpecial = true;
            if (SwitcherManager.isToggleSwitch("fixDeliverSpecial", true)) {
                fixhandlerForSpecial = Build.VERSION.SDK_INT >= 28;
            }
            if (fixhandlerForSpecial == fixhandler) {
                hookSystemHandler();
            }
        }
    }

    /**
     * Stops the runtime's FinalizerWatchdogDaemon instance by calling the stop method declared on
     * its superclass. If that lookup or call throws, it clears the superclass field named Thread
     * on the same instance instead. Any other exception, including a missing class or field, is
     * ignored.
     */
    private static void fixTimeoutByStop() {
        try {
            Class<?> cls = Class.forName("java.lang.Daemon$FinalizerWatchdogDaemon");
            if (cls != null) {
                Field field = cls.getDeclaredField("INSTANCE");
                if (field != null) {
                    field.setAccessible(true);
                    Object objectType = field.get(null);
                    try {
                        Method method = cls.getSuperclass().getDeclaredMethod("stop");
                        if (method != null) {
                            method.setAccessible(true);
                            method.invoke(objectType);
                        }
                    } catch (Throwable e) {
                        Field thread = cls.getSuperclass().getDeclaredField("Thread");
                        if (thread != null) {
                            thread.setAccessible(true);
                            thread.set(objectType, null);
                        }

                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            // watchdog daemon not reachable on this runtime; nothing to stop
        }
    }

    /**
     * Wraps the current default uncaught-exception handler. A TimeoutException on a thread named
     * exactly FinalizerWatchdogDaemon, or on one whose name contains RxComputationThreadPool, is
     * logged and posted to Bugly as a caught exception, and the previous handler never sees it.
     * Any other throwable from any thread goes to the previous handler.
     */
    private static void fixTimeoutHandler() {
        try {
            // Captured before replacement, so the lambda delegates to the handler that was in
            // place when this ran.
            final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                if (thread != null && thread.getName() != null && (thread.getName().equals("FinalizerWatchdogDaemon")
                    || thread.getName().contains("RxComputationThreadPool")) && throwable instanceof TimeoutException) {
                    MyLog.e(HookManager.class.getSimpleName(), "ignore FinalizerWatchdogDaemon Timeout");
                    CrashReport.postCatchedException((new HKCustomException("FinalizerWatchdogDaemon : TimeoutException")));
                } else {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gets the process's ActivityThread from the static currentActivityThread method, or, if
     * reflection on that fails, from the static sCurrentActivityThread field. Returns null when
     * neither yields an object, and hookSystemHandler treats that as a reason to skip hooking.
     */
    private static Object getActivityThread() {
        Object activityThread = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            activityThread = method.invoke(null);
        } catch (Throwable e) {
            Logger.w(HookManager.class.getSimpleName(), "ActivityThread.currentActivityThread() is inaccessible", e);
            try {
                activityThread = Reflection.getStaticFieldValue(Class.forName("android.app.ActivityThread"), "sCurrentActivityThread");
            } catch (Throwable e1) {
                Log.w(HookManager.class.getSimpleName(), "ActivityThread.sCurrentActivityThread is inaccessible", e);
            }
        }

        if (activityThread == null) {
            Log.w(HookManager.class.getSimpleName(), "ActivityThread instance is inaccessible");
            return null;
        } else {
            return activityThread;
        }
    }

    /**
     * Finds the ActivityThread's main Handler by trying, in order, the mH field, a getHandler
     * method and a field of type ActivityThread$H. A null from one step moves on to the next, but
     * an exception from any step ends the search and returns null.
     */
    private static Handler getHandler(Object activityThread) {
        if (activityThread == null) {
            return null;
        } else {
            try {
                Handler handler = (Handler) Reflection.getFieldValue(activityThread, "mH");
                if (handler != null) {
                    return handler;
                }

                Handler h = (Handler) Reflection.invokeMethod(activityThread, "getHandler");
                if (h != null) {
                    return h;
                }

                Class<?> HClass = Class.forName("android.app.ActivityThread$H");
                handler = (Handler) Reflection.getFieldValue(activityThread, HClass);
                if (handler != null) {
                    return handler;
                }
            } catch (Exception e) {
                Log.w(HookManager.class.getSimpleName(), "Main thread handler is inaccessible", e);
            }

            return null;
        }
    }

    /**
     * Sets an ActivityThreadCallback as the mCallback of the main Handler, replacing any callback
     * already set there. Handler.dispatchMessage consults mCallback before the handler's own
     * handleMessage, so the callback sees each message dispatched through that handler first.
     */
    private static void hookSystemHandler() {
        try {
            Object activityThread = getActivityThread();
            if (activityThread == null) {
                return;
            }

            Handler mH = getHandler(activityThread);
            if (mH == null) {
                return;
            }

            ActivityThreadCallback callback = new ActivityThreadCallback(mH);
            Reflection.setFieldValue(mH, "mCallback", callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only on SDK 29 with fixSystemGesture on, wraps the window session held by the decor view's
     * parent in an IWindowSessionProxy. The work is posted to the decor view so it runs on a later
     * main-loop pass, after the view may have been attached; if the parent is still null then,
     * nothing happens.
     */
    public static void hookWindowSession(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    if (Build.VERSION.SDK_INT == 29) {
                        if (!SwitcherManager.isToggleSwitch("fixSystemGesture", false)) {
                            return;
                        }
                        decorView.post(() -> {
                            if (decorView != null) {
                                ViewParent parent = decorView.getParent();
                                if (parent != null) {
                                    try {
                                        Object windowSession = Reflection.getFieldValue(parent, "mWindowSession");
                                        if (windowSession == null) {
                                            return;
                                        }
                                        // The proxy implements every interface of the session's
                                        // own class, so calls made through the field's interface
                                        // type reach IWindowSessionProxy, which forwards them to
                                        // the original session.
                                        Object proxy = Proxy.newProxyInstance(parent.getClass().getClassLoader(), windowSession.getClass().getInterfaces(), new IWindowSessionProxy(windowSession));
                                        Reflection.setFieldValue(parent, "mWindowSession", proxy);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
