/*
 * Lets a user sign in through QQ, WeChat or Sina Weibo, then logs in to the app's backend with the
 * credentials that platform returns. A click on one of three icons calls authorize, which clears
 * any stored account for that platform and starts ShareSDK authorization with this view as the
 * listener. Each ShareSDK callback posts a message to the handler, whose arg1 picks the platform,
 * and CheckToken then sends the platform's user id, token and expiry, plus the cached push ids, to
 * ThirdApproveApi.login. On success the user is saved, events are posted and the hosting Activity
 * finishes; error 4002 opens NewBoundAccountActivity with the same credentials instead.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.NewBoundAccountActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ThirdApproveApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Serves both as the click listener for the three icons and as the ShareSDK listener for each
 * platform it authorizes, so the icons only react once onCreate has registered the listeners.
 */
public class ThirdLoginView extends BaseView implements View.OnClickListener, PlatformActionListener {

    private ImageView   imgQQ;
    private ImageView   imgWeChat;
    private ImageView   imgSina;
    /**
     * Last platform clicked, 1 to 3 in the handler's arg1 numbering; it stays 0 until the first
     * click.
     */
    private int         type;

    public ThirdLoginView(Context context) {
        super(context);
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * uid is the platform user id and becomes the "openid" extra on the 4002 path; unionid is
     * non-null only when it comes from the WeChat branch.
     */
    private void CheckToken(final String uid, final String access_token, final String expires_in,
            final String sns_type, final String unionid) {

        // 获取openid 调用后台接口登录

        String push_userId = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey(
                "BAIDU_PUSH_UID");
        String push_channelId = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey(
                "BAIDU_PUSH_CID");

        // The auth token already held by the user holder is sent along with the platform
        // credentials and the two push ids read just above.
        ThirdApproveApi.login(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), uid,
                access_token, expires_in, sns_type, "2", unionid, push_userId, push_channelId,
                Constants.BAIDU_PUSH_STATUS, new ApiListener() {
                    @Override
                    public void onSuccess(Object model, String info) {
                        ((Activity) (getContext())).setResult(Activity.RESULT_OK);
                        ResultModel resultModel = (ResultModel) model;
                        // loginSuccess saves the user and token first, so the later steps and any
                        // EventBus subscribers read the new session.
                        loginSuccess(resultModel);
                        showToast(resultModel.getMessage());

                        // Builds a UserAccount copy of the logged-in user for EventBus
                        // subscribers; sex and number arrive as strings and must parse as an int
                        // and a long, or NumberFormatException ends this callback before finish
                        // runs.
                        UserAccount user = new UserAccount();
                        UserModel loginUser = resultModel.getResult().getUser();
                        user.setName(loginUser.getDisplay_name());
                        user.setUserRole(loginUser.getUsertype());
                        user.setSex(Integer.parseInt(loginUser.getSex()));
                        user.setNickname(loginUser.getNickname());
                        user.setNumber(Long.parseLong(loginUser.getNumber()));
                        user.setAvatarUrl(loginUser.getAvatar_url());
                        EventBus.getDefault().post(user);
                        HubbleStatisticsSDK.setUserId(resultModel.getResult().getUser().getNumber());

                        ((Activity) (getContext())).finish();

                    }

                    @Override
                    public void onFailed(int errorCode, String info) {
                        // Error 4002 hands the same credentials to NewBoundAccountActivity with
                        // flag 1 and request code 2 instead of showing a toast; every other code
                        // just shows the info text.
                        if (errorCode == 4002) {

                            Intent intent = new Intent(getContext(),
                                    NewBoundAccountActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("sns_type", sns_type);
                            intent.putExtra("expires_in", expires_in);
                            intent.putExtra("access_token", access_token);
                            intent.putExtra("openid", uid);
                            intent.putExtra("unionid", unionid);

                            startActivityForResult(intent, 2);
                        } else {
                            showToast(info);
                        }
                    }
                });
    }

    /**
     * Created with no explicit looper, so it runs on the constructing thread's looper. It carries
     * ShareSDK callbacks back to that thread before toasts or network calls run. arg1 is 0 for an
     * error, -1 for a cancel (ignored here) or the succeeded platform's type, 1 to 3.
     */
    private Handler   handler = new Handler() {
                          @Override
                          public void handleMessage(Message msg) {
                              super.handleMessage(msg);
                              // msg.obj is null for the cancel and error messages, but only cases
                              // 1 to 3 read platform, so those paths never dereference it.
                              Platform platform = (Platform) msg.obj;
                              switch (msg.arg1) {
                                  case 0:
                                      showToast("授权失败");
                                      break;
                                  case 1:
                                      CheckToken(platform.getDb().getUserId(), platform.getDb()
                                              .getToken(), String.valueOf(platform.getDb()
                                              .getExpiresIn()), "qq", null);
                                      break;
                                  // WeChat is the only branch that also reads "unionid" from the
                                  // platform's stored data and passes it on.
                                  case 2:
                                      CheckToken(platform.getDb().getUserId(), platform.getDb()
                                              .getToken(), String.valueOf(platform.getDb()
                                              .getExpiresIn()), "wechat", platform.getDb().get(
                                              "unionid"));
                                      break;
                                  case 3:
                                      CheckToken(platform.getDb().getUserId(), platform.getDb()
                                              .getToken(), String.valueOf(platform.getDb()
                                              .getExpiresIn()), "sina", null);
                                      break;
                              }
                          };
                      };

    /*
     * 登录成功以后的逻辑处理
     */
    private void loginSuccess(ResultModel resultModel) {

        // The auth token saved here is what the cookie step below reads back through getAutoAuth,
        // so saving has to come first.
        UserHolderUtil.getUserHolder(getContext()).saveUser(resultModel.getResult().getUser(),
                resultModel.getResult().getAuth_token(), resultModel.getResult().im_token);
        // When the result carries a login activity, its URL opens in MyWebViewActivity and the
        // remaining steps still run.
        if (resultModel.getResult().getLogin_activity() != null) {
            hasLoginActivity(resultModel);
        }
        HubbleStatisticsSDK.setUserId(resultModel.getResult().getUser().getNumber());
        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));

        // Writes the new token as a cookie string, e.g. a saved token abc gives "AUTH_TOKEN=abc".
        CookieManagerUtils.setCookie(getContext(), "AUTH_TOKEN="
                + UserHolderUtil.getUserHolder(getContext()).getAutoAuth());

        BJSPushManager.getInstance().sendPushInfos(getContext());

        // 登陆成功喜鹊通信息发送
        XXTTLogin(resultModel);
    }

    /**
     * 喜鹊头条登录
     */
    private void XXTTLogin(ResultModel resultModel) {

        // Hands the same auth token to XXTTProvideMethod.login; its success callback is empty, so
        // that login's result changes nothing in this view.
        XXTTProvideMethod.login(getContext(), resultModel.getResult().getAuth_token(),
                new XXTT_ApiListenerImp<LoginDataModel>() {
                    @Override
                    public void onSuccess(LoginDataModel model, String info) {
                    }

                });
    }

    private void hasLoginActivity(ResultModel resultModel) {
        Intent intent = new Intent(getContext(), MyWebViewActivity.class);
        intent.putExtra("URL", resultModel.getResult().getLogin_activity().getUrl());
        getContext().startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ShareSDK is initialised before the icons get their listeners, so no authorization can
        // start before init.
        ShareSDK.initSDK(getContext());

        setContentView(R.layout.view_thirdlogin_new);

        initView();
        registerListener();
    }

    private void initView() {
        imgQQ    = (ImageView) findViewById(R.id.view_thirdlogin_new_img_qq);
        imgWeChat = (ImageView) findViewById(R.id.view_thirdlogin_new_img_weixin);
        imgSina  = (ImageView) findViewById(R.id.view_thirdlogin_new_img_weibo);
    }

    private void registerListener() {
        imgQQ.setOnClickListener(this);
        imgWeChat.setOnClickListener(this);
        imgSina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_thirdlogin_new_img_qq:
                // Used by onComplete only when its platform is none of the three.
                type = 1;
                UmengAgent.onEvent(getContext(), "qqLoginClick");
                authorize(new QQ(getContext()), this, "qq");
                break;
            case R.id.view_thirdlogin_new_img_weixin:
                UmengAgent.onEvent(getContext(), "wechatLoginClick");
                type = 2;
                authorize(new Wechat(getContext()), this, "wechat");
                break;
            case R.id.view_thirdlogin_new_img_weibo:
                UmengAgent.onEvent(getContext(), "sinaLoginClick");
                type = 3;
                authorize(new SinaWeibo(getContext()), this, "sina");
                break;
        }

    }

    /**
     * Removing a still-valid account forces a fresh authorization each time, so the token passed
     * to CheckToken comes from this attempt rather than an earlier stored login.
     */
    private void authorize(Platform plat, PlatformActionListener listener, String sns_type) {
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(listener);
        // Sina is the only platform given SSOSetting(true); QQ and WeChat both get false.
        if (sns_type.equals("sina")) {
            plat.SSOSetting(true);
        } else {

            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(false);
        }

        // 授权，获取授权信息
        plat.authorize();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = handler.obtainMessage();
        msg.arg1 = -1;
        handler.sendMessage(msg);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        // 成功
        Message msg = handler.obtainMessage();
        // The platform's own class decides the branch: a Wechat instance gives 2 even if type
        // still holds 1 from an earlier QQ click.
        msg.arg1 = platform instanceof QQ ? 1 : platform instanceof Wechat ? 2 : platform instanceof SinaWeibo ? 3 : type;
        msg.obj = platform;
        handler.sendMessage(msg);

    }

    @Override
    public void onError(Platform platform, int action, Throwable arg2) {
        // The Throwable is dropped; every error shows the same failure toast through case 0.
        Message msg = handler.obtainMessage();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

}
