// Stand-in for the Aliyun Sophix SDK's stub application (com.taobao.sophix.SophixApplication), which no
// registry serves. A plain Application: no patch is loaded and no other application is started.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
