/*
 * Runs the first registration step: the user picks a country, enters a phone number, agrees to the
 * terms, and then requests an SMS code for that number. The request button is enabled only while
 * the number has at least 7 characters and the agreement box is ticked, and this is rechecked on
 * each text change and each toggle. The country picker's result sets the prefix held in value,
 * which goes in front of the number in every request. A sent code, whether direct or after the
 * graph code dialog, moves on to RegisterTwoActivity, and a RESULT_OK coming back is passed on to
 * whoever started this screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.SpanUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;

/**
 * 新注册页
 */
public class NewRegisterActivity extends BaseActivity implements View.OnClickListener  {

    private NewTitleBarView titleBar;

    /**
     * Shows the chosen country code; tapping it opens the country picker.
     */
    private TextView txtInter;

    private EditText editPhone;

    //获取验证码按钮
    private Button btnGetCode;

    //协议条款
    private TextView txtService;

    private ImageView imgAgree;
    /**
     * Starts out ticked, so at first only the length of the phone number gates the button.
     */
    private boolean isAgree = true;

    /**
     * Request code whose RESULT_OK closes this screen and passes RESULT_OK up.
     */
    public static final int REQUEST_REGISTER_TWO = 100;

    /**
     * Empty by default and reset to empty when +86 is chosen, so a local number goes out with no
     * prefix.
     */
    private String value = "";//获取的国家代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initView();
        registerListener();
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_register_new_titleBar);
        txtInter = (TextView) findViewById(R.id.activity_register_new_txt_inter);
        editPhone = (EditText) findViewById(R.id.activity_register_new_edit_phone);
        btnGetCode = (Button) findViewById(R.id.activity_register_new_btn_getCode);
        txtService = (TextView) findViewById(R.id.activity_register_new_txt_service);
        imgAgree = (ImageView) findViewById(R.id.activity_register_new_img_service);

        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks after every edit so the button follows the length of the field.
                checkBtnLogin();
            }
        });
        editPhone.setHint(SpanUtils.setTextSize("请输入手机号", 15));
        titleBar.setCustemView("注册", null, false, this, this);
    }

    /**
     * 检测注册按钮
     */
    private void checkBtnLogin() {
        // Counts characters, not digits: "1234567" enables the button and "123456" does not. Both
        // conditions are required, so unticking the box disables the button whatever the length.
        if (editPhone.getText().toString().length() >= 7 && isAgree) {
            btnGetCode.setTextColor(getResources().getColor(R.color.white));
            btnGetCode.setEnabled(true);
        } else {
            btnGetCode.setTextColor(getResources().getColor(R.color.orange_200_n));
            btnGetCode.setEnabled(false);
        }
    }

    /**
     * 获取验证码请求
     */
    private void newGetCode() {
        // The number is sent as value + phone. With an empty value and "13800000000", the request
        // carries "13800000000". The number is read when the request is sent, so step two gets
        // the number that received the code.
        final String phone = editPhone.getText().toString();
        AuthApi.sendSmsCode(NewRegisterActivity.this, UserHolderUtil.getUserHolder(this).getAutoAuth(), (value + phone),
                "register", null, null, new ApiListener() {
                    @Override
                    public void onSuccess(Object object, String errorInfo) {
                        ResultModel resultModel = (ResultModel) object;
                        showToast(resultModel.getMessage());
                        //跳转到第二步
                        RegisterTwoActivity.IntentToRegisterTwoActivity(NewRegisterActivity.this, value, phone);
                    }

                    @Override
                    public void onFailed(int statusCode, String errorInfo) {
                        switch (statusCode) {
                            // Status 1006 shows errorInfo in a dialog; 前去登录 closes this screen and
                            // returns to the one that opened it.
                            case 1006:
                                //弹框提示,可前去登录
                                final DialogUtils dialog = new DialogUtils(NewRegisterActivity.this, R.style.MyTheme_Dialog);
                                dialog.show();
                                dialog.initCustemView(null, errorInfo, null, null, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }, "前去登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                break;
                            case 1007://显示图形验证码
                                // Status 1007 opens a graph code dialog with the same prefixed
                                // number and the purpose "register"; only its onSendSuccess moves
                                // on to step two.
                                GraphCodeDialog graphDiaog = new GraphCodeDialog(NewRegisterActivity.this, R.style.MyTheme_Dialog);
                                graphDiaog.show();
                                graphDiaog.initData(NewRegisterActivity.this, UserHolderUtil.getUserHolder(NewRegisterActivity.this).getAutoAuth(), (value + phone),
                                        "register", null, new GraphCodeDialog.onGraphListener() {
                                            @Override
                                            public void onSendSuccess() {
                                                RegisterTwoActivity.IntentToRegisterTwoActivity(NewRegisterActivity.this, value, phone);
                                            }
                                        });
                                break;
                            default:
                                // Any other status just shows the server's message.
                                showToast(errorInfo);
                                break;
                        }
                    }
                });
    }

    private void registerListener() {
        btnGetCode.setOnClickListener(this);
        txtInter.setOnClickListener(this);
        txtService.setOnClickListener(this);
        imgAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_new_txt_inter:
                //调起国家选择页面
                NewChooseCountryActivity.start(NewRegisterActivity.this);
                break;
            case R.id.activity_register_new_btn_getCode:
                newGetCode();
                break;
            case R.id.activity_register_new_img_service:
                if (isAgree) {
                    isAgree = false;
                    imgAgree.setImageResource(R.drawable.ic_select_nor);
                } else {
                    isAgree = true;
                    imgAgree.setImageResource(R.drawable.ic_select_done);
                }
                // Has to run after the toggle so the button state uses the new isAgree.
                checkBtnLogin();
                break;
            case R.id.activity_register_new_txt_service:
                Intent clauseIntent = new Intent(this, ClauseActivity.class);
                startActivity(clauseIntent);
                break;
            // The title bar's back view reaches here because this activity was passed as its
            // listener in initView.
            case R.id.view_titlebar_new_view_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3://选择国家的返回值
                if (resultCode == RESULT_OK) {
                    String code = data.getStringExtra("countryCode");
                    // The label shows the chosen code, and value takes countryValue except for
                    // +86, where it is emptied. Example: choosing +86 shows "+86" and sends the
                    // bare number.
                    txtInter.setText(code);
                    value = data.getStringExtra("countryValue");
                    if (!TextUtils.isEmpty(code) && code.equals("+86")) {
                        value = "";
                    }
                }
                break;
            case REQUEST_REGISTER_TWO://获取完成第二步后,回调
                if (resultCode == RESULT_OK) {
                    // When NewLoginActivity started this screen with request 2, this RESULT_OK
                    // makes that screen finish as well.
                    setResult(RESULT_OK);//将结果回调给上个页面
                    finish();
                }
                break;
        }
    }
}
