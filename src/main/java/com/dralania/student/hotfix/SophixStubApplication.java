/*
 * Stub application that sets up Sophix hot patching before the real StudentApplication starts.
 * When the base context is attached, it installs MultiDex and then configures SophixManager. The
 * setup passes the app's version name and credentials, registers a listener that logs patch load
 * results, and initializes the manager. Any exception along the way is reported to Bugly instead
 * of escaping.
 */
package com.dralania.student.hotfix;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.dralania.student.StudentApplication;
import com.hk.sdk.common.custom.HKCustomException;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * @ClassName: SophixStubApplication
 * @Package: com.dralania.student.hotfix
 */

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";
    /**
     * These three values go to setSecretMetaData as the Sophix credentials.
     */
    private final String App_ID = "YOUR_SOPHIX_APP_ID";
    private final String App_Secret = "YOUR_SOPHIX_APP_SECRET";
    private final String App_RSASecret = "YOUR_SOPHIX_RSA_SECRET";

    @SophixEntry(StudentApplication.class)
    @Keep
    static class RealApplicationStub {
    }

    private void initSophix() {
        try {
            // Sophix uses this versionName to pick patches for this app version.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            SophixManager.getInstance().setContext(this)
                    .setAppVersion(version)
                    .setSecretMetaData(App_ID, App_Secret, App_RSASecret)
                    .setEnableDebug(true)
                    .setEnableFullLog()
                    .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                        @Override
                        public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                            // 1: patch loaded, 12: patch preloaded, takes effect after restart
                            if (code == 1) {
                                Log.i(TAG, "sophix load patch success!");
                            } else if (code == 12) {
                                Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                            }
                        }
                    }).initialize();
        } catch (Exception e) {
            // Wrapped and posted to Bugly so that a failed patch setup does not stop app startup.
            CrashReport.postCatchedException(new HKCustomException(e));
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex is installed first so that the classes initSophix needs from secondary dex
        // files can load.
        MultiDex.install(this);
        initSophix();
    }
}
