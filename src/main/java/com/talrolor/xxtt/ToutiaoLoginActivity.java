/*
 * Runs one login screen in three modes picked from intent extras: the default phone login, which
 * becomes phone binding when the button text is "绑定"; password login when form is
 * "entry_phone_word_loading"; and setting a new password with a verification code when form is
 * "entry_setting_password". initialize reads the extras and initFrom rewrites hints, filters and
 * visibility for the chosen mode. onClick then routes the main button by form first and button
 * text second. A code request starts a VerifyTimer thread that posts countdown messages to
 * handler, which updates the code button on the UI thread. Text watchers record field lengths so
 * loginEnable can gate the main button, and bus events received while registered close the screen.
 */
package com.talrolor.xxtt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.PhoneNo;
import com.talrolor.model.my.UserModel;
import com.talrolor.model.reuslt.ResultLoginModel;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.InputFilterUtil;
import com.talrolor.xxtt.utils.LoginUtil;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.SoftInputUtils;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.utils.StringUtils;
import com.talrolor.utils.ThirdLoginUtils;
import com.talrolor.utils.ToastUtils;
import com.talrolor.utils.ebean.Loading;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.push.PushManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @类说明 登陆窗
 */
public class ToutiaoLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText username, password;
    private TextView phone_pass_login;
    private Button login;
    private TextView psw_forget;
    /**
     * Button label from the "button" extra. It also selects bind mode when equal to "绑定", and it
     * starts empty so that check is false without extras.
     */
    private String buttonContent = "";
    private TextView tv_verification, tv_samll_enter;
    private LinearLayout clear_layout, clearpsw_layout;
    private LinearLayout thirdlogin;
    private ProgressDialog dialog;
    /**
     * Entry mode set by initFrom. It stays null without an "entry" extra, and every check calls
     * equals on the literal, so null falls through to the default branches.
     */
    private String form;
    /**
     * Number that codes are sent to in set-password mode. It comes from the "phoneNumber" extra, a
     * UserPhone request, or the first successful code request.
     */
    private String phoneNumber;
    private View line;
    private LinearLayout weixin_ll, weibo_ll, qq_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.toutiao_activity_login, true, false, false);
        // Registration lets receiver get bus events. It is paired with unregister in onDestroy.
        ToutiaoApplication.bus.register(this);
    }

    @Override
    protected void initView() {
        phone_pass_login = (TextView) findViewById(R.id.phone_pass_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        psw_forget = (TextView) findViewById(R.id.psw_forget);
        login = (Button) findViewById(R.id.login);
        clear_layout = (LinearLayout) findViewById(R.id.clear_layout);// 输入框后删除
        clearpsw_layout = (LinearLayout) findViewById(R.id.clearpsw_layout);// 输入框后删除密码
        weixin_ll = (LinearLayout) findViewById(R.id.weixin_ll);
        weibo_ll = (LinearLayout) findViewById(R.id.weibo_ll);
        qq_ll = (LinearLayout) findViewById(R.id.qq_ll);
        thirdlogin = (LinearLayout) findViewById(R.id.thirdlogin);
        tv_verification = (TextView) findViewById(R.id.tv_verification);// 验证码发送成功提示
        tv_samll_enter = (TextView) findViewById(R.id.tv_samll_enter);

        line = findViewById(R.id.phone_line);
        // Both clear buttons stay hidden until the text watchers see input.
        clear_layout.setVisibility(View.GONE);
        clearpsw_layout.setVisibility(View.GONE);
        dialog = new ProgressDialog(mContext);
        // The progress dialog cannot be cancelled by the user, so it closes only through
        // dismissLoginDialog.
        dialog.setCancelable(false);
        username.requestFocus();// 初始化时EditText获取焦点
        TextView tv_xieyi = (TextView) findView(R.id.tv_xieyi);
        tv_xieyi.setText(StringFormatUtils.getsAgeFormatToxxtt(R.string.agree_protocol));
    }

    @Override
    protected void initialize() {
        // These default titles are replaced by the extras when a bundle is present.
        setTitleText("" + getText(R.string.login));
        setTitle2Text("" + getText(R.string.register));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            buttonContent = bundle.getString("button");
            // The message is built from the button text, so "绑定" gives "绑定中,请稍后".
            dialog.setMessage(buttonContent + "中,请稍后");
            Boolean isThirdLogin = bundle.getBoolean("protocl", true);
            setTitleText(title);
            login.setText(buttonContent);
            if ("绑定".equals(buttonContent))
                thirdlogin.setVisibility(View.GONE);
            phoneNumber = bundle.getString("phoneNumber");
            String entry = bundle.getString("entry");
            // Runs after phoneNumber is read from the extras, so set-password mode skips its own
            // phone lookup when the caller already supplied the number.
            if (!TextUtils.isEmpty(entry)) {
                initFrom(entry);
            }
        }
    }

    @Override
    protected void initClickListener() {
        login.setOnClickListener(this);
        psw_forget.setOnClickListener(this);
        clear_layout.setOnClickListener(this);
        clearpsw_layout.setOnClickListener(this);
        phone_pass_login.setOnClickListener(this);
        weibo_ll.setOnClickListener(this);
        weixin_ll.setOnClickListener(this);
        qq_ll.setOnClickListener(this);
        tv_samll_enter.setOnClickListener(this);
        // The watchers are attached here, after the views exist, so loginEnable sees every later
        // edit.
        addTextChangedListenerForUP();
    }

    @Override
    protected void initHttpListener() {
    }

    @Override
    protected void onClickRightLayout() {
        // The right title action, labelled with the register string, opens the register screen.
        Intent intent = new Intent(this, ToutiaoRegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.weixin_ll) {
            // 微信登录
            ThirdLoginUtils.WeixinLogin(this);
        } else if (id == R.id.weibo_ll) {
            // 微博登录
            ThirdLoginUtils.WeiboLogin(this);
        } else if (id == R.id.qq_ll) {
            // qq登录
            ThirdLoginUtils.QQLogin(this);
        } else if (id == R.id.phone_pass_login) {
            // 无操作
        } else if (id == R.id.login) {
            // The order of checks matters: an entry mode wins over bind mode, and only a screen
            // with neither runs login().
            if ("entry_phone_word_loading".equals(form)) {
                pawLogin();
            } else if ("entry_setting_password".equals(form)) {
                setPassWord();
            } else if ("绑定".equals(buttonContent)) {
                bindPhone();
            } else {
                // 登陆(loading)
                login();
            }
        } else if (id == R.id.clear_layout) {
            MyLog.i(TAG, "clear_username");
            username.getText().clear();
        } else if (id == R.id.clearpsw_layout) {
            MyLog.i(TAG, "clear_psw");
            password.getText().clear();
        } else if (id == R.id.tv_samll_enter) {
            // In password-login mode this link leads to the user info editor; from every other
            // mode it reopens this screen in password-login mode.
            if ("entry_phone_word_loading".equals(form)) {
                ActivityJumper.intoTtUserInfoEditActivity(this, "entry_setting_phone_number");
            } else {
                ActivityJumper.intoLoginActivity(this, "entry_phone_word_loading");
            }
        } else if (id == R.id.psw_forget) {
            // 获取验证码
            if ("entry_setting_password".equals(form)) {
                // In set-password mode the first field holds a code, not a number, so the
                // 11-character check is skipped and getCaptchaCode uses phoneNumber.
                getCaptchaCode();
            } else {
                MyLog.i(TAG, "get_verify_code");
                // Only the length is checked here, not the digit pattern.
                if (username.getText().toString().trim().length() == 11) {
                    if ("绑定".equals(buttonContent)) {
                        // Binding first asks the server about the number. Status code 0 lets the
                        // code request go ahead; any other code shows the server message.
                        new TouTiaoTopicApi().PhoneIsBind(username.getText().toString().trim(), mContext, new ApiListener() {
                            @Override
                            public void onSuccess(Object m, String desc) {
                                ResultModel resultModel = (ResultModel) m;
                                if (resultModel.getStatus().getCode() == 0) {
                                    getCaptchaCode();
                                } else {
                                    CustomeToast.showToastNoRepeat(mContext, resultModel.getStatus().getMsg());
                                }
                            }

                            @Override
                            public void onFailed(int errorCode, String desc) {
                                CustomeToast.showToastNoRepeat(mContext, "网络异常");
                            }
                        });
                    } else {
                        getCaptchaCode();
                    }
                } else {
                    CustomeToast.showToastNoRepeat(this, "请确认手机号输入正确");
                }
            }
        }
    }

    /**
     * Returns whether the whole string matches the pattern: for example, 13812345678 matches and
     * 15412345678 does not.
     */
    private boolean isPhoneNumber(String number) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 开始倒计时并请求发送验证码
     */
    private void getCaptchaCode() {
        String phoneNum = this.username.getText().toString().trim();
        // In set-password mode the code goes to the stored number. If that number is unknown, it
        // is fetched and this method retries from onAlreadGo once phoneNumber is set, returning
        // now so no countdown starts.
        if ("entry_setting_password".equals(form)) {
            if (TextUtils.isEmpty(phoneNumber)) {
                new XXTT_NEWAPi().UserPhone(this, new XXTT_ApiListenerImp<PhoneNo>() {
                    @Override
                    public void onSuccess(PhoneNo phoneNo, String desc) {
                        phoneNumber = phoneNo.getPhoneNo();
                    }

                    @Override
                    public void onAlreadGo() {
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            getCaptchaCode();
                        }
                    }
                });
                return;
            }
            phoneNum = phoneNumber;
        }
        // The button turns grey while counting down, and handler restores the colour when the
        // countdown ends.
        psw_forget.setTextColor(mContext.getResources().getColor(R.color.tab_text_n_c));
        // The countdown starts before the request, so it runs even when the request fails.
        verifyTimer = new VerifyTimer();
        verifyTimer.start();
        // A final copy is needed because phoneNum is reassigned above and the anonymous callback
        // can only capture effectively final locals.
        final String sentNum = phoneNum;
        new TouTiaoApi().getCaptchaCode(phoneNum, this, new ApiListener() {
            @Override
            public void onSuccess(Object object, String desc) {
                MyLog.d(desc);
                ResultModel resultModel = (ResultModel) object;
                if (resultModel.getStatus().getCode() == 0) {
                    tv_verification.setVisibility(View.VISIBLE);
                    // Caches the typed number on first success so later requests use the same
                    // number.
                    if (phoneNumber == null) {
                        phoneNumber = username.getText().toString().trim();
                    }
                    // Shows the number the request actually used, which in set-password mode is
                    // phoneNumber rather than the field text.
                    tv_verification.setText("已向 " + sentNum + " 发送验证码");
                } else {
                    CustomeToast.showToastNoRepeat(mContext, resultModel.getStatus().getMsg());
                }
            }

            @Override
            public void onFailed(int errorCode, String desc) {
                CustomeToast.showToastNoRepeat(mContext, "网络异常");
            }
        });
    }

    public void bindPhone() {
        final String un = username.getText().toString().trim();
        final String ps = password.getText().toString().trim();
        Log.i(TAG, "username:" + un);
        // A blank field returns silently with no toast.
        if (StringUtils.isBlank(un) || StringUtils.isBlank(ps))
            return;
        if (un.length() != 11) {
            CustomeToast.showToastNoRepeat(this, "请确认手机号输入正确");
        } else {
            // The dialog opens before the request and both callbacks dismiss it.
            showLoginDialog();
            new TouTiaoTopicApi().BindPhone(un, ps, this, new ApiListener() {
                @Override
                public void onSuccess(Object object, String desc) {
                    ResultModel resultModel = (ResultModel) object;
                    if (resultModel.getStatus().getCode() == 0) {
                        CustomeToast.showToastNoRepeat(ToutiaoLoginActivity.this, "绑定成功");
                        // On success the in-memory user gets the new number before the screen
                        // closes.
                        ToutiaoApplication.user.setPhoneNo(un);
                        ToutiaoLoginActivity.this.finish();
                    } else {
                        CustomeToast.showToastNoRepeat(mContext, resultModel.getStatus().getMsg());
                    }

                    dismissLoginDialog();
                }

                @Override
                public void onFailed(int errorCode, String desc) {
                    Toast.makeText(ToutiaoLoginActivity.this, desc, Toast.LENGTH_SHORT).show();
                    dismissLoginDialog();
                }
            });
        }
    }

    private void login() {
        String un = username.getText().toString().trim();
        String ps = password.getText().toString().trim();
        Log.i(TAG, "username:" + un);
        // If either field is blank, nothing happens and no message is shown.
        if (!StringUtils.isBlank(un) && !StringUtils.isBlank(ps)) {
            if (un.length() != 11) {
                CustomeToast.showToastNoRepeat(this, "请确认手机号输入正确");
            } else {
                // Constructing LoginListener shows the progress dialog, so the dialog opens as the
                // request is sent.
                TouTiaoApi.loginByPhone(un.trim(), ps.trim(), new LoginListener());
            }
        }
    }


    @Subscribe
    public void receiver(BusEvent busEvent) {
        // Each of these two event codes closes the screen; they are checked independently.
        if (busEvent.getWhat() == -20001) {
            finish();
        }
        if (busEvent.getWhat() == 268435715) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the activity goes away, so it does not stay open over the next
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SoftInputUtils.hideSoftInput(this, password);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
        if (verifyTimer != null) {
            // The interrupt breaks the timer's sleep. Its catch then skips the final VERIFY_NORMAL
            // message.
            verifyTimer.interrupt();
        }
        // Clears every pending countdown message so none reach views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Lengths are cached by the watchers so loginEnable can check both fields without reading the
     * views.
     */
    private int username_length = 0, password_length = 0;
    /**
     * Message codes for handler: a countdown tick, and the restore of the code button.
     */
    private static final int VERIFY_TIMER = 1;
    private static final int VERIFY_NORMAL = 2;
    private VerifyTimer verifyTimer;

    private void addTextChangedListenerForUP() {
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                username_length = edit.length();
                if (username_length == 11) {
                    // Selects the code button once exactly 11 characters are typed.
                    psw_forget.setSelected(true);
                }
                if (username_length > 0) {
                    clear_layout.setVisibility(View.VISIBLE);
                } else {
                    clear_layout.setVisibility(View.GONE);
                }
                loginEnable();
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                password_length = edit.length();
                if (password_length > 0) {
                    clearpsw_layout.setVisibility(View.VISIBLE);
                } else {
                    clearpsw_layout.setVisibility(View.GONE);
                }
                loginEnable();
            }
        });
    }

    /**
     * Rules by mode: set-password needs any code and a password of at least 6 characters; password
     * login needs 11 characters and at least 6; the default needs 11 and at least 1. For example,
     * 11 characters with a 5-character second field is enabled only in the default mode.
     */
    private void loginEnable() {
        boolean enable = false;
        if ("entry_setting_password".equals(form)) {
            if (username_length > 0 && password_length > 5) {
                enable = true;
            } else {
                enable = false;
            }
        } else if ("entry_phone_word_loading".equals(form)) {
            if (username_length == 11 && password_length > 5) {
                enable = true;
            } else {
                enable = false;
            }
        } else {
            if (username_length == 11 && password_length >= 1) {
                enable = true;
            } else {
                enable = false;
            }
        }
        login.setEnabled(enable);
    }


    /**
     * Created while the activity is constructed on the main thread, so messages sent from
     * VerifyTimer are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VERIFY_NORMAL:
                    if (psw_forget != null) {
                        psw_forget.setClickable(true);
                        psw_forget.setTextColor(mContext.getResources().getColor(R.color.tab_text_sel_c));
                        psw_forget.setText(mContext.getText(R.string.getVerifyCode));
                    }
                    break;
                case VERIFY_TIMER:
                    if (psw_forget != null) {
                        //发送按钮不能点击
                        psw_forget.setClickable(false);
                        // Appends the remaining seconds from arg1, so the first tick shows the
                        // "again" text followed by 59.
                        psw_forget.setText("" + mContext.getText(R.string.get_code_again) + msg.arg1);
                    }
                    break;

            }
        }
    };

    /**
     * 验证码倒计时
     */
    class VerifyTimer extends Thread {
        /**
         * Ticks are sent for 59 down to 1, one second apart; after the tick for 1 the loop ends at
         * 0 and VERIFY_NORMAL restores the button, about 59 seconds in all.
         */
        int time = 59;

        @Override
        public void run() {
            try {
                while (time > 0) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = time;
                    msg.what = VERIFY_TIMER;
                    handler.sendMessage(msg);
                    sleep(1000);
                    time--;
                }
                //time为0的时候调用
                handler.sendEmptyMessage(VERIFY_NORMAL);

            } catch (Exception e) {
                // An interrupt from onDestroy lands here, so VERIFY_NORMAL is not sent.
                e.printStackTrace();
            }
        }
    }

    private boolean isPost = false;

    /**
     * 登录回调
     */
    public class LoginListener implements ApiListener<ResultLoginModel> {

        public LoginListener() {
            // Every new listener shows the dialog, so creating one must go with a request whose
            // callback dismisses it.
            showLoginDialog();
        }

        @Override
        public void onSuccess(ResultLoginModel model, String desc) {
            // With null data, no message is shown and only the dialog is closed.
            if (model.getData() != null) {
                UserModel userModel = model.getData().getUser();
                if (model.getStatus().getCode() == 0 && userModel != null) {
                    // The screen is not finished here; success only stores the login data, shows a
                    // toast, sends push info and hides the keyboard.
                    LoginUtil.loginSuccessCatchDeal(model.getData());
                    CustomeToast.showToast(mContext, "登录成功");
                    PushManager.getInstance().sendPushInfos();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                } else {
                    CustomeToast.showIMAGEToast(mContext, model.getStatus().getMsg());
                }
            }
            dismissLoginDialog();
        }

        @Override
        public void onFailed(int errorCode, String desc) {
            // A failure shows the description passed by the API.
            CustomeToast.showToastNoRepeat(ToutiaoLoginActivity.this, desc);
            dismissLoginDialog();
        }
    }

    private void showLoginDialog() {
        // show and dismiss both check for null; dismiss also runs only when the dialog is showing.
        if (dialog != null) {
            dialog.show();
        }
    }

    private void dismissLoginDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void pawLogin() {
        // In password-login mode the first field holds the account number. There is no blank or
        // length check here, so loginEnable's 11-and-6 rule is the only gate.
        String verification = username.getText().toString().trim();
        String paw = password.getText().toString().trim();

        Log.i(TAG, "verification:" + verification);
        TouTiaoApi.login(new LoginListener(), verification, paw);
    }

    /**
     * 设置新密码
     */
    private void setPassWord() {

        // In set-password mode the first field holds the code; the request sends phoneNumber, the
        // code and the new password.
        String verification = username.getText().toString().trim();
        String paw = password.getText().toString().trim();
        Log.i(TAG, "verification:" + verification);
        Loading.showLoading(this);
        new XXTT_NEWAPi().Forget(phoneNumber, verification, paw, this, new XXTT_ApiListenerImp<Object>() {
            @Override
            public void onSuccess(Object result, String desc) {
                ToastUtils.showToast("设置密码成功");
                // On success, other bus subscribers are told with this event code and the screen
                // closes.
                ToutiaoApplication.bus.post(new BusEvent(268435717));
                ToutiaoLoginActivity.this.finish();
            }

            @Override
            public void onAlreadGo() {
                // The loading view is hidden here rather than in onSuccess.
                Loading.hideLoading(ToutiaoLoginActivity.this);
            }
        });
    }

    private void initFrom(String form) {
        // The parameter shadows the field, so it is stored first for the later checks in onClick
        // and loginEnable.
        this.form = form;
        if ("entry_setting_password".equals(form)) {
            setTitleText("设置密码");
            thirdlogin.setVisibility(View.GONE);
            login.setText("确定");
            username.setHint("请输入验证码");
            password.setHint("请输入新密码（6-20位英文或数字）");
            tv_samll_enter.setVisibility(View.GONE);
            // The new password is capped at 20 characters, and the project's NumberAndWordFilter
            // is applied on top.
            password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilterUtil.NumberAndWordFilter()});
            // The password class with the text class masks the typed characters.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Prefetches the number so the first code request can use it; getCaptchaCode fetches
            // again if it is still empty.
            if (TextUtils.isEmpty(phoneNumber)) {
                new XXTT_NEWAPi().UserPhone(ToutiaoLoginActivity.this, new XXTT_ApiListenerImp<PhoneNo>() {
                    @Override
                    public void onSuccess(PhoneNo phoneNo, String desc) {
                        phoneNumber = phoneNo.getPhoneNo();
                    }
                });
            }
            // Opens the keyboard so the code can be typed at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        if ("entry_phone_word_loading".equals(form)) {
            setTitleText("密码登录");
            // Password login needs no code, so the code button and its divider are hidden.
            psw_forget.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            password.setHint("请输入密码");
            password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilterUtil.NumberAndWordFilter()});
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The small link becomes a forgot-password link, which onClick sends to the user info
            // editor.
            tv_samll_enter.setText("忘记密码");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
