/*
 * Collects a payment password in an EditText, shows how many digits have been typed with six dot
 * images, and on confirm either unbinds a bank card or submits a cash withdrawal. The intent
 * extras read in initView choose the mode: "from" equal to "boundcard" means unbind, and a missing
 * "from" means withdraw. The extras also supply the amount and bank details. Both requests carry
 * the stored auth token. Success shows the server message, sets RESULT_OK and finishes, and a
 * withdrawal also opens a success screen. Failure only shows the message, so the user can try
 * again.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class InputPayPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnConfirm;
    private EditText editPassword;
    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgThree;
    private ImageView imgFour;
    private ImageView imgFive;
    private ImageView imgSix;
    private TextView txtTitle;
    /**
     * Holds the six dot images in entry order. afterTextChanged indexes this list from 0 to 5, so
     * it must keep exactly six entries.
     */
    private List<ImageView> imageList;
    /**
     * Filled from the launching intent. money and bankId go into the withdrawal request, and
     * bankName, bankNum and money are passed on to the success screen.
     */
    private String money;
    private String bankNum;
    private String bankId;
    private String bankName;
    /**
     * Selects the mode: "boundcard" means unbind, null means withdraw.
     */
    private String from;
    private TextView boundtxt;
    private TextView forgettxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_password);
        // Keeps the soft keyboard shown on entry so digits can be typed into the password field at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        initView();
        registerListener();
    }

    private void initView() {
        money = getIntent().getStringExtra("money");
        bankNum = getIntent().getStringExtra("bankNum");
        bankName = getIntent().getStringExtra("bankName");
        bankId = getIntent().getStringExtra("bankId");
        from = getIntent().getStringExtra("from");

        btnBack = (Button) findViewById(R.id.titlebar_with_back_inputpaypass_btn_back);
        btnConfirm = (Button) findViewById(R.id.activity_input_pay_password_btn_confirm);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_inputpaypass_txt_title);
        boundtxt = (TextView) findViewById(R.id.activity_inputpaypassport_whattodo);
        forgettxt = (TextView) findViewById(R.id.activity_input_paypass_forget_txt);
        // Title and prompt follow the mode: "boundcard" switches both to unbinding text, null sets
        // the withdrawal title, and any other non-null value keeps the layout's own text.
        if (from != null) {
            if ("boundcard".equals(from)) {
                txtTitle.setText("解绑");
                boundtxt.setText("请输入支付密码以解绑");
            }
        } else {
            txtTitle.setText("提现");
        }
        editPassword = (EditText) findViewById(R.id.activity_input_pay_password_edit);
        imgOne = (ImageView) findViewById(R.id.activity_input_pay_password_img_one);
        imgTwo = (ImageView) findViewById(R.id.activity_input_pay_password_img_two);
        imgThree = (ImageView) findViewById(R.id.activity_input_pay_password_img_three);
        imgFour = (ImageView) findViewById(R.id.activity_input_pay_password_img_four);
        imgFive = (ImageView) findViewById(R.id.activity_input_pay_password_img_five);
        imgSix = (ImageView) findViewById(R.id.activity_input_pay_password_img_six);
        imageList = new ArrayList<ImageView>();
        imageList.add(imgOne);
        imageList.add(imgTwo);
        imageList.add(imgThree);
        imageList.add(imgFour);
        imageList.add(imgFive);
        imageList.add(imgSix);
        // Focus goes to the password field so key input reaches it and the watcher fires from the
        // first digit.
        editPassword.setFocusable(true);
        editPassword.setFocusableInTouchMode(true);
        editPassword.requestFocus();
        editPassword.addTextChangedListener(editWatcher);
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        forgettxt.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request 1500 from the password-reset screen, is only passed to
        // the base class.
        switch (requestCode) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_inputpaypass_btn_back:
                finish();
                break;
            case R.id.activity_input_paypass_forget_txt:
                // Opens the password-reset screen with "from" set to "drawcash", under request
                // code 1500.
                Intent setPayIntent = new Intent(this, ModifyPayPasswordActivity.class);
                setPayIntent.putExtra("from", "drawcash");
                startActivityForResult(setPayIntent, 1500);
                break;
            case R.id.activity_input_pay_password_btn_confirm:
                // Repeats the mode check from initView: "boundcard" sends an unbind, null sends a
                // withdrawal, and any other non-null value sends nothing.
                if (from != null) {
                    if ("boundcard".equals(from)) {
                        // The unbind request sends the trimmed password together with the stored
                        // auth token.
                        StudentFundCenterApi.unbindBank(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), editPassword.getText().toString().trim(), new ApiListener() {
                            @Override
                            public void onSuccess(Object obj, String require) {
                                ResultModel model = (ResultModel) obj;
                                showToast(model.message);
                                // RESULT_OK is set before finish so the screen that opened this
                                // one receives it.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // On failure the screen stays open with the typed text kept, so
                                // the user can confirm again.
                                showToast(message);
                            }
                        });
                    }
                } else {
                    // The withdrawal sends the password untrimmed, along with the amount and bank
                    // id from the intent.
                    StudentFundCenterApi.createDrawCash(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), editPassword.getText().toString(), money, bankId, new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String require) {
                            ResultModel model = (ResultModel) obj;
                            showToast(model.message);
                            // The success screen gets the card name, card number and amount, and
                            // then this screen finishes.
                            Intent doneIntent = new Intent(InputPayPasswordActivity.this, DrawcashSuccessActivity.class);
                            doneIntent.putExtra("bankName", bankName);
                            doneIntent.putExtra("bankNum", bankNum);
                            doneIntent.putExtra("money", money);
                            setResult(RESULT_OK);
                            startActivityForResult(doneIntent, 500);
                            finish();
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            showToast(message);
                        }
                    });
                }
                break;
        }
    }

    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor position stands in for the digit count. With the cursor after the third
            // digit, end is 3, so dots 0 to 2 show and dots 3 to 5 hide. After all text is
            // deleted, end is 0 and every dot hides.
            int end = editPassword.getSelectionEnd();
            MyDebug.print(end);
            for (int i = 0; i < end; i++) {
                imageList.get(i).setVisibility(View.VISIBLE);
            }
            // Counting down from index 5 hides every slot at or beyond end, so the two loops
            // together set all six slots.
            for (int i = 5; i >= end; i--) {
                imageList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    };
}
