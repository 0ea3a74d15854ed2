/*
 * Bottom popup offering WeChat, Weibo, QQ and phone login. The constructor inflates the layout and
 * wires one click handler per option; each handler dismisses the popup before starting its login
 * flow. The constructor also registers the WeChat API on the shared ToutiaoApplication.api field.
 * Callers set the title flag with setISshowLogin and then call ShowAtlocation, which shows the
 * popup at the bottom of the anchor layout and dims the Activity window. The dismiss listener
 * undoes both the dimming and the anchor's selected state. The context must be an Activity, since
 * backgroundAlpha casts it.
 */
package com.talrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrolor.api.ApiListener;
import com.talrolor.api.ThirdLoginAPI;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.xxtt.QQLoginActivity;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.ToutiaoLoginActivity;

import java.util.HashMap;

public class ThirdLoginPOP extends PopupWindow {
    LinearLayout weixinLl;
    LinearLayout weiboLl;
    LinearLayout qqLl;
    LinearLayout phoneLl;
    private SendAuth.Req req;
    private View view;
    private View layout_2;
    private Context context;
    private boolean isSHowLogin = false;
    private TextView login_;

    public ThirdLoginPOP(final View layout, final Context context) {
        super(context);
        this.layout_2 = layout;
        this.context = context;
        ShareSDK.initSDK(context);
        // The anchor stays selected while the popup is up; onDismiss clears it.
        layout.setSelected(true);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pop_thrid_login, null);
        weixinLl = (LinearLayout) view.findViewById(R.id.weixin_ll);
        weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
        qqLl = (LinearLayout) view.findViewById(R.id.qq_ll);
        phoneLl = (LinearLayout) view.findViewById(R.id.phone_ll);
        login_ = (TextView) view.findViewById(R.id.login_);
        weiboLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MyLog.d("weibo");
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Drops any stored Weibo account first so authorize() runs a fresh authorization
                // rather than reusing earlier credentials.
                weibo.removeAccount();
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        MyLog.d(i + "");
                        MyLog.d(platform.getName());
                        MyLog.d(platform.getDb().getExpiresIn() + "");
                        MyLog.d(platform.getDb().getUserIcon());
                        MyLog.d(platform.getDb().getUserName());
                        // Sends only the token, expiry and user name with the other arguments
                        // null, unlike WeiboLoginListener, and the reply is only logged.
                        new ThirdLoginAPI().WEIBoLogin(platform.getDb().getToken(), null, null, String.valueOf(platform.getDb().getExpiresIn()), platform.getDb().getUserName(), null, context, new ApiListener() {
                            @Override
                            public void onSuccess(Object v, String jsonString) {
                                MyLog.d("dd");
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
                });
                weibo.SSOSetting(false); // 设置false表示使用
                // SSO授权方式
                weibo.authorize();
            }
        });
        // Reassigns the application-wide WeChat API object each time a popup is built, then
        // registers the app id so sendReq below can reach WeChat.
        ToutiaoApplication.api = WXAPIFactory.createWXAPI(context, ConstantsMJ.WX_APPID, true);
        ToutiaoApplication.api.registerApp(ConstantsMJ.WX_APPID);
        weixinLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The two application-wide flags are set before sendReq, so they already hold 1
                // and 0 when WeChat answers.
                ToutiaoApplication.WX_isBind = 1;
                ToutiaoApplication.WX_isJumpMain = 0;
                req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for user-info authorization; the state string comes
                // back unchanged with the response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                ToutiaoApplication.api.sendReq(req);

            }
        });
        qqLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, QQLoginActivity.class);
                // QQ login runs in its own Activity, which is asked to load user info.
                intent.putExtra("isLoadUserInfo", true);
                context.startActivity(intent);
            }
        });
        phoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Phone login reuses the login Activity, passing its title and button text and
                // setting protocl to true.
                Intent intent = new Intent(context, ToutiaoLoginActivity.class);
                intent.putExtra("title", "登录");
                intent.putExtra("button", "登录");
                intent.putExtra("protocl", true);
                context.startActivity(intent);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                layout.setSelected(false);

                // Restores full opacity after the 0.5 dim applied in ShowAtlocation.
                backgroundAlpha(1f);
            }
        });
        // 点击在选择框下方区域时关闭弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Compares the release point's y with the top of the view with id ll, and a
                // release lower than that top dismisses. The listener returns true, so it consumes
                // every touch that reaches the root view.
                int top = ThirdLoginPOP.this.view.findViewById(R.id.ll).getTop();
                int bottom = (int) motionEvent.getY();
                MyLog.d(bottom);
                MyLog.d(top);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (bottom > top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationFadeTop_Bottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host window; the cast throws ClassCastException if
        // context is not an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Returns this so it can be chained before ShowAtlocation.
     */
    public ThirdLoginPOP setISshowLogin(boolean isSHowLogin) {
        this.isSHowLogin = isSHowLogin;
        return this;
    }

    public void ShowAtlocation() {
        // The login_ title is visible when the flag is false and hidden when it is true, so
        // setISshowLogin(true) hides it.
        if (!isSHowLogin) {
            login_.setVisibility(View.VISIBLE);
        } else {
            login_.setVisibility(View.GONE);
        }
        showAtLocation(layout_2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.5f);
    }
}
