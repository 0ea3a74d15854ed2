/*
 * Runs a QQ sign-in through the Tencent SDK as soon as the activity starts, and then either logs
 * the user in to the app server or binds the QQ account, depending on the isLoadUserInfo extra.
 * The SDK result comes back through onActivityResult, which hands it to BaseUiListener. On
 * success, BaseUiListener stores the openid, token and expiry on the shared Tencent instance. It
 * then either fetches the QQ profile through UserInfoListener, which calls the app's QQ login API,
 * or calls the bind API directly. The identity fields are written in BaseUiListener and read by
 * the later callbacks, which close the activity with finish() when they are done.
 */
package com.talrolor.xxtt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talrolor.api.ApiListener;
import com.talrolor.api.ClientHolder;
import com.talrolor.api.ThirdLoginAPI;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.push.PushManager;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    private static String TAG = "QQLoginActivity";

    private Context mContext;

    private Tencent mTencent;
    private BaseUiListener loginListener;
    private ProgressDialog dialog;
    /**
     * Read from the extras: true means sign in to the app with the QQ profile, false means bind QQ
     * to the current account.
     */
    private Boolean isLoadUserInfo;
    private Boolean isJumpMain = false;

    /**
     * Filled from the SDK login response in doComplete and reused by the bind and login requests.
     */
    private String accessToken;
    private String openID;
    private String expires;
    private String nickName;
    private String avatar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.toutiao_qq_login_activity);

        initialize();
    }

    protected void initialize() {
        mContext = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isLoadUserInfo = bundle.getBoolean("isLoadUserInfo");
            isJumpMain = bundle.getBoolean("isJumpMain", false);
        }

        mTencent = Tencent.createInstance(ConstantsMJ.QQ_APPID, this);

        // Kept in a field because onActivityResult must pass this same listener to
        // handleResultData for the login result to reach it.
        loginListener = new BaseUiListener();
        mTencent.login(this, "all", loginListener);

        MyLog.d("QQLoginActivity---start");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login screen
        if (requestCode == 11101) {
            Tencent.handleResultData(data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class BaseUiListener implements IUiListener {
        /**
         * Reads ret from the SDK response, where 0 means success; a missing key throws a
         * JSONException and ends in finish().
         */
        protected void doComplete(JSONObject values) {
            JSONObject jo = values;
            try {
                int ret = jo.getInt("ret");
                if (ret == 0) {
                    openID = jo.getString("openid");
                    accessToken = jo.getString("access_token");
                    expires = jo.getString("expires_in");
                    // The openid and token must be set on the Tencent instance before getQQToken,
                    // because UserInfo is built from that token.
                    mTencent.setOpenId(openID);
                    mTencent.setAccessToken(accessToken, expires);
                    if (isLoadUserInfo) {
                        QQToken qqToken = mTencent.getQQToken();
                        UserInfo info = new UserInfo(getApplicationContext(), qqToken);
                        info.getUserInfo(new UserInfoListener());
                    } else {
                        // Bind path: sends the new QQ credentials to the app server for the
                        // current account.
                        new ThirdLoginAPI().QQBind(accessToken, openID, expires, mContext, new ApiListener() {
                            @Override
                            public void onSuccess(Object model, String info) {
                                ResultModel resultModel = (ResultModel) model;
                                if (resultModel.getStatus().getCode() == 0) {
                                    CustomeToast.showIMAGEToastNoRepeat(mContext, "绑定QQ成功");
                                    // RESULT_OK tells the caller the bind worked; a refusal from
                                    // the server finishes without setting a result, leaving
                                    // Activity's default of RESULT_CANCELED.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    CustomeToast.showIMAGEToast(mContext, resultModel.getStatus().getMsg());
                                    finish();
                                }
                            }

                            @Override
                            public void onFailed(int code, String info) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        });

                    }
                    // Returns without finishing so that the pending request's callback can close
                    // the activity; a non-zero ret falls through to finish().
                    return;
                }
            } catch (Exception e) {
                finish();
            }
            finish();
        }

        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        /**
         * Shows the error detail, plus the error message as a long toast when there is one, then
         * closes.
         */
        public void onError(UiError e) {
            MyLog.d("onError:code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
            CustomeToast.showToastNoRepeat(mContext, e.errorDetail);
            if (e.errorMessage != null) {
                Toast.makeText(mContext, e.errorMessage.toString(), Toast.LENGTH_LONG).show();
            }
            finish();
        }

        public void onCancel() {
            CustomeToast.showToastNoRepeat(mContext, "取消");
            MyLog.d("onCancel");
            finish();
        }
    }

    private class UserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (o != null) {
                try {
                    JSONObject jo = (JSONObject) o;
                    // The value is not used, but a missing ret key throws, and the empty catch
                    // then skips the server login.
                    jo.getInt("ret");
                    System.out.println("json=" + String.valueOf(jo));

                    nickName = jo.getString("nickname");
                    avatar = jo.getString("figureurl_qq_2");


                    // Sends the QQ token, openid, expiry, nickname and avatar URL to the app
                    // server.
                    new ThirdLoginAPI().QQLogin(accessToken, openID, expires, jo.getString("nickname"), jo.getString("figureurl_qq_2"), mContext, new ApiListener() {
                        @Override
                        public void onSuccess(Object model, String info) {
                            ResultModel resultModel = (ResultModel) model;
                            if (resultModel.getStatus().getCode() == 0) {
                                CustomeToast.showToastNoRepeat(mContext, "登录成功");
                                // The info string is parsed as the login payload, so the user and
                                // session keys come from it and not from resultModel.
                                LoginDataModel loginDataModel = MyGson.gson.fromJson(info, LoginDataModel.class);
                                UserModel ui = loginDataModel.getUser();
                                if (ui != null) {
                                    // Session state goes into the application statics for this run
                                    // and is saved through AppCacheHolder under the keys user (as
                                    // JSON), secret_key and session_key.
                                    ToutiaoApplication.user = loginDataModel.getUser();
                                    ToutiaoApplication.userId = String.valueOf(loginDataModel.getUser().getUserId());

                                    ToutiaoApplication.secret_key = loginDataModel.getSecretKey();
                                    ToutiaoApplication.session_key = loginDataModel.getSessionKey();

                                    AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("user", ClientHolder.gson.toJson(loginDataModel.getUser(), UserModel.class));

                                    AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("secret_key", ToutiaoApplication.secret_key);
                                    AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("session_key", ToutiaoApplication.session_key);

                                    // Push registration and the bus event happen only after a user
                                    // has been stored.
                                    PushManager.getInstance().sendPushInfos();
                                    ToutiaoApplication.bus.post(new BusEvent(268435715));
                                } else {
                                    CustomeToast.showIMAGEToast(mContext, resultModel.getStatus().getMsg());
                                }
                            } else {
                                CustomeToast.showToastNoRepeat(mContext, resultModel.getStatus().getMsg());
                            }
                            finish();
                        }

                        @Override
                        public void onFailed(int code, String info) {
                            finish();
                        }
                    });
                    MyLog.i(jo.toString());
                } catch (Exception e) {
                }
                finish();
            }
            // Warns when either profile field is blank, which includes a null response that never
            // set them.
            if (StringUtils.isBlank(nickName) || StringUtils.isBlank(avatar)) {
                CustomeToast.showToastNoRepeat(mContext, "获取昵称头像失败");
            }
        }

        @Override
        public void onError(UiError uiError) {
            MyLog.d("onError:code:" + uiError.errorCode + ", msg:" + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            if (uiError.errorMessage != null) {
                Toast.makeText(mContext, uiError.errorMessage.toString(), Toast.LENGTH_LONG).show();
            }
            finish();
        }

        @Override
        public void onCancel() {
            CustomeToast.showToastNoRepeat(mContext, "取消");
            MyLog.d("onCancel");
            finish();
        }
    }
}
