/*
 * Runs the second step of changing a phone number: the user types a new number, can pick a country
 * prefix on another screen, asks for a text or voice verification code, then submits the number
 * and code to bind them. The phone field's watcher and onfinish share one rule table that sets the
 * get-code and voice-code controls from the phone length (at least 7 characters) and the countdown
 * state held in counter. Both input fields decide whether the bind button is enabled. Every number
 * sent to AuthApi is value followed by the typed digits. A failed text-code request stops the
 * countdown, and on error 1007 a picture-code dialog resends the request and restarts the
 * countdown.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.login.NewChooseCountryActivity;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.NewRegisterCounter;
import com.dralania.student.util.UserHolderUtil;

/**
 * Implements the counter's listener interface so this activity can be handed to each
 * NewRegisterCounter it creates.
 */
public class ModifyPhoneSecondStepActivity extends BaseActivity implements View.OnClickListener, NewRegisterCounter.OnButtonColorListener {

    private Button btnBack;
    private Button btnBindPhoneNum;
    private Button btnGetVirifyCode;
    private TextView txtInternational;
    private TextView txtGetVoiceCode;
    private EditText editPhone;
    private EditText editVirifyCode;
    /**
     * Stays null until the first get-code tap or picture-code success creates it, then is reused,
     * so the button rules tell "never started" (null) apart from "stopped" (not running).
     */
    private NewRegisterCounter counter = null;
    /**
     * Country prefix from the picker result; it stays empty until a country is chosen, so the
     * typed number is sent with nothing in front of it.
     */
    private String value = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_second);
        initView();
    }

    /**
     * Looks up every view and wires listeners; it must run after setContentView or the lookups
     * find nothing.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.activity_modify_phone_second_btn_btnBack);
        btnBindPhoneNum = (Button) findViewById(R.id.activity_modify_phone_second_btn_bind);
        btnGetVirifyCode = (Button) findViewById(R.id.activity_modify_phone_second_btn_getCode);
        txtInternational = (TextView) findViewById(R.id.activity_modify_phone_second_txt_inter);
        txtGetVoiceCode = (TextView) findViewById(R.id.activity_modify_phone_second_txt_getVoiceCode);
        editPhone = (EditText) findViewById(R.id.activity_modify_phone_second_edit_phone);
        editVirifyCode = (EditText) findViewById(R.id.activity_modify_phone_second_edit_virifyCode);
        btnBack.setOnClickListener(this);
        btnBindPhoneNum.setOnClickListener(this);
        btnGetVirifyCode.setOnClickListener(this);
        txtGetVoiceCode.setOnClickListener(this);
        txtInternational.setOnClickListener(this);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called first so the bind button also follows phone edits, not only code edits.
                checkBtnLogin();
                // Four cases, e.g. typing the 7th digit with no counter yet enables both controls;
                // while the countdown runs only the voice link stays enabled; a stopped counter
                // counts as never started; a 6-character number such as "138001" falls to the last
                // branch and disables both.
                if (s.toString().length() >= 7 && counter == null) {
                    btnGetVirifyCode.setTextColor(getResources().getColor(R.color.orange_n));
                    btnGetVirifyCode.setEnabled(true);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
                    txtGetVoiceCode.setEnabled(true);
                } else if (s.toString().length() >= 7 && counter != null && counter.isRunning()) {
                    btnGetVirifyCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    btnGetVirifyCode.setEnabled(false);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
                    txtGetVoiceCode.setEnabled(true);
                } else if (s.toString().length() >= 7 && counter != null && !counter.isRunning()) {
                    btnGetVirifyCode.setTextColor(getResources().getColor(R.color.orange_n));
                    btnGetVirifyCode.setEnabled(true);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
                    txtGetVoiceCode.setEnabled(true);
                } else {
                    btnGetVirifyCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    btnGetVirifyCode.setEnabled(false);
                    txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
                    txtGetVoiceCode.setEnabled(false);
                }

            }
        });
        // The code field only affects the bind button; the get-code controls depend on the phone
        // field alone.
        editVirifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as checkBtnLogin: the phone length and the code field are both checked.
                if (editPhone.getText().length() >= 7 && editVirifyCode.getText().length() > 0) {
                    btnBindPhoneNum.setEnabled(true);
                    btnBindPhoneNum.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btnBindPhoneNum.setEnabled(false);
                    btnBindPhoneNum.setTextColor(getResources().getColor(R.color.orange_200_n));
                }
            }
        });
    }

    /**
     * Enables bind only when the phone has at least 7 characters and the code is non-empty, e.g.
     * an 11-digit phone with an empty code leaves it disabled in orange_200_n; a click still
     * requires 6 code characters.
     */
    private void checkBtnLogin() {
        if (editPhone.getText().length() >= 7 && editVirifyCode.getText().length() > 0) {
            btnBindPhoneNum.setEnabled(true);
            btnBindPhoneNum.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnBindPhoneNum.setEnabled(false);
            btnBindPhoneNum.setTextColor(getResources().getColor(R.color.orange_200_n));
        }
    }

    /**
     * Opens this screen with request code 100; the RESULT_OK set after a successful bind is what
     * the caller receives.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, ModifyPhoneSecondStepActivity.class);
        context.startActivityForResult(starter, 100);
    }

    /**
     * Re-applies the phone watcher's four-case table, reading the current phone text instead of a
     * watcher argument, so the controls can be refreshed without an edit.
     */
    public void onfinish() {
        if (editPhone.getText().toString().length() >= 7 && counter == null) {
            btnGetVirifyCode.setTextColor(getResources().getColor(R.color.orange_n));
            btnGetVirifyCode.setEnabled(true);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null && counter.isRunning()) {
            btnGetVirifyCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetVirifyCode.setEnabled(false);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else if (editPhone.getText().toString().length() >= 7 && counter != null && !counter.isRunning()) {
            btnGetVirifyCode.setTextColor(getResources().getColor(R.color.orange_n));
            btnGetVirifyCode.setEnabled(true);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.blue_n));
            txtGetVoiceCode.setEnabled(true);
        } else {
            btnGetVirifyCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            btnGetVirifyCode.setEnabled(false);
            txtGetVoiceCode.setTextColor(getResources().getColor(R.color.gray_400_n));
            txtGetVoiceCode.setEnabled(false);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_modify_phone_second_btn_btnBack:
                finish();
                break;
            case R.id.activity_modify_phone_second_txt_inter:
                NewChooseCountryActivity.start(this);
                break;
            case R.id.activity_modify_phone_second_btn_getCode:
                //获取验证码按钮
                if (counter == null) {
                    // Created once and reused afterwards; it is started only when not already
                    // running, so repeated taps do not restart it, while the request below still
                    // fires each time.
                    counter = new NewRegisterCounter(60000, 1000, btnGetVirifyCode, this);
                }
                if (!counter.isRunning()) {
                    counter.startTime();
                }

                // Null marks a text-code request, which newGetCode uses to decide whether to stop
                // the counter on failure.
                newGetCode(null);
                break;
            case R.id.activity_modify_phone_second_btn_bind:
                //绑定手机号
                if (editVirifyCode.getText().toString().length() < 6) {
                    showToast("请输入正确的验证码");
                    return;
                }
                // Reached only with a code of at least 6 characters, since a 5-character code
                // shows a toast and returns. On success RESULT_OK goes back to the starter and the
                // screen closes; on failure only the message is shown and both fields keep their
                // text.
                AuthApi.modifyPhoneNum(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                        value + editPhone.getText().toString(), editVirifyCode.getText().toString(), new ApiListener() {
                            @Override
                            public void onSuccess(Object obj, String message) {
                                setResult(Activity.RESULT_OK);
                                showToast("绑定成功");
                                finish();
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {
                                showToast(message);
                            }
                        });
                break;
            case R.id.activity_modify_phone_second_txt_getVoiceCode:
                // A voice code needs confirmation in a dialog; only the confirm button sends
                // newGetCode("1"), and this path never touches counter.
                final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                dialog.show();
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
            default:
                break;
        }
    }


    /**
     * voice is null for a text code and "1" for a voice code from this screen; the prefixed number
     * and the purpose "bind" go with the stored auto-auth value.
     */
    private void newGetCode(final String voice) {
        AuthApi.sendSmsCode(ModifyPhoneSecondStepActivity.this,
                UserHolderUtil.getUserHolder(this).getAutoAuth(), value + editPhone.getText().toString(), "bind", voice, null, new ApiListener() {

                    @Override
                    public void onFailed(int errorCode, String message) {
                        // Only a text request stops the counter, because only the get-code click
                        // started it; a failed voice request leaves any running countdown alone.
                        if (voice == null) {
                            if (counter != null) {
                                counter.finish();
                                counter.cancel();
                            }
                        }
                        switch (errorCode) {
                            // Error 1007 asks for a picture code first. The dialog sends the
                            // request again itself, and for a text code the countdown starts only
                            // once that send succeeds.
                            case 1007:
                                GraphCodeDialog graphDiaog = new GraphCodeDialog(ModifyPhoneSecondStepActivity.this,
                                        R.style.MyTheme_Dialog);
                                graphDiaog.show();
                                graphDiaog.initData(ModifyPhoneSecondStepActivity.this, UserHolderUtil
                                        .getUserHolder(ModifyPhoneSecondStepActivity.this).getAutoAuth(), value
                                        + editPhone
                                        .getText().toString(), "bind", voice, new GraphCodeDialog.onGraphListener() {
                                    public void onSendSuccess() {
                                        // A voice request does not start the countdown.
                                        if (voice != null) {
                                            return;
                                        }
                                        // Same lazy creation as the get-code click, since the
                                        // failure path above has already stopped any counter that
                                        // click started.
                                        if (counter == null) {
                                            counter = new NewRegisterCounter(60000, 1000, btnGetVirifyCode,
                                                    ModifyPhoneSecondStepActivity.this);
                                        }
                                        if (!counter.isRunning()) {
                                            counter.startTime();
                                        }
                                    }
                                });
                                break;
                            default:
                                // Every error code other than 1007 just shows the returned
                                // message.
                                showToast(message);
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(Object obj, String message) {
                        // The success object is read as a ResultModel for its message.
                        ResultModel model = (ResultModel) obj;
                        // A voice value of "1" shows a fixed calling notice; null (text) or "0"
                        // shows the returned message instead.
                        if (voice != null && !voice.equals("0")) {
                            showToast("电话拨打中,请注意接听哦!");
                        } else {
                            showToast(model.message);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 is handled, as the country picker's result; every other code is
        // ignored.
        switch (requestCode) {
            case 3:
                //国际来源
                if (resultCode == RESULT_OK) {
                    // The code is shown as the country label, while countryValue becomes the
                    // prefix used by later code and bind requests.
                    String code = data.getStringExtra("countryCode");
                    txtInternational.setText(code);
                    value = data.getStringExtra("countryValue");
                    // The voice link stays visible for "+86" or when no code comes back; any other
                    // code, e.g. "+1", hides it.
                    if (!TextUtils.isEmpty(code)) {
                        //中国区语音验证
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
            default:
        }
    }
}
