// Stand-in for the Aliyun HotFix SDK (com.taobao.hotfix.HotFixManager), which no registry serves.
// Loads no patch and asks no server: initialize and queryNewHotPatch change nothing, and the listener is
// never called.
package com.taobao.hotfix;

import android.app.Application;

public class HotFixManager {

    private static final HotFixManager INSTANCE = new HotFixManager();

    public static HotFixManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application, String appVersion, String appId, boolean debug,
                           PatchLoadStatusListener listener) {
    }

    public void queryNewHotPatch() {
    }
}
