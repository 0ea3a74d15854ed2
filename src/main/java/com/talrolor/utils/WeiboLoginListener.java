/*
 * ShareSDK callback for Weibo authorization. On completion it passes the platform's token, user
 * id, expiry, name and icon to the server login call. On a successful reply it stores the returned
 * user and session keys in ToutiaoApplication statics and in AppCacheHolder, then sends push info
 * and posts a bus event.
 */
package com.talrolor.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talrolor.api.ApiListener;
import com.talrolor.api.ClientHolder;
import com.talrolor.api.ThirdLoginAPI;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.push.PushManager;

import java.util.HashMap;

final class WeiboLoginListener implements PlatformActionListener {
    final Context context;

    WeiboLoginListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        MyLog.d(i);
        MyLog.d(platform.getName());
        MyLog.d(platform.getDb().getExpiresIn());
        MyLog.d(platform.getDb().getUserIcon());
        MyLog.d(platform.getDb().getUserName());
        // The token is passed for both of the first two parameters; user id and expiry are
        // converted to strings.
        new ThirdLoginAPI().WEIBoLogin(platform.getDb().getToken(), platform.getDb().getToken(), String.valueOf(platform.getDb().getUserId()), String.valueOf(platform.getDb().getExpiresIn()), platform.getDb().getUserName(), platform.getDb().getUserIcon(), context, new ApiListener() {
            @Override
            public void onSuccess(Object v, String jsonString) {
                MyLog.d("dd");
                ResultModel resultModel = (ResultModel) v;
                // Status code 0 means success; any other code shows the server message.
                if (resultModel.getStatus().getCode() == 0) {
                    CustomeToast.showToastNoRepeat(ToutiaoApplication.getContext(), "登录成功");
                    // The raw JSON is parsed again into LoginDataModel to reach the user and key
                    // fields.
                    LoginDataModel loginDataModel = MyGson.gson.fromJson(jsonString, LoginDataModel.class);
                    UserModel userModelTmp = loginDataModel.getUser();
                    // The success toast is already shown before this check, so a code-0 reply
                    // without a user shows that toast and then the status message.
                    if (userModelTmp != null) {
                        // The statics are filled before persisting, the push call and the bus
                        // post, so they hold the new session by the time the event goes out.
                        ToutiaoApplication.user = loginDataModel.getUser();
                        ToutiaoApplication.userId = String.valueOf(loginDataModel.getUser().getUserId());
                        ToutiaoApplication.secret_key = loginDataModel.getSecretKey();
                        ToutiaoApplication.session_key = loginDataModel.getSessionKey();
                        AppCacheHolder.getAppCacheHolder().saveKeyValue("user", ClientHolder.gson.toJson(loginDataModel.getUser(), UserModel.class));
                        AppCacheHolder.getAppCacheHolder().saveKeyValue("secret_key", ToutiaoApplication.secret_key);
                        AppCacheHolder.getAppCacheHolder().saveKeyValue("session_key", ToutiaoApplication.session_key);
                        PushManager.getInstance().sendPushInfos();
                        ToutiaoApplication.bus.post(new BusEvent(268435715));
                    } else {
                        CustomeToast.showIMAGEToast(ToutiaoApplication.getContext(), resultModel.getStatus().getMsg());
                    }
                } else {
                    CustomeToast.showToastNoRepeat(ToutiaoApplication.getContext(), resultModel.getStatus().getMsg());
                }
            }

            @Override
            public void onFailed(int resultId, String string) {

            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
