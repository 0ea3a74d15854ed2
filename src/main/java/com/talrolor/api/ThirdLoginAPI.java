package com.talrolor.api;

import android.content.Context;

/**
 * Sign-in and binding through WeChat, QQ and Weibo: each method posts the platform's token (and
 * what it says of the user) through BaseApi DoPost, so the listener gets the reply with its
 * status and the "data" text.
 */
public class ThirdLoginAPI extends BaseApi {

    private void post(Context context, String path, MyRequestParam params, ApiListener listener) {
        params.configSig();
        DoPost(context, path, params, listener);
    }

    public void WXLogin(String code, Context context, ApiListener listener) {
        MyRequestParam params = new MyRequestParam();
        params.put("code", code);
        post(context, "third/wx/login", params, listener);
    }

    public void WXBind(String code, Context context, ApiListener listener) {
        MyRequestParam params = new MyRequestParam();
        params.put("code", code);
        post(context, "third/wx/bind", params, listener);
    }

    public void WXUnBind(Context context, ApiListener listener) {
        post(context, "third/wx/unBind", new MyRequestParam(), listener);
    }

    public void QQLogin(String accessToken, String openId, String expires, String nickName, String headUrl, Context context, ApiListener listener) {
        MyRequestParam params = new MyRequestParam();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("expires", expires);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        post(context, "third/qq/login", params, listener);
    }

    public void QQBind(String accessToken, String openId, String expires, Context context, ApiListener listener) {
        MyRequestParam params = new MyRequestParam();
        params.put("accessToken", accessToken);
        params.put("openId", openId);
        params.put("expires", expires);
        post(context, "third/qq/bind", params, listener);
    }

    public void QQUnBind(Context context, ApiListener listener) {
        post(context, "third/qq/unBind", new MyRequestParam(), listener);
    }

    public void WEIBoLogin(String accessToken, String refreshToken, String uid, String expires, String nickName, String headUrl, Context context, ApiListener listener) {
        MyRequestParam params = new MyRequestParam();
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        params.put("uid", uid);
        params.put("expires", expires);
        params.put("nickName", nickName);
        params.put("headUrl", headUrl);
        post(context, "third/weibo/login", params, listener);
    }

    /**
     * Which platforms the user has bound.
     */
    public void BindInfo(Context context, ApiListener listener) {
        post(context, "third/bindInfo", new MyRequestParam(), listener);
    }
}
