/*
 * Gates analytics events on the release environment. onEvent logs the event value with the cached
 * status, then returns early unless the manifest metadata value APP_SERVICE_CONFIG equals
 * Constants.APP_CONFIG_STATUS_FORMAL.
 */
package com.dralania.student.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dralania.student.common.Constants;

public class UmengUtil {

    public static final String HTTP_RESPONSE = "HTTPResponse";
    /**
     * -1 means the value has not been read yet. The first isFormalStatus call loads it from the
     * manifest and later calls reuse it, so the first onEvent logs -1.
     */
    private static int appStatusManifest = -1;

    //是否正式环境
    private static boolean isFormalStatus(Context context) {
        if (appStatusManifest == -1) {
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appStatusManifest = info.metaData.getInt("APP_SERVICE_CONFIG");
        }
        return (appStatusManifest == Constants.APP_CONFIG_STATUS_FORMAL);
    }

    public static void onEvent(Context context, String eventId, String eventValue) {
        Log.e("umeng", eventValue + ":" + appStatusManifest);
        if (!isFormalStatus(context)) {//如果不是正式环境
            return;
        }
    }

}
