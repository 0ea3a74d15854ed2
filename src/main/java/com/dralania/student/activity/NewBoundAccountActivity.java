/*
 * Links a social sign-in to a phone number: the user enters a number, requests an SMS or voice
 * code, then binds the sign-in to an existing account or registers a new one. The caller passes
 * the social type and tokens as intent extras. The country chooser result sets a dialing prefix
 * that is put in front of every number sent. A successful code request sets the static isRegisted
 * flag from the server reply, and the bind button reads that flag to choose between thirdBinding
 * and thirdRegister. Both success paths store the user, post an account event, mark RESULT_OK and
 * finish.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.model.UserAccount;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.ThirdApproveApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.push.BJSPushManager;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CookieManagerUtils;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.webview.MyWebViewActivity;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import de.greenrobot.event.EventBus;

/**
 * Serves as the click listener for all four controls and the title bar, and as the countdown's
 * OnButtonColorListener, so NewRegisterCounter can call back into onfinish to refresh the code
 * buttons.
 */
public class NewBoundAccountActivity extends BaseActivity implements View.OnClickListener, NewRegisterCounter.OnButtonColorListener {

    private NewTitleBarView titleBar;
    private TextView txtInter;
    private EditText editPhone;
    private EditText editVirifyCode;
    private Button btnBound;
    private Button btnGetCode;
    private TextView txtGetVoiceCode;
    /**
     * Dialing prefix from the country chooser, joined directly to the typed digits. It stays empty
     * until a country is picked, so typing 1234567 sends exactly "1234567".
     */
    private String value = "";
    /**
     * Created lazily on the first SMS request and then reused. While it is null no countdown has
     * ever run, and the enable logic treats that like a stopped counter.
     */
    private NewRegisterCounter counter = null;
    /**
     * Holds null for an SMS request and "1" once the user confirms a voice call. newGetCode passes
     * it on unchanged, and both of its callbacks branch on it.
     */
    private String voice = null;
    /**
     * Static, so it keeps its value across instances of this activity. Only a successful code
     * request sets it; while it is false the bind button registers instead of binding.
     */
    public static boolean isRegisted = false;
    /**
     * Platform label chosen in onCreate from sns_type. It is inserted into the already-bound
     * dialog and the back-confirmation dialog.
     */
    private String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boundaccount_new);
        initView();
        registerListener();
        // Any sns_type other than "qq" or "wechat" falls through to the third label.
        if (getIntent().getStringExtra("sns_type").equals("qq")) {
            type = "QQ";
        } else if (getIntent().getStringExtra("sns_type").equals("wechat")) {
            type = "微信";
        } else {
            type = "新浪微博";
        }
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_boundaccount_new_titleBar);
        txtInter = (TextView) findViewById(R.id.activity_boundaccount_new_txt_inter);
        txtGetVoiceCode = (TextView) findViewById(R.id.activity_boundaccount_new_txt_getVoiceCode);
        editPhone = (EditText) findViewById(R.id.activity_boundaccount_new_edit_phone);
        editVirifyCode = (EditText) findViewById(R.id.activity_boundaccount_new_edit_code);
        btnBound = (Button) findViewById(R.id.activity_boundaccount_new_btn_bound);
        btnGetCode = (Button) findViewById(R.id.activity_boundaccount_new_btn_getCode);
        titleBar.setCustemView("绑定手机号", null, false, this, null);
        editVirifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the bind button each time the code text changes.
                checkBtnBound();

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
                // The bind state depends on both fields, so a phone edit re-checks it as well.
                checkBtnBound();
                // Seven characters is the shortest number treated as usable. No counter or a
                // stopped counter enables both controls. A running counter keeps the SMS button
                // grey but leaves voice enabled, so a voice code can still be asked for
                // mid-countdown. A shorter number disables both.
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
    }

    private void checkBtnBound() {
        // Both conditions must hold: a 6-digit phone with a code stays disabled, and so does a
        // 7-digit phone with an empty code.
        if (editPhone.getText().toString().length() >= 7 && editVirifyCode.getText().length() > 0) {
            btnBound.setEnabled(true);
            btnBound.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnBound.setEnabled(false);
            btnBound.setTextColor(getResources().getColor(R.color.orange_200_n));
        }

    }

    private void registerListener() {
        btnBound.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        txtGetVoiceCode.setOnClickListener(this);
        txtInter.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled. A non-OK result leaves the prefix, the label and the
        // voice option as they were.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    String code = data.getStringExtra("countryCode");
                    txtInter.setText(code);
                    // The visible code and the prefix actually sent come from two separate extras;
                    // only value takes part in requests.
                    value = data.getStringExtra("countryValue");
                    if (!TextUtils.isEmpty(code)) {
                        // Voice codes are offered for "+86" or when no code came back; any other
                        // country hides the voice option.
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

    private void newGetCode() {
        // Sends prefix plus typed number with purpose "bind". The voice field decides SMS versus
        // call.
        AuthApi.sendSmsCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), value + editPhone.getText().toString(), "bind", voice, null, new ApiListener() {
            @Override
            public void onFailed(int result, String info) {
                // onClick starts the SMS countdown before the request, so a failed SMS request
                // stops it here to free the button. A voice request never started one.
                if (null == voice && counter != null) {
                    counter.finish();
                    counter.cancel();
                }
                switch (result) {
                    // 1007 asks for a picture code first. The dialog resends with the same number,
                    // purpose and voice flag, and for an SMS request starts the countdown on
                    // success if it is not already running.
                    case 1007:
                        GraphCodeDialog graphDiaog = new GraphCodeDialog(NewBoundAccountActivity.this, R.style.MyTheme_Dialog);
                        graphDiaog.show();
                        graphDiaog.initData(NewBoundAccountActivity.this, UserHolderUtil.getUserHolder(NewBoundAccountActivity.this).getAutoAuth(), value + editPhone.getText().toString(), "bind", voice,
                                new GraphCodeDialog.onGraphListener() {

                                    @Override
                                    public void onSendSuccess() {
                                        // Voice requests never start the countdown.
                                        if (null != voice) {
                                            return;
                                        }
                                        if (counter == null) {
                                            counter = new NewRegisterCounter(60000, 1000, btnGetCode, NewBoundAccountActivity.this);
                                        }

                                        if (!counter.isRunning()) {
                                            counter.startTime();
                                        }
                                    }

                                });
                        break;
                    // 4003 shows a single-button notice that this phone is already bound to
                    // another account of the current platform type; the user can only dismiss it.
                    case 4003:
                        final DialogUtils dialog = new DialogUtils(NewBoundAccountActivity.this,R.style.MyTheme_Dialog);
                        dialog.show();
                        dialog.initCustemView("该手机已绑定其他"+type+"账号",
                                "请更换手机号或者解绑手机号之后再次进行绑定","知道了",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                },null,null,null,null);
                        break;
                    default:
                        // Every other failure code only shows the server's info text.
                        showToast(info);
                        break;
                }
            }

            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                // This is the only place isRegisted is set. If no code request has succeeded, the
                // bind button acts on the flag's earlier value, false at first.
                isRegisted = model.getResult().registerd;

                // Any non-null voice other than "0" gets the "call in progress" toast; SMS
                // requests show the server message.
                if (voice != null && !voice.equals("0")) {
                    showToast("电话拨打中,请注意接听哦!");
                } else {
                    showToast(model.getMessage());
                }
            }
        });
    }

    /**
     * 新注册
     */
    private void thirdRegister() {
        // Creates a new account from the intent's social tokens, the full phone number and the
        // typed code. "2" and the two null arguments are passed as-is. The cached push uid and cid
        // go along with the push status constant.
        ThirdApproveApi.signUp(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), getIntent().getStringExtra("sns_type"), "2", value + editPhone.getText().toString(), null, null, editVirifyCode.getText().toString(), getIntent().getStringExtra("openid"),
                getIntent().getStringExtra("access_token"), getIntent().getStringExtra("expires_in"), getIntent().getStringExtra("unionid"), AppCacheHolder.getAppCacheHolder(this).getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder.getAppCacheHolder(this).getValueForKey("BAIDU_PUSH_CID"), Constants.BAIDU_PUSH_STATUS, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                // Runs before the account event is built, so the user and token are already stored
                // when the event is posted.
                onLoginSuccess(model);
                // The progress dialog from onClick is closed on both outcomes.
                dismissProgressDialog();
                showToast(model.getMessage());
                UserAccount event = new UserAccount();
                UserModel userModel = model.getResult().user;
                event.setName(userModel.display_name);
                event.setUserRole(userModel.usertype);
                // sex is parsed only when present and non-empty. number is parsed with no such
                // check, so a non-numeric value makes Long.parseLong throw.
                if (userModel.sex != null && userModel.sex.length() > 0) {
                    event.setSex(Integer.parseInt(userModel.sex));
                }
                event.setNickname(userModel.nickname);
                event.setNumber(Long.parseLong(userModel.number));
                event.setAvatarUrl(userModel.avatar_url);
                // Other screens learn of the new account through this EventBus post; it carries
                // the name, role, sex, nickname, number and avatar.
                EventBus.getDefault().post(event);
                HubbleStatisticsSDK.setUserId(model.getResult().user.number);
                // Unlike the binding path, registration also logs the "smsSuccess" event.
                UmengAgent.onEvent(NewBoundAccountActivity.this, "smsSuccess");
                finish();
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
            }
        });

    }

    /**
     * 已经注册用户绑定
     */
    private void thirdBinding() {
        // Same request shape as thirdRegister, minus the two null fields, for a phone that already
        // has an account; it links the social identity to that account.
        ThirdApproveApi.binding(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), getIntent().getStringExtra("sns_type"), "2", value + editPhone.getText().toString(), editVirifyCode.getText().toString(), getIntent().getStringExtra("openid"),
                getIntent().getStringExtra("access_token"), getIntent().getStringExtra("expires_in"), getIntent().getStringExtra("unionid"), AppCacheHolder.getAppCacheHolder(this).getValueForKey("BAIDU_PUSH_UID"), AppCacheHolder.getAppCacheHolder(this).getValueForKey("BAIDU_PUSH_CID"), Constants.BAIDU_PUSH_STATUS, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                // Here the toast comes before the user is stored, and the progress dialog is
                // closed only after the event is posted.
                showToast(model.getMessage());
                onLoginSuccess(model);
                UserAccount event = new UserAccount();
                UserModel userModel = model.getResult().user;
                event.setName(userModel.display_name);
                event.setUserRole(userModel.usertype);
                if (userModel.sex != null && userModel.sex.length() > 0) {
                    event.setSex(Integer.parseInt(userModel.sex));
                }
                event.setNickname(userModel.nickname);
                event.setNumber(Long.parseLong(userModel.number));
                event.setAvatarUrl(userModel.avatar_url);
                EventBus.getDefault().post(event);
                HubbleStatisticsSDK.setUserId(model.getResult().user.number);
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
            }
        });
    }

    private void onLoginSuccess(ResultModel resultModel) {
        // An optional login_activity in the result opens its URL in a web view. That screen starts
        // before this one finishes.
        if (resultModel.getResult().login_activity != null) {
            Intent it = new Intent(this, MyWebViewActivity.class);
            it.putExtra("URL", resultModel.getResult().login_activity.url);
            startActivity(it);
        }
        // Saves the user with its auth and IM tokens. The cookie line below reads the token back
        // from the holder, so it must run after this save.
        UserHolderUtil.getUserHolder(this).saveUser(resultModel.getResult().user, resultModel.getResult().auth_token,resultModel.getResult().im_token);
        //推送
        BJSPushManager.getInstance().sendPushInfos(this);
        //设置Cookie
        CookieManagerUtils.setCookie(this, "AUTH_TOKEN=" + UserHolderUtil.getUserHolder(this).getAutoAuth());
        // Lets the caller know sign-in succeeded; the API callbacks call finish afterwards.
        setResult(RESULT_OK);
        XXTTLogin(resultModel);
    }
    private void XXTTLogin(ResultModel model){
        // Signs in to the second SDK with the same auth token. Its success result is ignored.
        XXTTProvideMethod.login(this, model.getResult().auth_token, new XXTT_ApiListenerImp<LoginDataModel>() {
            @Override
            public void onSuccess(LoginDataModel loginDataModel, String s) {
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_boundaccount_new_txt_inter:
                // Opens the country chooser, whose result comes back through onActivityResult.
                NewChooseCountryActivity.start(this);
                break;
            case R.id.activity_boundaccount_new_btn_getCode:
                // Clears any earlier voice choice so this request is sent as SMS. The countdown
                // starts only if it is not already running, so a repeated tap does not restart it.
                voice = null;
                if (counter == null) {
                    counter = new NewRegisterCounter(60000, 1000, btnGetCode, this);
                }
                if (!counter.isRunning()) {
                    counter.startTime();
                }
                newGetCode();
                break;
            case R.id.activity_boundaccount_new_btn_bound:
                // The dialog stays up until thirdBinding or thirdRegister answers.
                showProgressDialog();
                // The route depends on the reply to the last successful code request.
                if (isRegisted) {
                    thirdBinding();
                } else {
                    thirdRegister();
                }
                break;
            case R.id.activity_boundaccount_new_txt_getVoiceCode:
                final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                dialog.show();
                dialog.initCustemView("获取语音验证码", "验证码将以电话形式通知您", null, null, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A voice request is sent only after the user confirms, and it never
                        // touches the countdown.
                        voice = "1";
                        newGetCode();
                    }
                });
                break;
            // This back id belongs to the title bar, which got this listener in initView; it goes
            // through the same confirmation as the system back key.
            case R.id.view_titlebar_new_view_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onfinish() {
        // Same four-way rule as the phone watcher, run when the counter reports finish. It is
        // judged against the number as currently typed: a number shortened below 7 characters
        // leaves both controls disabled.
        if (editPhone.getText().toString().length() >= 7 && counter == null) {
            btnGetCode.setTextColor(getResources().getColor(R.color.orange_n));
            btnGetCode.setEnabled(true);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null && counter.isRunning()) {
            btnGetCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetCode.setEnabled(false);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null && !counter.isRunning()) {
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

    @Override
    public void onBackPressed() {
        // Back never closes the screen at once. The user must confirm giving up the authorized
        // social login, and "stay here" only closes the dialog.
        final DialogUtils dialogUtils = new DialogUtils(this,R.style.MyTheme_Dialog);
        dialogUtils.show();
        dialogUtils.initCustemView(null,"您已授权"+type+"账号登录,确定放弃并返回?",null,null,"放弃",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
                finish();
            }
        },"留在这里",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so it does not go on after the activity is destroyed.
        if (counter != null) {
            counter.cancel();
        }
        super.onDestroy();
    }
}
