// Stand-in for the Tencent X5 (TBS) core loader (com.tencent.smtt.sdk.QbSdk), which no registry serves.
// No X5 core is downloaded or loaded: web views are Android's own (see WebView here), so init reports at once
// that the core and the view are ready.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLog;
import com.tencent.smtt.utils.TbsLogClient;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }

    public static void setTbsLogClient(TbsLogClient client) {
        TbsLog.setTbsLogClient(client);
    }
}
