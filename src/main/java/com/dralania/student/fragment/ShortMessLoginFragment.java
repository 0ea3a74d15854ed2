/*
 * Signs a user in or registers them with a phone number and a code sent by text or by voice call.
 * Typing in the phone and code fields turns the get-code, voice and login controls on or off, and
 * the get-code button starts a 60-second NewRegisterCounter before calling AuthApi.sendSmsCode.
 * The server's reply sets the static isMember flag, and the login button later reads it to choose
 * loginBySMS for known users or studentRegister for new ones. Both success paths go through
 * loginSuccess, which stores the user, posts EventBus events, sets the auth cookie and registers
 * the payment user before the activity is finished. The country value returned by the country
 * picker is kept in value and put in front of the phone number in every request.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.NewChooseCountryActivity;
import com.dralania.student.activity.NewLoginActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

public class ShortMessLoginFragment extends BaseFragment implements View.OnClickListener,
        NewRegisterCounter.OnButtonColorListener {
    /**
     * Static, so it is shared by every instance of this fragment. Only a successful code request
     * sets it, from model.result.registerd. It stays false until then, so pressing login before
     * any code reply takes the registration path.
     */
    public static boolean isMember = false;
    View view = null;

    private TextView                    txtInter;
    private TextView                    txtMessLogin;
    private TextView                    txtGetVoiceCode;
    private EditText                    editPhone;
    private EditText                    editPw;
    private Button                      btnLogin;
    private Button                      btnGetCode;
    /**
     * Country prefix put in front of the typed phone in each request. It is empty until a country
     * result arrives, so until then the phone is sent exactly as typed.
     */
    private String                      value        = "";
    /**
     * Null until the first get-code tap. The button-state rules treat null, running and stopped as
     * different cases, so onDestroyView resets it to null.
     */
    private NewRegisterCounter          counter      = null;
    private PwLoginFragment.OnLoginWayChangeListener    listener;

    /**
     * Class started after a successful login. Only a non-empty value passed to setIntentClassName
     * changes it.
     */
    public String className;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_short_mess, container, false);
        initView();
        registerListener();
        return view;
    }

    /**
     * Does nothing when no class name was set. Otherwise it starts the named class inside the host
     * activity's package by name, so a wrong name fails only at this point.
     */
    private void intentToOthers() {
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), className);
            getActivity().startActivity(intent);
        }

    }

    /**
     * An empty argument is ignored, so an earlier non-empty target stays in place.
     */
    public void setIntentClassName(String className) {
        if (!TextUtils.isEmpty(className)) {
            this.className = className;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        editPhone.requestFocus();
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnLoginWayChangeListener(PwLoginFragment.OnLoginWayChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the inflated view field, so it must run after inflate, as onCreateView does.
     */
    private void initView() {
        txtInter = (TextView) view.findViewById(R.id.fragment_login_short_mess_txt_inter);
        txtMessLogin = (TextView) view.findViewById(R.id.fragment_login_short_mess_txt_pw_login);
        txtGetVoiceCode = (TextView) view.findViewById(R.id.fragment_login_short_mess_txt_getVoiceCode);
        editPhone = (EditText) view.findViewById(R.id.fragment_login_short_mess_edit_phone);
        editPw = (EditText) view.findViewById(R.id.fragment_login_short_mess_edit_pw);
        btnLogin = (Button) view.findViewById(R.id.fragment_login_short_mess_btn_login);
        btnGetCode = (Button) view.findViewById(R.id.fragment_login_short_mess_btn_getCode);
    }

    private void registerListener() {
        btnGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtInter.setOnClickListener(this);
        txtGetVoiceCode.setOnClickListener(this);
        txtMessLogin.setOnClickListener(this);
        // Only afterTextChanged does anything. It re-checks the login button and then sets the two
        // code controls from the phone length and the counter state.
        editPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void afterTextChanged(Editable s) {
                checkBtnLogin();
                // At least 7 characters is the only check on the phone; there is no upper bound
                // and no digit check. Example: "1380013" with no counter enables both controls,
                // and with a running counter the code button turns gray while voice stays enabled.
                // Under 7 characters disables both. The first and third branches give the same
                // result, so only a running countdown blocks the text button.
                if (s.toString().length() >= 7 && counter == null) {
                    btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
                    btnGetCode.setEnabled(true);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
                    txtGetVoiceCode.setEnabled(true);
                } else if (s.toString().length() >= 7 && counter != null && counter.isRunning()) {
                    btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    btnGetCode.setEnabled(false);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
                    txtGetVoiceCode.setEnabled(true);
                } else if (s.toString().length() >= 7 && counter != null && !counter.isRunning()) {
                    btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
                    btnGetCode.setEnabled(true);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
                    txtGetVoiceCode.setEnabled(true);
                } else {
                    btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    btnGetCode.setEnabled(false);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    txtGetVoiceCode.setEnabled(false);
                }
            }
        });
        // The second field holds the code the user typed, and any edit to it re-checks the login
        // button.
        editPw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkBtnLogin();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void checkBtnLogin() {
        // Login is enabled only when the phone has at least 7 characters and the code field is
        // non-empty. Both text watchers call this method, so an edit to either field re-checks the
        // button.
        if (editPhone.getText().length() >= 7 && editPw.getText().length() > 0) {
            btnLogin.setEnabled(true);
            btnLogin.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_login_short_mess_txt_inter:
            NewChooseCountryActivity.start(getActivity());
            break;
        case R.id.fragment_login_short_mess_btn_getCode:
            // The counter is created once, with a 60000 ms total and a 1000 ms tick, bound to
            // btnGetCode and to this fragment as its color listener. It is restarted only when not
            // already running, and the request below is sent in either case.
            if (counter == null) {
                counter = new NewRegisterCounter(60000, 1000, btnGetCode,
                        ShortMessLoginFragment.this);
            }
            if (!counter.isRunning()) {
                counter.startTime();
            }
            // A null voice flag means a text code. The countdown has already started here, and
            // onFailed stops it again for this kind of request.
            newGetCode(null);
            break;
        case R.id.fragment_login_short_mess_btn_login:
            // The progress dialog is shown before either request, and each request's callbacks
            // dismiss it.
            showProgressDialog();
            if (isMember) {
                LoginBySms();
            } else {
                normalRegister();
            }
            break;
        case R.id.fragment_login_short_mess_txt_pw_login:
            UmengAgent.onEvent(getActivity(), "pwLoginClick");
            // The listener must have been set through setOnLoginWayChangeListener before this tap;
            // 1 is the tab index handed to it.
            listener.onTabChange(1);
            break;
        case R.id.fragment_login_short_mess_txt_getVoiceCode:
            final DialogUtils dialog = new DialogUtils(getActivity(), R.style.MyTheme_Dialog);
            dialog.show();
            // Only the confirm button sends a request, with voice flag "1". This path never starts
            // or touches the countdown.
            dialog.initCustemView("获取语音验证码", "验证码将以电话形式通知您", null, null, "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            newGetCode("1");
                        }
                    });
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both finish and cancel are called so the countdown stops touching the buttons once the
        // view is gone. The counter is dropped, so a new view gets a new one.
        if (counter != null) {
            counter.finish();
            counter.cancel();
            counter = null;
        }
    }

    /** 未注册用户用短信验证码注册 */
    private void normalRegister() {
        // Registers a new user with the full phone number, the typed code, the push UID and CID
        // read from AppCacheHolder and the push status constant. The same auth value from
        // UserHolderUtil is sent here as in the other requests.
        AuthApi.studentRegister(getActivity(), UserHolderUtil.getUserHolder(getActivity())
                .getAutoAuth(), value + editPhone.getText().toString(), null, null,
                editPw.getText().toString(), null, AppCacheHolder.getAppCacheHolder(getActivity())
                        .getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder.getAppCacheHolder(
                        getActivity()).getValueForKey("BAIDU_PUSH_CID"),
                Constants.BAIDU_PUSH_STATUS, "1", new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String msg) {
                        ResultModel model = (ResultModel) obj;
                        dismissProgressDialog();
                        MyEventBusType questionBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
                        // Posted sticky, so subscribers that register after this point still
                        // receive the refresh event.
                        EventBus.getDefault().postSticky(questionBusType);
                        UmengAgent.onEvent(getActivity(), "codeSuccess");
                        // loginSuccess runs first because it stores the user and token. The
                        // activity is finished only after the XXTT login has been started with the
                        // same model.
                        loginSuccess(model);
                        NewLoginActivity activity = (NewLoginActivity) getActivity();
                        NewLoginActivity.onNativeLoginSuccess();
                        XXTTLogin(model);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailed(int code, String exception) {
                        dismissProgressDialog();
                        showToast(exception);
                    }

                });

    }

    /*
     * 学学头条登录
     */
    private void XXTTLogin(ResultModel model) {
        // Hands the new auth token to XXTTProvideMethod.login. The success callback is empty, so
        // the result does not affect this screen.
        XXTTProvideMethod.login(getContext(),model.result.auth_token, new XXTT_ApiListenerImp<LoginDataModel>() {
            @Override
            public void onSuccess(LoginDataModel loginDataModel, String s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 3 carries the countryCode and countryValue extras. Only "+86" keeps the
        // voice option visible, other codes hide it, and an empty code shows it again.
        case 3:// 国家列表
            if (resultCode == Activity.RESULT_OK) {
                String code = data.getStringExtra("countryCode");
                txtInter.setText(code);
                value = data.getStringExtra("countryValue");
                if (!TextUtils.isEmpty(code)) {
                    if (code.equals("+86")) {
                        txtGetVoiceCode.setVisibility(View.VISIBLE);
                    } else {
                        txtGetVoiceCode.setVisibility(View.GONE);
                    }
                } else {
                    txtGetVoiceCode.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    /**
     * voice is null for a text code and "1" for a voice call. Any non-null value other than "0"
     * shows the calling toast on success; otherwise the server's message is shown. A successful
     * reply also updates isMember.
     */
    private void newGetCode(final String voice) {
        AuthApi.sendSmsCode(getActivity(),
                UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value
                        + editPhone.getText().toString(), "login", voice, null, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String msg) {
                        ResultModel model = (ResultModel) obj;
                        isMember = model.result.registerd;
                        if (voice != null && !voice.equals("0")) {
                            showToast("电话拨打中,请注意接听哦!");
                        } else {
                            showToast(model.message);
                        }
                    }

                    @Override
                    public void onFailed(int code, String exception) {
                        // Only text requests stop the countdown on failure. The counter object is
                        // kept here, unlike in onDestroyView, so the next get-code tap reuses it.
                        if (voice == null) {
                            if (counter != null) {
                                counter.finish();
                                counter.cancel();
                            }
                        }
                        switch (code) {
                        // Code 1007 reopens the request through GraphCodeDialog with the same
                        // phone, "login" type and voice flag. For a text code the countdown starts
                        // only once that dialog reports a successful send.
                        case 1007:
                            // The dialog is given the same auth, full phone, "login" type and
                            // voice flag as the failed request.
                            GraphCodeDialog graphDiaog = new GraphCodeDialog(getActivity(),
                                    R.style.MyTheme_Dialog);
                            graphDiaog.show();
                            graphDiaog.initData(
                                    getActivity(),
                                    UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                                    value + editPhone.getText().toString(),
                                    "login",
                                    voice,
                                    new GraphCodeDialog.onGraphListener() {
                                        @SuppressWarnings("deprecation")
                                        @Override
                                        public void onSendSuccess() {
                                            // A voice request does not start the countdown.
                                            if (voice != null) {
                                                return;
                                            }
                                            if (counter == null) {
                                                counter = new NewRegisterCounter(60000, 1000,
                                                        btnGetCode, ShortMessLoginFragment.this);
                                            }
                                            if (!counter.isRunning()) {
                                                counter.startTime();
                                            }
                                        }

                                    });
                            /** 弹图形验证码 */
                            break;
                        // Any other failure code only shows the server's exception text.
                        default:
                            showToast(exception);
                            break;
                        }

                    }

                });

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onfinish() {
        // Called through OnButtonColorListener and applies the same four-way rule as the phone
        // watcher to the current phone text. This brings the code controls back into line when
        // NewRegisterCounter reports in.
        if (editPhone.getText().toString().length() >= 7 && counter == null) {
            btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
            btnGetCode.setEnabled(true);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null
                && counter.isRunning()) {
            btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetCode.setEnabled(false);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null
                && !counter.isRunning()) {
            btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
            btnGetCode.setEnabled(true);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else {
            btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetCode.setEnabled(false);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            txtGetVoiceCode.setEnabled(false);
        }

    }

    /**
     * saveUser must run first, because the cookie and BJPay lines below read the token and user
     * back from UserHolderUtil, not from the model.
     */
    private void loginSuccess(ResultModel model) {
        UserHolderUtil.getUserHolder(getActivity()).saveUser(model.result.user,
                model.result.auth_token, model.result.im_token);
        // A non-null login_activity opens its url in MyWebViewActivity on top of the login flow.
        if (model.result.login_activity!=null) {
            hasLoginActivity(model);
        }
        HubbleStatisticsSDK.setUserId(model.result.user.number);
        CookieManagerUtils.setCookie(getActivity(), "AUTH_TOKEN="
                + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
        UserAccount event = new UserAccount();
        UserModel userModel = model.result.user;
        event.setName(userModel.display_name);
        event.setUserRole(userModel.usertype);
        // sex is parsed only when present and non-empty. number is parsed with Long.parseLong both
        // here and for BJPay, so it must be a numeric string or the call throws
        // NumberFormatException.
        if (userModel.sex != null && userModel.sex.length() > 0) {
            event.setSex(Integer.parseInt(userModel.sex));
        }
        event.setNickname(userModel.nickname);
        event.setNumber(Long.parseLong(userModel.number));
        event.setAvatarUrl(userModel.avatar_url);
        // LOGIN_SUCCESS is posted before the UserAccount event, so subscribers see that order.
        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));
        EventBus.getDefault().post(event);
        // RESULT_OK is set here, before either caller finishes the activity, so the caller of the
        // login screen receives it.
        getActivity().setResult(Activity.RESULT_OK);
        BJSPushManager.getInstance().sendPushInfos(getActivity());
        dismissProgressDialog();
        intentToOthers();
        // Registers the payment user with the stored user number, type 2 and the current auth
        // token.
        BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(getActivity()).getUser()
                .number), 2, UserHolderUtil.getUserHolder(getActivity())
                .getAutoAuth());
    }

    private void hasLoginActivity(ResultModel model) {
        Intent webIntent = new Intent(getActivity(), MyWebViewActivity.class);
        webIntent.putExtra("URL", model.result.login_activity.url);
        startActivity(webIntent);
    }
    /**
     * Logs in a known user with the full phone, the typed code, the push UID and CID and the push
     * status. Unlike normalRegister, success here neither posts the sticky refresh event nor
     * starts the XXTT login; it only runs loginSuccess and finishes the activity.
     */
    private void LoginBySms() {
        AuthApi
                .loginBySMS(
                        getActivity(),
                        UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                        value + editPhone.getText().toString(),
                        editPw.getText().toString(),
                        AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey(
                                "BAIDU_PUSH_UID"),
                        AppCacheHolder
                                .getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_CID"),
                        Constants.BAIDU_PUSH_STATUS, new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String msg) {
                                ResultModel model = (ResultModel) obj;
                                loginSuccess(model);
                                getActivity().finish();
                            }

                            @Override
                            public void onFailed(int code, String exception) {
                                // On failure the activity stays open, so the user can correct the
                                // code and try again.
                                showToast(exception);
                                dismissProgressDialog();
                            }

                        });
    }
}
