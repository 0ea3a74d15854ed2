/*
 * Runs the phone-and-password sign-in screen: it builds the form, pre-fills it from the last
 * remembered phone, password and country, and enables the login button only once both fields are
 * long enough. Tapping login sends the country prefix plus the phone and the password to AuthApi.
 * On success the result is saved as the current user, announced over EventBus, registered with the
 * statistics, payment and XXTT SDKs, and the host activity is closed. The prefix lives in the
 * field value, which initView fills from stored data, onActivityResult updates from the country
 * chooser, and loginAccount reads when it builds the request.
 */
package com.dralania.student.login;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseFragment;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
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

/**
 * Acts as its own click and focus listener, so one onClick and one onFocusChange switch on the
 * view id of every control that registerListener wires up.
 */
public class PwLoginFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView txtInter;
    private TextView txtMessLogin;
    private EditText editPhone, editPw;
    private ImageView imgDelePhone, imgDelePw;
    private TextView txtFindPw;
    private Button btnLogin;
    /**
     * Root of the inflated layout; initView finds every child through it, so it must be set before
     * initView runs.
     */
    private View view = null;
    /**
     * onClick calls this without a null check, so the host must set it before the code-login link
     * is tapped.
     */
    private OnLoginWayChangeListener listener;

    /**
     * Activity class to open after a successful login; it stays null unless setIntentClassName
     * gets a non-empty name.
     */
    public String className;
    // Country prefix put in front of the phone number; empty for +86
    private String value = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_pw, container, false);
        // initView must come first because registerListener attaches to the fields it fills.
        initView();
        registerListener();
        // The button starts disabled and only the text watchers enable it.
        btnLogin.setClickable(false);
        return view;
    }

    public void setIntentClassName(String className){
        // A null or empty name is ignored and any earlier value is kept.
        if(!TextUtils.isEmpty(className)){
            this.className = className;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        editPhone.requestFocus();
        // The watchers already exist here, so setting the remembered text fires them and can
        // enable login at once.
        initEditValue();
        // Shown directly because the phone field was just given focus, which may not raise a
        // focus-change callback.
        imgDelePhone.setVisibility(View.VISIBLE);
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnLoginWayChangeListener(OnLoginWayChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A null stored value leaves that field empty. The cursor goes to the end, so an 11-character
     * phone gets selection 11.
     */
    private void initEditValue() {
        String pass = UserHolderUtil.getUserHolder(getActivity()).readLastPass();
        String phone = UserHolderUtil.getUserHolder(getActivity()).readLastPhone();
        if (phone != null) {
            editPhone.setText(phone);
            editPhone.setSelection(phone.length());
        }
        if (pass != null) {
            editPw.setText(pass);
            editPw.setSelection(pass.length());
        }
    }

    private void initView() {
        txtInter = (TextView) view.findViewById(R.id.fragment_login_pw_txt_inter);
        txtMessLogin = (TextView) view.findViewById(R.id.fragment_login_pw_txt_messLogin);
        txtFindPw = (TextView) view.findViewById(R.id.fragment_login_pw_txt_findPw);
        editPhone = (EditText) view.findViewById(R.id.fragment_login_pw_edit_phone);
        editPw = (EditText) view.findViewById(R.id.fragment_login_pw_edit_pw);
        btnLogin = (Button) view.findViewById(R.id.fragment_login_pw_btn_loginin);
        imgDelePhone = (ImageView) view.findViewById(R.id.fragment_login_pw_img_delePhone);
        imgDelePw = (ImageView) view.findViewById(R.id.fragment_login_pw_img_delePw);
        editPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login needs at least 6 password characters and 7 phone characters. For example,
                // an 11-character phone with a 5-character password stays disabled and orange
                // until the sixth character is typed. Both watchers test the same rule because
                // either field may change last.
                if (s.toString().length() >= 6 && editPhone.getText().toString().length() >= 7) {
                    btnLogin.setClickable(true);
                    btnLogin.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnLogin.setClickable(false);
                    btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));
                }
            }
        });

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule seen from the phone side, so removing a phone digit below 7 disables
                // the button again.
                if (s.toString().length() >= 7 && editPw.getText().toString().length() >= 6) {
                    btnLogin.setClickable(true);
                    btnLogin.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnLogin.setClickable(false);
                    btnLogin.setTextColor(getResources().getColor(R.color.orange_200_n));

                }
            }
        });
        editGetFocous();

        String countryCode = UserHolderUtil.getUserHolder(getActivity()).readLastCountryCode();
        // The value is always read, but the code text is set only when non-empty; otherwise the
        // layout's default text stays.
        value = UserHolderUtil.getUserHolder(getActivity()).readLastCountryValue();
        if (!TextUtils.isEmpty(countryCode))
            txtInter.setText(countryCode);
    }

    private void registerListener() {
        editPhone.setOnFocusChangeListener(this);
        editPw.setOnFocusChangeListener(this);
        btnLogin.setOnClickListener(this);
        txtInter.setOnClickListener(this);
        txtFindPw.setOnClickListener(this);
        txtMessLogin.setOnClickListener(this);
        imgDelePhone.setOnClickListener(this);
        imgDelePw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_login_pw_txt_inter:
                NewChooseCountryActivity.start(getActivity());
                break;
            case R.id.fragment_login_pw_img_delePhone:
                // Clearing the phone also clears the password, so a password is never left behind
                // without its number.
                editPhone.setText("");
                editPw.setText("");
                break;
            case R.id.fragment_login_pw_img_delePw:
                editPw.setText("");
                break;
            case R.id.fragment_login_pw_btn_loginin:
                showProgressDialog();
                loginAccount();
                break;
            case R.id.fragment_login_pw_txt_messLogin:
                UmengAgent.onEvent(getActivity(), "codeLoginClick");
                // Position 2 tells the host to switch to the code-login tab.
                listener.onTabChange(2);
                break;
            case R.id.fragment_login_pw_txt_findPw:
                Intent findPassIntent = new Intent(getActivity(), ForgetPassOneActivity.class);
                startActivity(findPassIntent);
                break;
            default:
                break;
        }
    }

    public void editGetFocous() {
        if (editPhone != null)
            editPhone.requestFocus();
    }

    /**
     * Opens the server-given URL in the web view. The caller checks that login_activity is
     * non-null before calling.
     */
    private void hasLoginActivity(ResultModel model) {
        Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
        intent.putExtra("URL", model.result.login_activity.url);
        startActivity(intent);
    }

    private void loginSuccess(ResultModel model) {
        // The user is saved first so that getAutoAuth below returns the new token for the cookie.
        UserHolderUtil.getUserHolder(getActivity()).saveUser(model.result.user, model.result.auth_token, model.result.im_token);

        if (model.result.login_activity != null) {
            hasLoginActivity(model);
        }

        CookieManagerUtils.setCookie(getActivity(), "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
        getActivity().setResult(Activity.RESULT_OK);
        dismissProgressDialog();

        if (MyApplication.getInstance().getSocailHandler().getLoginRunnable() != null) {
            // The pending action runs once and is then cleared, so it does not run again on a
            // later login.
            MyApplication.getInstance().getSocailHandler().getLoginRunnable().run();
            MyApplication.getInstance().getSocailHandler().cleanLoginRunnable();
        }

        EventBus.getDefault().post(new MyEventBusType(MyEventBusType.LOGIN_SUCCESS));

        BJSPushManager.getInstance().sendPushInfos(getActivity());

        intentToOthers();
    }

    private void intentToOthers(){
        // Starts the named class within the current app's package only when a name was set.
        if(!TextUtils.isEmpty(className)){
            Intent intent = new Intent();
            intent.setClassName(getActivity(), className);
            getActivity().startActivity(intent);
        }
    }

    private void loginAccount() {
        showProgressDialog();
        // The phone is sent as value followed by the typed digits, so an empty value (the +86
        // case) sends the number unchanged. The push ids come from the app cache.
        AuthApi.loginAuth(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(), value + editPhone.getText().toString(), editPw.getText().toString(), AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("BAIDU_PUSH_CID"), Constants.BAIDU_PUSH_STATUS, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {
                // The fragment may be detached by the time the reply arrives, and every step below
                // needs the activity.
                if (getActivity() == null) {
                    return;
                }
                ResultModel model = (ResultModel) obj;

                MyEventBusType questionBusType = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
                // Posted sticky so that subscribers registering later still receive the refresh.
                EventBus.getDefault().postSticky(questionBusType);

                // Stores what was typed, which initEditValue and initView read back the next time
                // the form opens.
                UserHolderUtil.getUserHolder(getActivity()).rememberLastUserInfo(editPhone.getText().toString(), editPw.getText().toString(), txtInter.getText().toString(), value);
                loginSuccess(model);

                UserAccount account = new UserAccount();
                UserModel resultUser = model.result.user;
                account.setName(resultUser.display_name);
                account.setUserRole(resultUser.usertype);
                // Sex is parsed only when present. Integer.parseInt and Long.parseLong below throw
                // NumberFormatException on text that is not a number.
                if (resultUser.sex != null && resultUser.sex.length() > 0) {
                    account.setSex(Integer.parseInt(resultUser.sex));
                }
                account.setNickname(resultUser.nickname);
                account.setNumber(Long.parseLong(resultUser.number));
                account.setAvatarUrl(resultUser.avatar_url);
                EventBus.getDefault().post(account);
                HubbleStatisticsSDK.setUserId(model.result.user.number);
                // The id comes from the user just saved, which is the same number as in the result
                // model.
                BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(getActivity()).getUser().number), 2, UserHolderUtil.getUserHolder(getActivity()).getAutoAuth());
                // The host must be a NewLoginActivity, or this cast throws ClassCastException.
                NewLoginActivity theActivity = (NewLoginActivity) getActivity();
                theActivity.onNativeLoginSuccess();
                XXTTLogin(model);
                // Finishing comes last because every earlier step still uses getActivity().
                getActivity().finish();
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Only the dialog is closed; the typed fields stay so the user can retry.
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    private void XXTTLogin(ResultModel model) {
        // Passes the new auth token; the success callback ignores the returned model.
        XXTTProvideMethod.login(getContext(), model.result.auth_token, new XXTT_ApiListenerImp<LoginDataModel>() {
            @Override
            public void onSuccess(LoginDataModel loginModel, String msg) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the country chooser
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String countryCode = data.getStringExtra("countryCode");
                    txtInter.setText(countryCode);
                    value = data.getStringExtra("countryValue");
                    // For +86 the prefix is forced to empty, whatever the chooser returned, which
                    // matches the default.
                    if (!TextUtils.isEmpty(countryCode) && countryCode.equals("+86"))
                        value = "";
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each delete icon is visible only while its own field has focus.
        switch (v.getId()) {
            case R.id.fragment_login_pw_edit_phone:
                if (hasFocus) {
                    imgDelePhone.setVisibility(View.VISIBLE);
                } else {
                    imgDelePhone.setVisibility(View.GONE);
                }
                break;
            case R.id.fragment_login_pw_edit_pw:
                if (hasFocus) {
                    imgDelePw.setVisibility(View.VISIBLE);
                } else {
                    imgDelePw.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host to switch between login modes by tab position.
     */
    public interface OnLoginWayChangeListener {
        void onTabChange(int position);
    }
}
