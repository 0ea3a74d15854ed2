/*
 * Runs the first registration step, where the user enters a phone number, may pick a country code,
 * accepts the terms and requests an SMS code. The send button is enabled only when the number has
 * at least 7 characters and the terms box is checked. checkBtnLogin rechecks this after every edit
 * and every checkbox toggle. A successful send, or a successful image-code resend, moves to
 * RegisterTwoActivity with the country value and the phone number. The country picker's result
 * (request 3) updates the prefix, and REQUEST_REGISTER_TWO passes step two's success back to the
 * caller.
 */
package com.dralania.student.login;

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
import com.dralania.student.activity.ClauseActivity;
import com.dralania.student.activity.RegisterTwoActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.SpanUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;

public class NewRegisterActivity extends BaseActivity implements View.OnClickListener{
    private NewTitleBarView titleBar;
    private TextView txtInter,txtService;
    private EditText editPhone;
    private Button btnGetCode;
    private ImageView imgAgree;
    /**
     * Country prefix placed in front of the phone number when sending; empty by default and reset
     * to empty when the picked code is "+86".
     */
    private String value = "";
    /**
     * Starts true, so at first only the phone length decides whether the button is enabled.
     */
    private boolean isAgree = true;
    /**
     * Handled in onActivityResult: a RESULT_OK for this request also finishes this screen.
     */
    public static final int REQUEST_REGISTER_TWO = 100;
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
                // Re-evaluates the button after every edit, including deletions.
                checkBtnLogin();
            }
        });
        editPhone.setHint(SpanUtils.setTextSize("请输入手机号",15));
        titleBar.setCustemView("注册",null,false,this,this);
    }

    /**
     * "1234567" (7 characters) with the box checked enables the button and shows white text; 6
     * characters, or an unchecked box, disables it and shows orange text.
     */
    private void checkBtnLogin() {
        if(editPhone.getText().toString().length()>=7 && isAgree){
            btnGetCode.setTextColor(getResources().getColor(R.color.white));
            btnGetCode.setEnabled(true);
        }else{
            btnGetCode.setTextColor(getResources().getColor(R.color.orange_200_n));
            btnGetCode.setEnabled(false);
        }
    }

    private void newGetCode() {
        final String phone = editPhone.getText().toString();
        // The number sent is value + phone, so for "+86" it is the bare digits; the other country
        // values go in front as the picker supplied them.
        AuthApi.sendSmsCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), value + phone, "register", null, null, new ApiListener() {
            @Override
            public void onSuccess(Object resultModel, String data) {
                ResultModel result = (ResultModel)resultModel;
                showToast(result.message);
                // The phone text is read when the request is sent, so step two gets the number
                // that received the code. The country value is passed separately from
                // the number.
                RegisterTwoActivity.IntentToRegisterTwoActivity(NewRegisterActivity.this, value, phone);
            }

            @Override
            public void onFailed(int code, final String errorInfo) {
            // 1006 shows errorInfo in a dialog whose "前去登录" button closes this screen, returning
            // to the previous one. 1007 opens an image-code dialog that resends with the same
            // number and purpose. Other codes just show a toast.
            switch (code){
                case 1006:
                    final DialogUtils dialog = new DialogUtils(NewRegisterActivity.this, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initCustemView(null, errorInfo, null, null, "取消",new View.OnClickListener() {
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
                case 1007:
                    GraphCodeDialog graphDiaog = new GraphCodeDialog(NewRegisterActivity.this,R.style.MyTheme_Dialog);
                    graphDiaog.show();
                    graphDiaog.initData(NewRegisterActivity.this, UserHolderUtil.getUserHolder(NewRegisterActivity.this).getAutoAuth(), value + phone, "register", null, new GraphCodeDialog.onGraphListener() {
                        @Override
                        public void onSendSuccess() {
                            // The same hand-off as a direct successful send, using the number
                            // captured when the request went out.
                            RegisterTwoActivity.IntentToRegisterTwoActivity(NewRegisterActivity.this, value, phone);
                        }
                    });
                    break;
                default:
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
                NewChooseCountryActivity.start(this);
                break;
            case R.id.activity_register_new_btn_getCode:
                newGetCode();
                break;
            case R.id.activity_register_new_img_service:
                // Toggles agreement and its icon, then rechecks the button so unchecking disables
                // sending at once.
                if (isAgree) {
                    isAgree = false;
                    imgAgree.setImageResource(R.drawable.ic_select_nor);
                } else {
                    isAgree = true;
                    imgAgree.setImageResource(R.drawable.ic_select_done);
                }
                checkBtnLogin();
                break;
            case R.id.activity_register_new_txt_service:
                Intent intent = new Intent(this, ClauseActivity.class);
                startActivity(intent);
                break;
            // The title bar's back view behaves like the system back key.
            case R.id.view_titlebar_new_view_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 3:
                if (resultCode == RESULT_OK){
                    // The picker always attaches an intent with RESULT_OK, so data is present
                    // here.
                    String code = data.getStringExtra("countryCode");
                    txtInter.setText(code);
                    value = data.getStringExtra("countryValue");
                    // "+86" clears the prefix so the number is sent bare; any other code keeps the
                    // picker's value.
                    if (!TextUtils.isEmpty(code)&&code.equals("+86")){
                        value = "";
                    }
                }
                break;
            case REQUEST_REGISTER_TWO:

                // Step two's success is passed on to whoever opened registration, closing this
                // step too.
                if(resultCode==RESULT_OK){
                    setResult(RESULT_OK );
                    finish();
                }
                break;
        }
    }

}
