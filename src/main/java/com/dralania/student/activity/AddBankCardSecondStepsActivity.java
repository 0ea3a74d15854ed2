/*
 * Runs the second step of adding a bank card and paying with it. The bank icon, name and number
 * come from the first step. Credit cards ("C") also show the expiry and card check code fields and
 * use cash_type "1"; debit cards ("D") hide them and use "2". The code button validates the form,
 * starts a countdown and calls PayForApi.cardVerify, whose success stores third_type and token.
 * The pay button validates again, including the SMS code, then calls motoPay, or rechargeMotoPay
 * when recharge is set, passing the stored third_type and token. Either payment outcome opens
 * PayResultActivity, sets RESULT_OK and closes the screen.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PayForApi;
import com.dralania.student.dialog.ErrorInfoDialog;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AddBankCardSecondStepsActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView txtTitle;
    private Button btnBack;
    private ImageView imgBank;
    private TextView tvBankCardName;
    private TextView tvBankCardNum;
    private Button rlGetCheckNum;

    private RelativeLayout rlAgreeAndPay;

    private RelativeLayout rlValid;
    private EditText etValid;

    private RelativeLayout rlCardCheckNum;
    private EditText etCardCheckNum;

    private EditText etCardUserName;

    private EditText etCardUserNum;

    private EditText etCardUserMobile;

    private EditText etMobileCheckNum;
    private TextView limitNum;

    private ImageLoader imageLoader;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options; // 设置图片显示相关参数
    private String bankCardNum;
    private String cardType;
    private BankCardModel bankInfo;
    /**
     * Groups of the card number split at spaces, used only to rebuild bankCardNum without them.
     */
    private String[] num;
    private String cash_type;
    private MyCount myTimer;
    private ResultDataModel order;
    private boolean recharge;

    /**
     * Time of the last pay request sent; it starts at 0, so the first press always passes the 3000
     * ms check.
     */
    private long starttime;
    private long endtime = 0;

    /**
     * Expiry sent to the server, rebuilt from the credit-card expiry field; it stays null for
     * debit cards.
     */
    String valid=null;
    /**
     * Defaults used by the pay call if no cardVerify response has arrived; a cardVerify success
     * overwrites both.
     */
    private String third_type = "11";
    private String token = "";

    //判断是否在第二页点击过获取验证码按钮
    private boolean isclick = false;

    private String coursetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard_second);
        initView();
        registerListener();
    }

    private void initView() {
        // Bank icons are cached in memory and on disk and rotated by their EXIF data when shown.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader = ImageLoader.getInstance();

        bankCardNum = getIntent().getStringExtra("bankCardNum");
        bankInfo = (BankCardModel) getIntent().getSerializableExtra("bankInfo");
        cardType = getIntent().getStringExtra("cardType");
        order = (ResultDataModel) getIntent().getSerializableExtra("order");
        coursetype = getIntent().getStringExtra("coursetype");
        recharge = getIntent().getBooleanExtra("recharge", false);

        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_addbankcard_second_txt_title);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_addbankcard_second_btn_back);
        imgBank = (ImageView) findViewById(R.id.activity_addbankcard_second_bankcard_img);
        tvBankCardName = (TextView) findViewById(R.id.activity_addbankcard_second_bankcard_name);
        tvBankCardNum = (TextView) findViewById(R.id.activity_addbankcard_second_bankcard_num);
        rlGetCheckNum = (Button) findViewById(R.id.activity_add_bankcard_second_rl_addbankcard_button);
        rlAgreeAndPay = (RelativeLayout) findViewById(R.id.activity_addbankcard_agreeandpay);
        rlValid = (RelativeLayout) findViewById(R.id.activity_add_bankcard_second_valid);
        rlCardCheckNum = (RelativeLayout) findViewById(R.id.activity_add_bankcard_second_cardchecknum);
        etValid = (EditText) findViewById(R.id.activity_add_bankcard_second_valid_edit);
        etCardCheckNum = (EditText) findViewById(R.id.activity_add_bankcard_second_cardchecknum_edit);
        etCardUserName = (EditText) findViewById(R.id.activity_add_bankcard_second_cardusername_edit);
        etCardUserNum = (EditText) findViewById(R.id.activity_add_bankcard_second_cardusernum_edit);
        etCardUserMobile = (EditText) findViewById(R.id.activity_add_bankcard_second_cardusermobile_edit);
        etMobileCheckNum = (EditText) findViewById(R.id.activity_add_bankcard_second_cardmobilecheck_edit);
        limitNum = (TextView) findViewById(R.id.acivity_addbankcard_second_maxmoney);
        if ("C".equals(cardType)) {
            txtTitle.setText("添加信用卡");
        } else if ("D".equals(cardType)) {
            txtTitle.setText("添加储蓄卡");
        }
        // bankInfo must be present in the extras; its icon, name and pay_info hint fill the card
        // header.
        imageLoader.displayImage(bankInfo.icon_url, imgBank, options);
        tvBankCardName.setText(bankInfo.name);
        tvBankCardNum.setText(bankCardNum);
        // The view keeps the spaced number from step one, while bankCardNum becomes digits only:
        // "1234 5678 90" becomes "1234567890".
        num = bankCardNum.split(" ");
        bankCardNum = "";
        for (String n : num) {
            bankCardNum += n;
        }


        limitNum.setText("提示：" + bankInfo.pay_info);


        // For a cardType other than "C" or "D", the optional rows keep their layout visibility and
        // cash_type stays null.
        if ("C".equals(cardType)) {
            rlValid.setVisibility(View.VISIBLE);
            rlCardCheckNum.setVisibility(View.VISIBLE);
            cash_type = "1";
        } else if ("D".equals(cardType)) {
            rlValid.setVisibility(View.GONE);
            rlCardCheckNum.setVisibility(View.GONE);
            cash_type = "2";
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        rlGetCheckNum.setOnClickListener(this);
        rlAgreeAndPay.setOnClickListener(this);
        etMobileCheckNum.setOnClickListener(this);
    }

    /**
     * A single MyCount is created with 60000, 1000 and the code button, then started again on each
     * code request.
     */
    private void startMyCounter() {
        if (myTimer == null) {
            myTimer = new MyCount(60000, 1000, rlGetCheckNum);
        }
        myTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_addbankcard_second_btn_back:
                finish();
                break;
            case R.id.activity_add_bankcard_second_rl_addbankcard_button:
                isclick = true;
                // Checks run in order, and the first failure shows a toast and breaks out of the
                // switch. In that case no request is sent and the countdown does not start.
                if ("C".equals(cardType)) {
                    if ("".equals(etValid.getText().toString().trim())) {
                        showToast("有效期不能为空");
                        break;
                    }
                    if ("".equals(etCardCheckNum.getText().toString().trim())) {
                        showToast("卡验证码不能为空");
                        break;
                    }
                    // Expiry is reordered only when at least four characters were entered: "0528"
                    // becomes "28-05". Shorter input keeps the previous valid value.
                    if(etValid.getText().toString().trim().length()>3){
                        valid=etValid.getText().toString().trim().substring(2, 4)+"-"+etValid.getText().toString().trim().substring(0,2);
                    }
                }
                // Name, ID number and mobile are required for both card types.
                if ("".equals(etCardUserName.getText().toString().trim())) {
                    showToast("姓名不能为空");
                    break;
                }
                if ("".equals(etCardUserNum.getText().toString().trim())) {
                    showToast("身份证号不能为空");
                    break;
                }
                if ("".equals(etCardUserMobile.getText().toString().trim())) {
                    showToast("手机号不能为空");
                    break;
                }
                // The mobile number must be exactly 11 characters after trimming.
                if (etCardUserMobile.getText().toString().trim().length() != 11) {
                    showToast("手机号输入有误");
                    break;
                }
                // The countdown starts before the request, so it runs whether or not the code is
                // sent.
                startMyCounter();
                // The channel string here is fixed as "11:" followed by need_pay_money; the pay
                // call builds it from third_type instead.
                PayForApi.cardVerify(this, UserHolderUtil.getUserHolder(this)
                        .getAutoAuth(), order.purchase_id,
                        order.need_pay_money, "11"
                                + ":" + order.need_pay_money,
                        tvBankCardNum.getText().toString().trim(), bankInfo.code,
                        cardType, valid,
                        etCardCheckNum.getText().toString().trim(),
                        etCardUserName.getText().toString().trim(), etCardUserNum
                                .getText().toString().trim(), etCardUserMobile
                                .getText().toString().trim(), cash_type, "1", new ApiListener() {

                            @Override
                            public void onSuccess(Object obj, String result) {
                                // The response model's result carries the third_type and token
                                // needed by the pay step.
                                ResultModel model = (ResultModel) obj;
                                // If the user pays without a successful code request, the defaults
                                // "11" and "" are sent instead.
                                third_type = model.result.third_type;
                                token = model.result.token;
                                showToast("验证码发送成功");
                            }

                            @Override
                            public void onFailed(int result, String info) {
                                // Shows the server's info text in a dialog; the countdown already
                                // started keeps running.
                                ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog(
                                        AddBankCardSecondStepsActivity.this,
                                        null, info);
                                errorInfoDialog.show();

                            }

                        });
                break;
            case R.id.activity_addbankcard_agreeandpay:
                endtime = System.currentTimeMillis();
                // Ignores presses within 3000 ms of the last sent pay request: with starttime at
                // 10000, a press at 12500 does nothing and one at 13100 proceeds.
                if (endtime - starttime > 3000) {
                    if ("C".equals(cardType)) {
                        if ("".equals(etValid.getText().toString().trim())) {
                            showToast("有效期不能为空");
                            break;
                        }
                        if ("".equals(etCardCheckNum.getText().toString().trim())) {
                            showToast("卡验证码不能为空");
                            break;
                        }
                        if(etValid.getText().toString().trim().length()>3){
                            valid=etValid.getText().toString().trim().substring(2, 4)+"-"+etValid.getText().toString().trim().substring(0,2);
                        }
                    }
                    if ("".equals(etCardUserName.getText().toString().trim())) {
                        showToast("姓名不能为空");
                        break;
                    }
                    if ("".equals(etCardUserNum.getText().toString().trim())) {
                        showToast("身份证号不能为空");
                        break;
                    }
                    if ("".equals(etCardUserMobile.getText().toString().trim())) {
                        showToast("手机号不能为空");
                        break;
                    }
                    if (etCardUserMobile.getText().toString().trim().length() != 11) {
                        showToast("手机号输入有误");
                        break;
                    }
                    // Unlike the code request, paying also requires the SMS code field.
                    if ("".equals(etMobileCheckNum.getText().toString().trim())) {
                        showToast("验证码不能为空");
                        break;
                    }
                    // Card purchase path. The recharge path below omits card type, expiry and
                    // check code, and sends a fixed "2" where this call passes cash_type.
                    if (!recharge) {
                        showProgressDialog();
                        PayForApi.motoPay(this,
                                UserHolderUtil.getUserHolder(this).getAutoAuth(),
                                order.purchase_id, order.need_pay_money, third_type
                                        + ":" + order.need_pay_money,
                                tvBankCardNum.getText().toString().trim(), bankInfo.code,
                                cardType, valid, etCardCheckNum.getText()
                                        .toString().trim(), etCardUserName.getText()
                                        .toString().trim(), etCardUserNum.getText()
                                        .toString().trim(), etCardUserMobile.getText()
                                        .toString().trim(), etMobileCheckNum
                                        .getText().toString(), cash_type, third_type, token, "1",
                                new ApiListener() {
                                    @Override
                                    public void onSuccess(Object obj, String result) {
                                        dismissProgressDialog();
                                        showToast("支付并绑定成功");
                                        Intent intent = new Intent(
                                                AddBankCardSecondStepsActivity.this,
                                                PayResultActivity.class);
                                        // Only orders whose purchase_info reports
                                        // has_purchase_teacher get the again flag.
                                        if (order.purchase_info.has_purchase_teacher) {
                                            intent.putExtra("again", true);
                                        }
                                        intent.putExtra("order", order);
                                        intent.putExtra("purchase_id", order.purchase_id);
                                        intent.putExtra("payResult", "success");
                                        intent.putExtra("coursetype", coursetype);
                                        // RESULT_OK is set before finish on success and failure
                                        // alike, so the first step, waiting on request 1022,
                                        // closes too.
                                        setResult(Activity.RESULT_OK);
                                        startActivityForResult(intent, 1022);
                                        finish();
                                    }

                                    // A failed payment also goes to the result screen, with
                                    // payResult "fail", rather than staying here for another try.
                                    @Override
                                    public void onFailed(int result, String info) {
                                        dismissProgressDialog();
                                        Intent intent = new Intent(
                                                AddBankCardSecondStepsActivity.this,
                                                PayResultActivity.class);
                                        intent.putExtra("order", order);
                                        intent.putExtra("purchase_id", order.purchase_id);
                                        intent.putExtra("payResult", "fail");
                                        intent.putExtra("coursetype", coursetype);
                                        setResult(Activity.RESULT_OK);
                                        startActivityForResult(intent, 1022);
                                        finish();
                                    }
                                });
                    } else {
                        showProgressDialog();
                        PayForApi.rechargeMotoPay(
                                this,
                                UserHolderUtil.getUserHolder(this).getAutoAuth(),
                                order.purchase_id, order.need_pay_money, tvBankCardNum
                                        .getText().toString().trim(), bankInfo.code,
                                etCardUserName.getText().toString().trim(),
                                etCardUserNum.getText().toString().trim(),
                                etCardUserMobile.getText().toString().trim(),
                                etMobileCheckNum.getText().toString(),
                                "2", third_type, token, "1", new ApiListener() {

                                    @Override
                                    public void onSuccess(Object obj, String result) {
                                        dismissProgressDialog();
                                        showToast("支付并绑定成功");
                                        Intent intent = new Intent(
                                                AddBankCardSecondStepsActivity.this,
                                                PayResultActivity.class);
                                        intent.putExtra("order", order);
                                        intent.putExtra("payResult", "success");
                                        intent.putExtra("coursetype", coursetype);
                                        // The recharge result carries the recharge flag but no
                                        // purchase_id, unlike the purchase result.
                                        intent.putExtra("recharge", recharge);
                                        setResult(Activity.RESULT_OK);
                                        startActivityForResult(intent, 1022);
                                        finish();


                                    }

                                    @Override
                                    public void onFailed(int result, String info) {
                                        // Recharge failures likewise leave this screen and report
                                        // "fail" to PayResultActivity.
                                        dismissProgressDialog();
                                        Intent intent = new Intent(
                                                AddBankCardSecondStepsActivity.this,
                                                PayResultActivity.class);
                                        intent.putExtra("order", order);
                                        intent.putExtra("payResult", "fail");
                                        intent.putExtra("coursetype", coursetype);
                                        intent.putExtra("recharge", recharge);
                                        setResult(Activity.RESULT_OK);
                                        startActivityForResult(intent, 1022);
                                        finish();

                                    }
                                });

                    }

                    // Reached only when a request was sent. Validation failures break out earlier
                    // and leave starttime unchanged, so they do not start the 3000 ms wait.
                    starttime = endtime;
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1022:
                // A RESULT_OK from the request 1022 screen is passed on to this step's caller and
                // closes this step.
                if (resultCode == Activity.RESULT_OK) {

                    setResult(Activity.RESULT_OK);
                    finish();
                }
            default:
                break;
        }
    }

}
