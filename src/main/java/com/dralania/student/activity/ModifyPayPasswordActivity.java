/*
 * First step of setting the payment password. The user requests a verification code for the
 * account's mobile number, types it in and confirms. getVirifyCode asks the server to send the
 * code by text or, after the voice dialog, by phone call, and on success starts a 60 second
 * countdown on the button. modifyPayPassword checks the code with the server and opens
 * ModifyPayPasswordSecStepActivity with request code 1011, passing the code and the from extra.
 * onActivityResult closes this screen when that step returns.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.SoftInputUtils;
import com.dralania.student.util.UserHolderUtil;

/**
 * 账户余额-设置密码
 *
 */
public class ModifyPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnConfirm;
    private Button btnGetCode;
    private TextView txtTitle;
    private TextView txtPhone;
    private TextView txtVoiceCode;
    private EditText editCode;
    private String phone;
    private MyCount virifyCodeCounter;
    /**
     * Caller tag read from the launching Intent; it is forwarded to the second step and used in
     * onActivityResult to decide whether to pass the result back.
     */
    private String from;
    /**
     * null requests a text message code. The voice dialog sets it to "1". It is reset to null
     * after each send attempt.
     */
    private String voice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pay_password);
        // Keeps the keyboard open so that the code field, which requests focus in initView, is
        // ready for typing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        registerListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1011 matches the request code used for the second step. Its result is passed on
            // when from is null or "drawcash" (OK only when the password was set). Any other from
            // value finishes without setting a result.
            case 1011:
                if (null != from) {
                    if (from.equals("drawcash")) {
                        setResult(resultCode);
                    }
                } else {
                    setResult(resultCode);
                }
                this.finish();
                break;
        }
    }

    private void initView() {
        from = getIntent().getStringExtra("from");
        // Mobile number of the logged-in user; it is shown on screen and checked for 11 characters
        // before the voice option is offered.
        phone = UserHolderUtil.getUserHolder(this).getUser().mobile;
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        btnConfirm = (Button) findViewById(R.id.activity_modify_pay_password_btn_confirm);
        btnGetCode = (Button) findViewById(R.id.activity_modify_pay_password_btn_getCode);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtPhone = (TextView) findViewById(R.id.activity_modify_pay_password_txt_phone);
        txtVoiceCode = (TextView) findViewById(R.id.activity_modify_pay_password_txt_voiceCode);
        // The height is derived from the screen width, and the integer division runs before the
        // multiply. With a width of 1080 px and dip2px returning 30, the result is (1050 / 30) * 7
        // = 245 px.
        txtVoiceCode.getLayoutParams().height = (this.getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(this, 10)) / 30 * 7;
        txtPhone.setText(phone);
        txtTitle.setText("设置支付密码");
        editCode = (EditText) findViewById(R.id.activity_modify_pay_password_edit_virifyCode);
        editCode.setFocusable(true);
        editCode.setFocusableInTouchMode(true);
        editCode.requestFocus();
    }

    private void getVirifyCode() {
        if (null == virifyCodeCounter) {
            // The counter is built once and then reused: 60 000 ms in total with a 1000 ms tick,
            // bound to the get-code button.
            virifyCodeCounter = new MyCount(60 * 1000, 1000, btnGetCode);
        }
        // voice is read when the request is made, so a dialog choice of "1" applies to this send
        // only.
        StudentFundCenterApi.sendResetPayPwdSMSCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), voice, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                virifyCodeCounter.start();
                // Resetting voice makes the next send a text message again unless the dialog is
                // used once more.
                voice = null;
                // The voice option stays hidden until one code has been sent, and it only appears
                // for an 11 character number.
                if (phone.length() == 11) {
                    txtVoiceCode.setVisibility(View.VISIBLE);
                }
                ResultModel model = (ResultModel) obj;
                showToast(model.message);
            }

            @Override
            public void onFailed(int result, String info) {
                voice = null;
                showToast(info);
                if (null != virifyCodeCounter) {
                    virifyCodeCounter.finish();
                }
            }
        });
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        txtVoiceCode.setOnClickListener(this);
    }

    private void modifyPayPassword() {
        // Codes shorter than 6 characters are rejected locally without a request; anything longer
        // is checked by the server.
        if (editCode.getText().toString().length() < 6) {
            showToast("请输入正确的验证码");
        } else {
            StudentFundCenterApi.checkSMSCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                    editCode.getText().toString(), new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            // Only a code the server accepted reaches the second step, which
                            // receives it as virify together with from.
                            Intent intent = new Intent(ModifyPayPasswordActivity.this, ModifyPayPasswordSecStepActivity.class);
                            intent.putExtra("from", from);
                            intent.putExtra("virify", editCode.getText().toString());
                            // 1011 must match the case in onActivityResult, which finishes this
                            // screen when the second step returns.
                            startActivityForResult(intent, 1011);
                        }

                        @Override
                        public void onFailed(int result, String info) {
                            showToast(info);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebar_with_back_btn_back:
                // Hides the keyboard, which this screen forces visible, before closing.
                SoftInputUtils.collapseSoftInputMethod(this);
                finish();
                break;

            case R.id.activity_modify_pay_password_btn_getCode:
                getVirifyCode();
                break;

            case R.id.activity_modify_pay_password_btn_confirm:
                modifyPayPassword();
                break;

            case R.id.activity_modify_pay_password_txt_voiceCode:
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
                        // voice is set only after the user confirms; cancelling leaves it null and
                        // sends nothing.
                        voice = "1";
                        getVirifyCode();
                    }
                });
                break;
            default:
                break;
        }
    }
}
