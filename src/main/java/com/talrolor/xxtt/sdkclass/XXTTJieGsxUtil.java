/*
 * Connects SDK screens to the host app's login. When a host user id is cached, it logs in silently
 * with that id; when none is cached, it asks the host implementation to show its login page or its
 * login prompt.
 */
package com.talrolor.xxtt.sdkclass;

import android.app.Activity;
import android.text.TextUtils;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.AppCacheHolder;

/**
 * desc:对接宿主应用登录相关
 */
public class XXTTJieGsxUtil {

    /**
     * afterLoginListener runs only after a successful silent login. When the host login page is
     * shown instead, the listener is not called from this path.
     */
    public static void loginAction(Activity activity,final AfterLoginListener afterLoginListener) {
        final String gsxUserId = AppCacheHolder.getStringValue("gsxUserId");
        if (TextUtils.isEmpty(gsxUserId)) {
            XXTTInitManageClass.getXXTTNeedI().jumperLoginActivity(activity);
        } else {
            // The user id comes only from the cache, and XXTTProvideMethod saves it under
            // "gsxUserId" after a successful login, so later calls can take this branch.
            XXTTProvideMethod.login(activity, gsxUserId, new XXTT_ApiListenerImp<LoginDataModel>() {
                @Override
                public void onSuccess(LoginDataModel data, String msg) {
                    if(afterLoginListener != null){
                        afterLoginListener.afterLogin();
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as loginAction, except that with no cached user id the host's login
     * prompt is shown instead of the login page.
     */
    public static void loginPromptAction(final Activity activity, final AfterLoginListener afterLoginListener) {
        final String gsxUserId = AppCacheHolder.getStringValue("gsxUserId");
        if (TextUtils.isEmpty(gsxUserId)) {
            XXTTInitManageClass.getXXTTNeedI().jumperLoginPrompt(activity);
        } else {
            XXTTProvideMethod.login(activity, gsxUserId, new XXTT_ApiListenerImp<LoginDataModel>() {
                @Override
                public void onSuccess(LoginDataModel data, String msg) {
                    if(afterLoginListener != null){
                        afterLoginListener.afterLogin();
                    }
                }
            });
        }
    }

    public interface AfterLoginListener {
        void afterLogin();
    }

}
