/*
 * Lets a user sign in with a QQ, WeChat or Sina Weibo account and exchange that platform's token
 * for an app session. A button click authorizes the chosen ShareSDK platform, whose callbacks post
 * a message to a Handler. The Handler passes the platform's user id, token and expiry to
 * CheckToken. On success the session is saved, login events are posted and the host activity
 * finishes; an unbound account opens the binding screen instead. The type field set by each click
 * is shared with onComplete as a fallback.
 */
package com.dralania.student.login;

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
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.plugins.share.common.ShareConstants;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ThirdApproveApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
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

public class ThirdLoginView extends BaseView implements View.OnClickListener, PlatformActionListener {

    private ImageView imgQQ;
    private ImageView imgWeChat;
    private ImageView imgSina;
    private int type;

    public ThirdLoginView(Context context) {
        super(context);
    }

    public ThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends the platform credentials to ThirdApproveApi.login, along with the saved auto-auth
     * token and the push uid and cid read from AppCacheHolder. The result arrives through one of
     * the two callbacks below.
     */
    private void CheckToken(final String uid, final String access_token, final String expires_in, final String sns_type, final String unionid) {
        ThirdApproveApi.login(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                uid,
                access_token,
                expires_in,
                sns_type,
                "2",
                unionid,
                AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey("BAIDU_PUSH_UID"),
                AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey("BAIDU_PUSH_CID"),
                Constants.BAIDU_PUSH_STATUS,
                new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String resultJson) {
                        ((Activity) getContext()).setResult(Activity.RESULT_OK);
                        ResultModel result = (ResultModel) obj;
                        // Runs before the UserAccount is built, so the user and auth token are
                        // already stored when subscribers get the account event.
                        loginSuccess(result);
                        showToast(result.message);
                        UserAccount userAccount = new UserAccount();
                        UserModel userModel = result.result.user;
                        userAccount.setName(userModel.display_name);
                        userAccount.setUserRole(userModel.usertype);
                        // sex may be null or empty; it is parsed only when it has text, otherwise
                        // the UserAccount keeps its own default.
                        if (userModel.sex != null && userModel.sex.length() > 0) {
                            userAccount.setSex(Integer.parseInt(userModel.sex));
                        }
                        userAccount.setNickname(userModel.nickname);
                        // Requires number to be a decimal string within long range, because
                        // parseLong throws otherwise.
                        userAccount.setNumber(Long.parseLong(userModel.number));
                        userAccount.setAvatarUrl(userModel.avatar_url);
                        // Subscribers receive the UserAccount object itself, matched by its type,
                        // separately from the LOGIN_SUCCESS event posted in loginSuccess.
                        EventBus.getDefault().post(userAccount);
                        HubbleStatisticsSDK.setUserId(result.result.user.number);
                        ((Activity) getContext()).finish();
                    }

                    @Override
                    public void onFailed(int exceptionCode, String message) {
                        // account not yet bound: go to the binding screen
                        if (exceptionCode == 4002) {
                            // Every credential from the platform is forwarded so the binding
                            // screen can finish the login without authorizing again.
                            Intent intent = new Intent(getContext(), NewBoundAccountActivity.class);
                            intent.putExtra("flag", 1);
                            intent.putExtra("sns_type", sns_type);
                            intent.putExtra("expires_in", expires_in);
                            intent.putExtra("access_token", access_token);
                            intent.putExtra("openid", uid);
                            intent.putExtra("unionid", unionid);
                            startActivityForResult(intent, 2);
                        } else {
                            showToast(message);
                        }
                    }
                });
    }

    private void loginSuccess(final ResultModel result) {
        String autoAuth = result.result.auth_token;
        UserModel userModel = result.result.user;
        UserHolderUtil.getUserHolder(getContext()).saveUser(userModel, autoAuth, result.result.im_token);
        // login_activity is optional; when present, its url opens in a web view started on top of
        // the screen that is about to finish.
        if (result.result.login_activity != null) {
            hasLoginActivity(result);
        }
        HubbleStatisticsSDK.setUserId(result.result.user.number);
        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));
        CookieManagerUtils.setCookie(getContext(), "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(getContext()).getAutoAuth());

        BJSPushManager.getInstance().sendPushInfos(getContext());

        // Starts a second login with the same auth_token; its success callback is empty, so the
        // outcome does not affect this flow.
        XXTTLogin(result);
    }

    private void XXTTLogin(final ResultModel result) {
        XXTTProvideMethod.login(getContext(), result.result.auth_token, new XXTT_ApiListenerImp<LoginDataModel>() {
            @Override
            public void onSuccess(LoginDataModel loginDataModel, String s) {
            }
        });
    }

    private void hasLoginActivity(ResultModel model) {
        Intent intent = new Intent(getContext(), MyWebViewActivity.class);
        intent.putExtra("URL", model.result.login_activity.url);
        getContext().startActivity(intent);
    }


    @Override
    public void onCreate() {
        // Order matters here: ShareSDK is initialised before any platform object is created on
        // click, and the layout is set before initView looks up views. initView must also run
        // before registerListener, or the listeners would be set on null fields.
        super.onCreate();
        ShareConstants.initShareSdk(getContext());
        setContentView(R.layout.view_thirdlogin_new);
        initView();
        registerListener();
    }

    private void initView() {
        imgQQ = (ImageView) findViewById(R.id.view_thirdlogin_new_img_qq);
        imgWeChat = (ImageView) findViewById(R.id.view_thirdlogin_new_img_weixin);
        imgSina = (ImageView) findViewById(R.id.view_thirdlogin_new_img_weibo);
    }

    private void registerListener() {
        imgQQ.setOnClickListener(this);
        imgWeChat.setOnClickListener(this);
        imgSina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three images fall through without action.
        switch (v.getId()) {
            case R.id.view_thirdlogin_new_img_weixin:
                UmengAgent.onEvent(getContext(), "wechatLoginClick");
                // type records the last button pressed and is read by onComplete only when the
                // platform is not QQ, Wechat or SinaWeibo.
                type = 2;
                authorize(new Wechat(),this,"wechat");
                break;
            case R.id.view_thirdlogin_new_img_qq:
                type = 1;
                UmengAgent.onEvent(getContext(), "qqLoginClick");
                authorize(new QQ(),this,"qq");
                break;
            case R.id.view_thirdlogin_new_img_weibo:
                UmengAgent.onEvent(getContext(), "sinaLoginClick");
                type = 3;
                authorize(new SinaWeibo(),this,"sina");
                break;
        }
    }

    private void authorize(Platform plat, PlatformActionListener listener, String sns_type) {
        // Any still-valid session is removed first, so each click forces a fresh authorization and
        // a new token.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(listener);
        plat.authorize();

    }

    // arg1: 0 = error, 1 = QQ, 2 = WeChat, 3 = Weibo, -1 = cancelled
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that constructed this view, so CheckToken and toasts
        // run there whichever thread the SDK called back on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is null for cancel and error messages, which is harmless because cases 0 and -1
            // never read platform.
            Platform platform = (Platform) msg.obj;
            switch (msg.arg1) {
                case 0:
                    showToast("授权失败");
                    break;
                case 1:
                    // Expiry is sent as text, for example an expiry of 7200 becomes "7200"; only
                    // WeChat also supplies a unionid from the platform db.
                    CheckToken(platform.getDb().getUserId(), platform.getDb().getToken(), String.valueOf(platform.getDb().getExpiresIn()), "qq", null);
                    break;
                case 2:
                    CheckToken(platform.getDb().getUserId(), platform.getDb().getToken(), String.valueOf(platform.getDb().getExpiresIn()), "wechat", platform.getDb().get("unionid"));
                    break;
                case 3:
                    CheckToken(platform.getDb().getUserId(), platform.getDb().getToken(), String.valueOf(platform.getDb().getExpiresIn()), "sina", null);
                    break;
            }
        }
    };


    @Override
    public void onCancel(Platform platform, int i) {
        // arg1 -1 matches no case in handleMessage, so a cancelled authorization produces no toast
        // or request.
        Message message = handler.obtainMessage();
        message.arg1 = -1;
        handler.sendMessage(message);

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Message message = handler.obtainMessage();
        // Which platform succeeded is read from the platform argument; the field set by the last
        // button click is used only when the platform is none of the three.
        message.arg1 = platform instanceof QQ ? 1 : platform instanceof Wechat ? 2 : platform instanceof SinaWeibo ? 3 : type;
        // The platform travels with the message so the handler can read the token and user id from
        // its db.
        message.obj = platform;
        handler.sendMessage(message);

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // No platform is attached; case 0 only shows the failure toast.
        Message message = handler.obtainMessage();
        message.arg1 = 0;
        handler.sendMessage(message);

    }
}
