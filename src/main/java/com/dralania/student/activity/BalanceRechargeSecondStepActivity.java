/*
 * Second step of a balance top-up. On creation it asks the server to create a recharge order for
 * the amount passed in, and stores the returned purchase id and money both in fields and in the
 * order model. It also shows the first passed card as the selected quick-pay card, or the add-card
 * panel when the list is empty. The user requests an SMS code through cardVerify, whose reply
 * supplies third_type and token, then confirms with that code through rechargeMotoPay, which opens
 * PayResultActivity marked success or fail. Choosing or adding a card returns through
 * onActivityResult under request code QUICK_PAY.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BalanceRechargeSecondStepActivity extends BaseActivity implements View.OnClickListener {

    private String purchase_id;
    private String amount;
    private Button backBtn;
    private TextView titleTxt;
    private TextView limitTxt;
    private Button checkNumBtn;
    private Button confrimBtn;
    private RelativeLayout addbankcardContainer, bankcardContainer, quickContainer, checkNumContainer;
    private Button addbankcardBtn;
    private ImageView bankcardImg, radioImg;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    private EditText checkNumEdit;
    private ArrayList<BankCardModel> card_info;
    private ResultDataModel order;
    /**
     * Card used for both the code request and the payment; null until card_info has an entry or a
     * card comes back from a child screen.
     */
    private BankCardModel quickCardPay = null;
    private TextView bankcardTxt;
    private ResultModel reModel;
    private MyCount myTimer;
    /**
     * starttime holds the time of the last accepted confirm; starting at 0, the first confirm
     * click always passes the 3-second check.
     */
    private long starttime, endtime = 0L;
    /**
     * These defaults are sent to rechargeMotoPay unless a successful cardVerify reply has replaced
     * them.
     */
    private String third_type = "11", token = "";
    /**
     * Request code shared by the card chooser and the add-card flow, so onActivityResult tells
     * them apart only by result code.
     */
    private static final int QUICK_PAY = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balancerecharge_secondestep);
        // Empty until the createRecharge reply fills purchase_id and need_pay_money; the same
        // object is then passed to child screens and to the result screen.
        order = new ResultDataModel();
        amount = getIntent().getStringExtra("amount");
        card_info = (ArrayList<BankCardModel>) getIntent().getSerializableExtra("card_info");
        initView();
        initData();
        // The dialog stays up until the create-recharge reply; on failure the screen closes, since
        // there is no order to pay.
        showProgressDialog();
        PayForApi.createRecharge(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), amount, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result) {

                reModel = (ResultModel) obj;
                purchase_id = reModel.result.recharge_info.purchase_id;
                // amount is replaced by the server's money value, so the later verify and pay
                // calls send the server's figure rather than the one passed in.
                amount = reModel.result.recharge_info.money;
                order.purchase_id = purchase_id;
                order.need_pay_money = amount;
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
                finish();
            }
        });
        // Listeners are attached right after the request starts, so clicks can arrive before its
        // reply has set purchase_id.
        registerListener();
    }

    private void registerListener() {
        backBtn.setOnClickListener(this);
        addbankcardBtn.setOnClickListener(this);
        checkNumBtn.setOnClickListener(this);
        confrimBtn.setOnClickListener(this);
        quickContainer.setOnClickListener(this);
    }

    private void initData() {
        // With at least one card, the first one is preselected and the code and confirm views are
        // shown; otherwise only the add-card panel is made visible.
        if(card_info.size()>0){
            addbankcardContainer.setVisibility(View.GONE); bankcardContainer.setVisibility(View.VISIBLE);
            limitTxt.setVisibility(View.VISIBLE); checkNumContainer.setVisibility(View.VISIBLE);
            confrimBtn.setVisibility(View.VISIBLE);
            quickCardPay = card_info.get(0);
            initQuickBankCard();
        }
        else
            addbankcardContainer.setVisibility(View.VISIBLE);

    }

    /**
     * The timer is created once with 60000 ms total and 1000 ms ticks, bound to the given button;
     * later calls restart the same instance.
     */
    private void startMyCounter(Button downBtn) {
        if (myTimer == null) {
            myTimer = new MyCount(60000, 1000, downBtn);
        }

        myTimer.start();
    }
    private void initQuickBankCard() {
        imageLoader.displayImage(quickCardPay.icon_url, bankcardImg,
                options);
        // substring(2) drops the first two characters of card_no, e.g. title "X" with card_no
        // "ab1234" gives "X尾号1234".
        String bankCardAndNum = quickCardPay.title + "尾号" + quickCardPay.card_no.substring(2);
        // The first "尾" splits the text: the title before it is gray and the suffix from it on is
        // darker.
        int position = bankCardAndNum.indexOf("尾");
        SpannableString ss = new SpannableString(bankCardAndNum);
        ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(
                R.color.TextColorGray)), 0, position,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(
                R.color.low_black)), position, bankCardAndNum.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bankcardTxt.setText(ss);
        limitTxt.setText(quickCardPay.pay_info);
    }
    private void initView() {

        // Images are cached in memory and on disk, and EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        config = new ImageLoaderConfiguration.Builder(
                BalanceRechargeSecondStepActivity.this).build();
        imageLoader = ImageLoader.getInstance();

        backBtn = (Button) this.findViewById(R.id.titlebar_with_back_balancetwo_btn_back);
        titleTxt = (TextView) this.findViewById(R.id.titlebar_with_back_balancetwo_txt_title);
        quickContainer = (RelativeLayout) this.findViewById(R.id.activity_balancetwo_rl_quickpay_container);
        bankcardContainer = (RelativeLayout) this.findViewById(R.id.activity_balancetwo_rl_bankcard_container);
        addbankcardContainer = (RelativeLayout) this
                .findViewById(R.id.activity_balancetwo_rl_addbankcard_container);
        bankcardImg = (ImageView) this.findViewById(R.id.activity_balancetwo_rl_bankcard_img);
        bankcardTxt = (TextView) this.findViewById(R.id.activity_balancetwo_rl_bankcard_txt);
        radioImg = (ImageView) this.findViewById(R.id.activity_balancetwo_rl_bankcard_radio);
        addbankcardBtn = (Button) this.findViewById(R.id.activity_balancetwo_rl_addbankcard_button);

        limitTxt = (TextView) this.findViewById(R.id.activity_balancetwo_limit_money_txt);
        checkNumContainer = (RelativeLayout) this.findViewById(R.id.activity_balancetwo_rl_getchecknum_container);
        checkNumBtn = (Button) this.findViewById(R.id.activity_balancetwo_rl_getchecknum_button);
        checkNumEdit = (EditText) this.findViewById(R.id.activity_balancetwo_rl_writechecknum_edit);
        confrimBtn = (Button) this.findViewById(R.id.activity_balancetwo_confrimbtn);
        checkNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Only the look of the confirm button changes here; the empty-code check itself is
                // done again in onClick.
                if (checkNumEdit.getText().toString().length() == 0) {
                    checkNumEdit.setTextColor(getApplicationContext().getResources().getColor(
                            R.color.low_black));
                    confrimBtn.setTextColor(getApplicationContext().getResources().getColor(
                            R.color.low_black));
                    confrimBtn.setBackgroundDrawable(getApplicationContext().getResources()
                            .getDrawable(R.drawable.shape_circle_corner_white));
                } else {
                    checkNumEdit.setTextColor(getApplicationContext().getResources().getColor(
                            R.color.high_black));
                    confrimBtn.setTextColor(getApplicationContext().getResources().getColor(
                            R.color.white));
                    confrimBtn.setBackgroundDrawable(getApplicationContext().getResources()
                            .getDrawable(R.drawable.shape_btn_login_normal));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.titlebar_with_back_balancetwo_btn_back:
                finish();
                break;


            // Opens the card chooser with the order and card list; a chosen card comes back as
            // "bankInfo" in onActivityResult.
            case R.id.activity_balancetwo_rl_quickpay_container:
                Intent quickIntent = new Intent(this,ChooseBankCardForBalanceActivity.class);
                quickIntent.putExtra("order",order);
                quickIntent.putExtra("card_info", card_info);
                startActivityForResult(quickIntent,QUICK_PAY);
                break;

            // Starts the new-card flow with coursetype "2" and the recharge flag, under the same
            // request code as the chooser.
            case R.id.activity_balancetwo_rl_addbankcard_button:
                Intent adddintent = new Intent();
                adddintent.setClass(this, ChooseWhichBankCardForBalanceActivity.class);
                adddintent.putExtra("order", order);
                adddintent.putExtra("coursetype", "2");
                adddintent.putExtra("recharge", true);
                startActivityForResult(adddintent, QUICK_PAY);
                break;
            case R.id.activity_balancetwo_rl_getchecknum_button:
                // The countdown starts before the request is sent, so it runs even when sending
                // the code fails.
                startMyCounter(checkNumBtn);
                // Sends the order, the amount, a "11:" + amount string (amount "100" gives
                // "11:100"), and the selected card's id, name and owner mobile.
                PayForApi.cardVerify(BalanceRechargeSecondStepActivity.this,
                        UserHolderUtil.getUserHolder(this).getAutoAuth(),
                        purchase_id, amount, "11" + ":" + amount,
                        quickCardPay.unique_id, quickCardPay.card_name, "D", null, null,
                        null, null, quickCardPay.owner_mobile, "5","1",
                        new ApiListener() {

                            @Override
                            public void onFailed(int result, String info) {
                                showToast("验证码发送失败");

                            }

                            @Override
                            public void onSuccess(Object obj, String result) {
                                ResultModel model = (ResultModel) obj;
                                // The reply's third_type and token are kept for the confirm call.
                                third_type = model.result.third_type;
                                token = model.result.token;
                                showToast("验证码发送成功");

                            }
                        });
                break;

            case R.id.activity_balancetwo_confrimbtn:
                // e.g. a confirm accepted at t=10000 ms followed by a click at 12000 ms gives
                // 2000, which is not over 3000, so the click is ignored.
                endtime = System.currentTimeMillis();
                // 3 秒内重复点击不处理
                if (endtime - starttime > 3000) {
                    if (checkNumEdit.getText().toString().length() == 0) {
                        showToast("请输入验证码");
                    } else {
                        String checkNum = checkNumEdit.getText().toString().trim();
                        // The dialog is closed in both callbacks below.
                        showProgressDialog();
                        PayForApi.rechargeMotoPay(BalanceRechargeSecondStepActivity.this,UserHolderUtil
                                .getUserHolder(this).getAutoAuth(), purchase_id,
                                amount,quickCardPay.unique_id,
                                quickCardPay.card_name, quickCardPay.name, null, null, checkNum, "5",
                                third_type, token, "1", new ApiListener() {

                                    @Override
                                    public void onSuccess(Object obj,
                                                          String result) {
                                        dismissProgressDialog();
                                        // On success the caller gets RESULT_OK, and the result
                                        // screen opens with "success" before this screen finishes.
                                        BalanceRechargeSecondStepActivity.this.setResult(RESULT_OK);
                                        Intent intent = new Intent(BalanceRechargeSecondStepActivity.this,
                                                PayResultActivity.class);
                                        intent.putExtra("order", order);
                                        intent.putExtra("payResult", "success");
                                        intent.putExtra("recharge", true);
                                        BalanceRechargeSecondStepActivity.this.setResult(RESULT_OK);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFailed(int result,
                                                         String info) {
                                        // On failure the result screen opens with "fail", yet
                                        // RESULT_OK is still set, so the caller cannot tell the
                                        // outcome from the result code.
                                        dismissProgressDialog();
                                        showToast(info);
                                        Intent intent = new Intent(BalanceRechargeSecondStepActivity.this,
                                                PayResultActivity.class);
                                        intent.putExtra("order", order);
                                        intent.putExtra("payResult", "fail");
                                        intent.putExtra("recharge", true);
                                        startActivity(intent);
                                        BalanceRechargeSecondStepActivity.this.setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                        // starttime is updated only after a request is sent, so the empty-code
                        // toast does not start the 3-second window.
                        starttime = endtime;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with "bankInfo" replaces the selected card and redraws it;
        // PayOrderActivity.QUICK_PAY_SUCCESS closes this screen with RESULT_OK.
        switch (requestCode){
            case QUICK_PAY:
                if (resultCode == RESULT_OK){
                    if(data != null && data.getSerializableExtra("bankInfo")!=null) {
                        quickCardPay = (BankCardModel) data.getSerializableExtra("bankInfo");
                        initQuickBankCard();
                    }
                }else if(resultCode == PayOrderActivity.QUICK_PAY_SUCCESS){
                    setResult(RESULT_OK);
                    finish();

                }
        }

    }

}
