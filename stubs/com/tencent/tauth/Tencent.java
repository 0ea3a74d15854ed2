// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth.Tencent), which no registry serves.
// QQ is not available here: login answers the listener's onError at once, and no result data is handled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** Error code given to listeners: the QQ platform is not available. */
    public static final int ERROR_NOT_AVAILABLE = -6;
    static final String NOT_AVAILABLE = "QQ is not available";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE, NOT_AVAILABLE));
        }
        return ERROR_NOT_AVAILABLE;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
