/*
 * Applies runtime patches, most of them gated by SwitcherManager toggles. fixOnFetchDetail runs
 * the hook filter, swaps in CustomTbsLogClient, and calls fixLoginAuth and fixRxjavaTimeout; each
 * of those steps is behind its own toggle that defaults to true. fixReportSizeInApp hooks the
 * activity manager only on API 24 to 28. fixTableException has a toggle that defaults to false;
 * when it is on, the method opens student_db and, if creation fails because a table already
 * exists, drops two greenDAO tables. Reflection and database failures are caught and printed
 * rather than rethrown.
 */
package com.dralania.student.util;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.dralania.student.aop.hook.HookManager;
import com.dralania.student.aop.hook.SafeConcurrentHashMap;
import com.hk.sdk.common.applaction.BaseApplication;
import com.hk.sdk.common.custom.HKCustomException;
import com.hk.sdk.common.greendao.gen.AnswerModelDao;
import com.hk.sdk.common.greendao.gen.DaoMaster;
import com.hk.sdk.common.greendao.gen.OfflineVideoDao;
import com.hk.sdk.common.greendao.helper.StudentDatabaseOpenHelper;
import com.hk.sdk.common.manager.switcher.SwitcherManager;
import com.hk.sdk.common.util.MyLog;
import com.hk.sdk.common.util.log.BJRemoteLog;
import com.hk.sdk.common.web.CustomTbsLogClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.utils.TbsLogClient;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;

import org.greenrobot.greendao.database.StandardDatabase;

public class FixHelper {

    /**
     * Because each toggle defaults to true, a step runs unless its switch is turned off
     * explicitly; the RxJava step reads its own toggle inside fixRxjavaTimeout.
     */
    public static void fixOnFetchDetail() {
        if (SwitcherManager.isToggleSwitch("syncHook", true)) {
            HookManager.filterHookFix();
        }

        if (SwitcherManager.isToggleSwitch("fixTbsLog",true)) {
            // shouldCustomTbsLog returns false when TbsLog already holds a CustomTbsLogClient, so
            // a repeated call does not install a second client; immediate log writing is turned
            // off before the swap.
            if (shouldCustomTbsLog()) {
                TbsLogClient.setWriteLogJIT(false);
                QbSdk.setTbsLogClient(new CustomTbsLogClient(BaseApplication.getInstance().getApplicationContext()));
            }
        }

        if (SwitcherManager.isToggleSwitch("fixLoginAuth", true)) {
            FixHelper.fixLoginAuth();
        }

        FixHelper.fixRxjavaTimeout();
    }

    public static void fixReportSizeInApp() {
        // Covers API 24 through 28 inclusive; every other release skips the hook.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 28) {
            HookManager.filterHookActivityManager();
        }
    }

    public static void fixRxjavaTimeout() {
        if (SwitcherManager.isToggleSwitch("fixRxTimeout", true)) {
            try {
                // Replaces any global handler installed earlier; RxJava sends errors that cannot
                // reach a subscriber here instead of to the thread's uncaught-exception handler.
                RxJavaPlugins.setErrorHandler(throwable -> {
                    if (throwable == null) {
                        return;
                    }

                    // Each error goes to the remote log and the local log, and is reported to
                    // CrashReport wrapped in HKCustomException; a null message is passed along
                    // unchanged.
                    BJRemoteLog.w(throwable.getMessage(), 12);
                    MyLog.d("RxJavaPlugins-errorHandler", throwable.getMessage());
                    CrashReport.postCatchedException(new HKCustomException(throwable));
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修复闪退
     */
    public static void fixTableException() {
        Application baseApplication = BaseApplication.getInstance();
        if (baseApplication == null) {
            return;
        }
        Context context = baseApplication.getApplicationContext();
        if (context == null) {
            return;
        }
        // 此修复可能会导致数据库被删除，默认不开启
        boolean fixDbException = SwitcherManager.isToggleSwitch("fixDbException", false);
        if (!fixDbException) {
            return;
        }
        try {
            // Opening a writable database runs the helper's create or upgrade path, which is where
            // an "already exists" SQLiteException surfaces; the helper is closed straight
            // afterwards.
            SQLiteOpenHelper helper = new StudentDatabaseOpenHelper(BaseApplication.getInstance(), "student_db", null);
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
            helper.close();
        } catch (SQLiteException exception) {
            // Only this message triggers recovery, and other SQLiteExceptions are ignored. Both
            // drops pass true, so a table that is already gone does not raise a second error.
            if (exception != null && exception.getMessage() != null && exception.getMessage().contains("already exists ")) {
                try {
                    SQLiteDatabase database = context.openOrCreateDatabase("student_db", Context.MODE_PRIVATE, null);
                    AnswerModelDao.dropTable(new StandardDatabase(database), true);
                    OfflineVideoDao.dropTable(new StandardDatabase(database), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void fixLoginAuth() {
        try {
            // Overwrites field "a" of the class loaded by name with a SafeConcurrentHashMap. For a
            // static field, Field.set ignores the target argument, so passing the Class object
            // works. A missing class or field is caught and printed.
            Class<?> utilClass = Class.forName("com.cmic.sso.sdk.utils.k");
            Field field = utilClass.getDeclaredField("a");
            field.setAccessible(true);
            Object value = new SafeConcurrentHashMap<Object, Object>();
            field.set(utilClass, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first declared field of TbsLog whose type is TbsLogClient and reads its static
     * value. It returns false only when that value is already a CustomTbsLogClient; if the lookup
     * or the read fails, the flag stays false and the method returns true.
     */
    public static boolean shouldCustomTbsLog() {
        boolean hasCustomTbsLog = false;
        try {
            Class<?> tbsLogCls = Class.forName("com.tencent.smtt.utils.TbsLog");
            Class<?> tbsLogClientCls = Class.forName("com.tencent.smtt.utils.TbsLogClient");
            Field[] declaredFields = tbsLogCls.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.getType() == tbsLogClientCls) {
                    field.setAccessible(true);
                    hasCustomTbsLog = field.get(null) instanceof CustomTbsLogClient;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return !hasCustomTbsLog;
    }

}
