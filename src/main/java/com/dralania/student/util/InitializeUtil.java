/*
 * initShare configures the share SDK once per application instance, using a flag on
 * StudentApplication. initX5Webview runs X5 initialization on a NoCacheThreadPool thread. When the
 * view init reports back, it sets a cookie, applies the WebView process setup and preloads pages.
 */
package com.dralania.student.util;

import android.util.Log;

import com.valravia.plugins.share.common.ShareSDK;
import com.dralania.student.StudentApplication;
import com.hk.module.web.PrevLoadWVManager;
import com.hk.sdk.common.custom.HKCustomException;
import com.hk.sdk.common.init.Initiator;
import com.hk.sdk.common.util.AppCacheHolder;
import com.hk.sdk.common.util.CookieManagerUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class InitializeUtil {

    public static void initShare() {
        if (!StudentApplication.getInstance().isInitializationShare) {
            //初始化分享sdk
            StudentApplication.getInstance().isInitializationShare = true;
            boolean readingMode = AppCacheHolder.getAppCacheHolder().isOpenReadingMode();
            ShareSDK.setReadingModel(readingMode);
        }
    }

    public static void initX5Webview() {
        NoCacheThreadPool.execute(() -> Initiator.x5Init(StudentApplication.getInstance(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // This block runs whether or not X5 succeeded; b only controls the log line and
                // the failure report below. A preload error is reported and does not stop the
                // callback.
                CookieManagerUtils.setCookies(StudentApplication.getInstance(), "versionName=4.39.5");
                ProcessUtil.setWebViewSameProcess(StudentApplication.getInstance());
                try {
                    PrevLoadWVManager.getInstance().prevLoad();
                } catch (Exception e) {
                    CrashReport.postCatchedException(new HKCustomException(e));
                }
                Log.e("onViewInitFinished", String.valueOf(b));
                if (!b) {
                    CrashReport.postCatchedException(new Throwable("X5初始化失败"));
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        }));
    }

}
