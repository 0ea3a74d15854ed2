/*
 * The contract a host app implements so the SDK can open login screens, learn the host type and
 * device id, check debug mode and delegate sharing.
 */
package com.talrolor.xxtt.sdkclass;

import android.app.Activity;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.utils.ShareUtile;

public interface XXTTNeedI {

    /**
     * 需要进行登录时跳转到登录页面
     */
    void jumperLoginActivity(Activity activity);

    /**
     * 需要登录提示时跳转
     */
    void jumperLoginPrompt(Activity activity);

    ConstantEnums.SDKApp getSdkType();

    /**
     * Must not return null, because checkSdkInit throws when it does.
     */
    String getDeviceId();

    boolean isDebug();

    interface ShareResult {
        void shareResult(boolean result);
    }

    /**
     * 如果不需要分享就 调用 shareResult(false)
     */
    void socialShare(ShareUtile.ShareType shareType, ShareUtile.ShareInfoBean shareInfoBean, ShareResult shareResult);
}
