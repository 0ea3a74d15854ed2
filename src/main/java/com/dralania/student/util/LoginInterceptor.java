/*
 * An ARouter interceptor named LoginCheck. Logged-in users always pass through. For guests, a
 * fixed list of paths is allowed, and any other path starts the login flow; LoginContinueListener
 * resumes the original navigation after a successful login.
 */
package com.dralania.student.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.hk.sdk.common.router.CommonJumper;
import com.hk.sdk.common.util.UserHolderUtil;

@Interceptor(name = "LoginCheck", priority = 1)
public class LoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (UserHolderUtil.getUserHolder().checkLogin()) {
            // 已登录
            callback.onContinue(postcard);
            return;
        }
        // 未登录
        String path = postcard.getPath();
        Bundle extras = postcard.getExtras();
        // Returning here also keeps null out of the switch below, because a switch on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        switch (path) {
            case "/bizbase/studyJournal":
            case "/bizbase/search":
            case "/bizbase/study/web":
            case "/bizbase/setting":
            case "/bizbase/interest/interestLabel":
            case "/bizbase/parentZone":
            case "/bizbase/teacherList":
            case "/bizbase/feedBack":
            case "/bizbase/videoList":
            case "/bizbase/videoPlay":
            case "/bizbase/netDiagnose":
            case "/bizbase/lookImage":
            case "/web/webPage":
            case "/login/entry":
            case "/web/nativeWebPage":
            case "/poetry/student/home":
            case "/student/documents/pdf":
            case "/poetry/fighting":
            case "/login/chooseCountryCode":
                // These pages open without login, including /login/entry and
                // /login/chooseCountryCode, so the login screens themselves are never intercepted.
                callback.onContinue(postcard);
                break;
            default:
                // Any unlisted path, for example another /bizbase page, continues only through
                // LoginContinueListener.onSuccess once login completes.
                CommonJumper.login(new LoginContinueListener(callback, postcard));
                break;
        }
    }

    @Override
    public void init(Context context) {

    }
}
