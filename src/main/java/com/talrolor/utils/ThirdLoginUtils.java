/*
 * Static helpers that start QQ or WeChat login from a Context without showing the popup. They
 * reuse the intent extras, flags and authorization request that ThirdLoginPOP uses.
 */
package com.talrolor.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.xxtt.QQLoginActivity;
import com.talrolor.xxtt.ToutiaoApplication;

public class ThirdLoginUtils {
    public static void WeiboLogin(Context context){
    }
    public static void QQLogin(Context context){
        Intent intent = new Intent(context, QQLoginActivity.class);
        intent.putExtra("isLoadUserInfo", true);
        context.startActivity(intent);
    }
    public static void WeixinLogin  (Context context  ){
        // Recreates and registers the shared WeChat API before each request, so the request can be
        // sent even when no popup has built it.
        ToutiaoApplication.api = WXAPIFactory.createWXAPI(context, ConstantsMJ.WX_APPID, true);
        ToutiaoApplication.api.registerApp(ConstantsMJ.WX_APPID);
        ToutiaoApplication.WX_isBind=1;
        ToutiaoApplication.WX_isJumpMain=0;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        ToutiaoApplication.api.sendReq(req);
    }
}
