// Stand-in for the Tencent QQ connect SDK's user info request (com.tencent.connect.UserInfo), which no registry
// serves. QQ is not available here: getUserInfo answers the listener's onError.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(Tencent.ERROR_NOT_AVAILABLE, "QQ is not available", "QQ is not available"));
        }
    }
}
