/*
 * Runs the payment screen for one order. It loads the order by the id in the intent, shows the
 * amount and any saved bank cards, and lets the user pay by saved card with an SMS code or through
 * Alipay, UnionPay, WeChat or a POS web page. Saved-card payment takes two requests: cardVerify
 * sends the code and returns third_type and token, and motoPay then sends them back. Third-party
 * choices first ask the server for a payment order in payOrder; Alipay and UnionPay then hand off
 * to their SDKs. Results come back through mHandler, onActivityResult or onResume, and toNext then
 * opens PayResultActivity and closes this screen.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.PayChoiceDiscountAdater;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PayForApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.ErrorInfoDialog;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.pay.Result;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyThreadPool;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView payInfo;
    private Spinner discountType;
    private RelativeLayout quickPay;
    private RelativeLayout bankCard;
    private RelativeLayout addBankCard;
    private RelativeLayout addBankCardRl;
    private EditText bankWriteCheckNum;
    private Button bankgetCheckNum;
    private RelativeLayout bankgetCheckNumRl;
    private ImageView bankImg;
    private TextView bankTxt;
    private ImageView bankRb;
    private RelativeLayout paypal;
    private ImageView paypalRb;
    private RelativeLayout pospay;
    private RelativeLayout unionpal;
    private ImageView unionpalRb;
    private RelativeLayout wechatpay;
    private ImageView wechatpayRb;
    private RelativeLayout payBtn;
    private TextView orderNum;
    private TextView needMoney;
    /**
     * Server reply from the last successful thirdPartPay. The UnionPay branch of onActivityResult
     * reads its query_unionpays fields to confirm the payment, so it must be set before the
     * UnionPay SDK returns.
     */
    private ResultModel cachePayQuery;
    private Button backBtn;
    private RelativeLayout rlDIscount;
    private PayChoiceDiscountAdater adapterDiscountType;
    private RelativeLayout rlExhibitionContainer;
    private RelativeLayout creditBackNumRl;
    private EditText creditBackNum;
    private RelativeLayout creditgetCheckNumRl;
    private EditText creditWriteCheckNum;
    private Button creditgetCheckNum;
    private ImageView imgQuickPay;
    private TextView txtQuickPay;
    /**
     * Saved cards from the loaded order. An empty list makes initData show the add-card prompt
     * instead of a card row.
     */
    private ArrayList<BankCardModel> card_info;
    /**
     * Card used for saved-card payment. It is the first saved card after initData, or the card
     * picked in the chooser and returned under QUICK_PAY. Its card_type of "D" or "C" decides
     * which code fields are shown and which verify and pay parameters are sent.
     */
    private BankCardModel quickCardPay = null;
    /**
     * Order loaded by getPayProductPurchase. initData, onClick and toNext all dereference its
     * result, so they need that load to have succeeded.
     */
    private ResultModel orderDetail;
    private int nowCardNum = 0;
    /**
     * Value of LAST_ACTIVITY from the intent, 0 when absent. toNext sets RESULT_OK for the caller
     * only when this is 3.
     */
    private int lastActivity;
    /**
     * Selected method, compared with ALI_PAY, WECHAT_PAY, UNION_PAY and QUICK_PAY. -1 means none
     * is selected, and the pay button then only asks the user to choose.
     */
    private int intPayType = -1;
    /**
     * Type and amount joined as "type:amount", e.g. "2:100.00" for Alipay when needMoney shows
     * 100.00. It is sent with each payment request.
     */
    private String cachePayType = null;
    /**
     * Set after thirdPartPay succeeds so that coming back to the screen makes onResume reload the
     * order. It is cleared when that reload starts, and also by the UnionPay and card-swap
     * results.
     */
    private boolean ifPay = false;
    private TextView callTxt;
    /**
     * Replaced by the third_type from a successful card verify. cachePayType and motoPay use it,
     * so this default is sent until a verify succeeds.
     */
    private String third_type = "11";
    /**
     * Token from the same verify reply, passed back to motoPay. It stays empty until a code has
     * been requested successfully.
     */
    private String token = "";
    private String purchase_id;
    private IWXAPI api;

    @Override
    protected String getSKU() {
        return purchase_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getSKU returns the order id from the start of the
        // base class setup.
        purchase_id = getIntent().getStringExtra("order_id");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        lastActivity = this.getIntent().getIntExtra("LAST_ACTIVITY", 0);

        initView();
        registerListener();
        if (purchase_id != null) {
        }

        // The order is fetched on every create. A failure closes the screen, because the other
        // steps need orderDetail.
        showProgressDialog();
        PayForApi.getPayProductPurchase(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id, new ApiListener() {

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
                finish();
            }

            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                orderDetail = (ResultModel) obj;
                // initData fills the views from the order and picks the default payment method.
                initData();

            }

        });
    }

    @Override
    protected void onResume() {
        MyDebug.print("---------resume");
        super.onResume();
        // WXPayCallback is public and static, so code outside this activity can set it. It is
        // cleared first so that one callback leads to only one wechatReturn check.
        if (WXPayCallback) {
            WXPayCallback = false;
            showProgressDialog();
            // The server confirms the WeChat payment. Either outcome goes to toNext and finishes
            // this screen.
            PayForApi.wechatReturn(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id, new ApiListener() {

                @Override
                public void onSuccess(Object obj, String result) {
                    ResultModel model = (ResultModel) obj;
                    dismissProgressDialog();
                    toNext(true);
                    finish();
                }

                @Override
                public void onFailed(int result, String info) {
                    showToast(info);
                    dismissProgressDialog();
                    toNext(false);
                    finish();
                }
            });
        } else if (ifPay) {
            // The user has come back after a third-party hand-off without the WeChat flag. The
            // order is reloaded so the amount and cards match the server, and a failed reload just
            // closes the screen.
            showProgressDialog();
            PayForApi.getPayProductPurchase(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id, new ApiListener() {

                @Override
                public void onFailed(int result, String info) {
                    dismissProgressDialog();
                    finish();
                }

                @Override
                public void onSuccess(Object obj, String result) {
                    dismissProgressDialog();
                    orderDetail = (ResultModel) obj;
                    initData();

                }

            });
            // Cleared right after the request starts, not in its callback, so another resume
            // before the reply does not start a second reload.
            ifPay = false;
        }

    }

    protected void initData() {
        // Only course_type "4" shows the POS option. Every other value hides it.
        if (orderDetail.result.course_type.equals("4")) {
            pospay.setVisibility(View.VISIBLE);
        } else {
            pospay.setVisibility(View.GONE);
        }
        orderNum.setText(orderDetail.result.purchase_id);
        needMoney.setText(orderDetail.result.need_pay_money);
        payInfo.setText(orderDetail.result.purchase_pay_info);
        // Kept as an ArrayList because onClick passes the whole list to the card chooser as an
        // intent extra.
        card_info = (ArrayList<BankCardModel>) orderDetail.result.card_info;
        if (card_info.size() > 0) {
            bankCard.setVisibility(View.VISIBLE);
            bankgetCheckNumRl.setVisibility(View.GONE);
            addBankCardRl.setVisibility(View.GONE);
            creditBackNumRl.setVisibility(View.GONE);
            creditgetCheckNumRl.setVisibility(View.GONE);
            // When cards are saved, the first one becomes the default payment card and QUICK_PAY
            // becomes the default method.
            quickCardPay = card_info.get(0);
            imageLoader.displayImage(card_info.get(0).icon_url, bankImg, options);
            // The label is the card title, a fixed marker and card_no without its first two
            // characters; e.g. card_no "1234" gives "34".
            String bankCardAndNum = card_info.get(0).title + "尾号" + card_info.get(0).card_no.substring(2);
            // The split point is the first occurrence of the marker character. The title is drawn
            // in middle_black, and the marker plus the digits in low_black.
            int position = bankCardAndNum.indexOf("尾");
            SpannableString ss = new SpannableString(bankCardAndNum);
            ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.middle_black)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.low_black)), position, bankCardAndNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bankTxt.setText(ss);
            payBtn.setVisibility(View.VISIBLE);
            // Debit cards need only an SMS code. Credit cards also need the three back digits, so
            // those two rows are shown instead. Any other card_type leaves all three rows hidden.
            if ("D".equals(quickCardPay.card_type)) {
                bankgetCheckNumRl.setVisibility(View.VISIBLE);
                creditBackNumRl.setVisibility(View.GONE);
                creditgetCheckNumRl.setVisibility(View.GONE);
            } else if ("C".equals(quickCardPay.card_type)) {
                bankgetCheckNumRl.setVisibility(View.GONE);
                creditBackNumRl.setVisibility(View.VISIBLE);
                creditgetCheckNumRl.setVisibility(View.VISIBLE);
            }
            intPayType = QUICK_PAY;
        } else {
            // Without saved cards intPayType is left unchanged, so tapping pay asks for a method
            // until one is picked.
            bankCard.setVisibility(View.GONE);
            bankgetCheckNumRl.setVisibility(View.GONE);
            addBankCardRl.setVisibility(View.VISIBLE);
            creditBackNumRl.setVisibility(View.GONE);
            creditgetCheckNumRl.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        // Every clickable row sends its taps to onClick, which tells them apart by view id.
        backBtn.setOnClickListener(this);
        quickPay.setOnClickListener(this);
        bankgetCheckNum.setOnClickListener(this);
        addBankCard.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        creditgetCheckNum.setOnClickListener(this);
        bankCard.setOnClickListener(this);
        paypal.setOnClickListener(this);
        unionpal.setOnClickListener(this);
        wechatpay.setOnClickListener(this);
        callTxt.setOnClickListener(this);
        pospay.setOnClickListener(this);
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;

    private void initView() {
        // Images are cached in memory and on disk, and the EXIF orientation is respected. These
        // options are used for the bank icons.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader = ImageLoader.getInstance();
        payInfo = (TextView) findViewById(R.id.activity_pay_order_purchase_pay_info);
        backBtn = (Button) findViewById(R.id.titlebar_with_back_payorder_btn_back);
        orderNum = (TextView) findViewById(R.id.activity_pay_order_txt_orderNum);
        needMoney = (TextView) findViewById(R.id.activity_pay_order_txt_needMoney);
        quickPay = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_quickpay_container);
        bankCard = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_bankcard_container);
        addBankCard = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_addbankcard_button);
        addBankCardRl = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_addbankcard_container);
        bankWriteCheckNum = (EditText) findViewById(R.id.activity_pay_order_rl_writechecknum_edit);
        bankgetCheckNum = (Button) findViewById(R.id.activity_pay_order_rl_getchecknum_button);
        bankgetCheckNumRl = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_getchecknum_container);
        bankImg = (ImageView) findViewById(R.id.activity_pay_order_rl_bankcard_img);
        bankTxt = (TextView) findViewById(R.id.activity_pay_order_rl_bankcard_txt);

        bankRb = (ImageView) findViewById(R.id.activity_pay_order_rl_bankcard_radio);
        paypal = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_zhifubao_container);
        paypalRb = (ImageView) findViewById(R.id.activity_pay_order_rl_zhifubao_radio);
        unionpal = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_yinlian_container);
        unionpalRb = (ImageView) findViewById(R.id.activity_pay_order_rl_yinlian_radio);
        wechatpay = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_wechat_container);
        wechatpayRb = (ImageView) findViewById(R.id.activity_pay_order_rl_wechat_radio);
        payBtn = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_pay_container);
        creditBackNumRl = (RelativeLayout) findViewById(R.id.activity_payorder_cardbacknum);
        creditBackNum = (EditText) findViewById(R.id.activity_payorder_cardbacknum_edit);
        creditgetCheckNumRl = (RelativeLayout) findViewById(R.id.activity_payorder_cardmobilecheck);
        creditWriteCheckNum = (EditText) findViewById(R.id.activity_payorder_cardmobilecheck_edit);
        creditgetCheckNum = (Button) findViewById(R.id.activity_payorder_cardmobilecheck_button);
        imgQuickPay = (ImageView) findViewById(R.id.activity_pay_order_rl_quickpay_img);
        txtQuickPay = (TextView) findViewById(R.id.activity_pay_order_rl_quickpay_txt);
        callTxt = (TextView) findViewById(R.id.activity_pay_order_call);
        pospay = (RelativeLayout) findViewById(R.id.activity_pay_order_rl_pos_container);
    }

    private MyCount myTimer;//定义读秒类
    private Button myTimerButton;

    /**
     * The timer is bound to the button passed in. A call with the same button restarts that
     * instance; a call with the other button builds a new timer for it.
     */
    private void startMyCounter(Button button) {
        if (myTimer == null || myTimerButton != button) {
            myTimer = new MyCount(60000, 1000, button);
            myTimerButton = button;
        }
        myTimer.start();
    }


    @Override
    public void onClick(View v) {
        // Each case is one row or button, and the view id decides the action.
        switch (v.getId()) {
            case R.id.titlebar_with_back_payorder_btn_back:
                finish();
                break;
            case R.id.activity_pay_order_rl_quickpay_container:
                // Opens the card chooser with the saved cards and the order. Its reply comes back
                // under request code QUICK_PAY and is handled in onActivityResult.
                Intent intent = new Intent();
                intent.setClass(this, ChooseBankCardForBalanceActivity.class);
                intent.putExtra("card_info", card_info);
                intent.putExtra("order", orderDetail.result);
                intent.putExtra("coursetype", orderDetail.result.course_type);
                startActivityForResult(intent, QUICK_PAY);
                break;
            case R.id.activity_pay_order_rl_addbankcard_button://添加银行卡
                // Adding a card goes through ChooseWhichBankCardActivity under REQUEST_QUICK_PAY.
                // A RESULT_OK reply closes this screen.
                Intent adddintent = new Intent();
                adddintent.setClass(this, ChooseWhichBankCardActivity.class);
                adddintent.putExtra("order", orderDetail.result);
                adddintent.putExtra("coursetype", orderDetail.result.course_type);
                startActivityForResult(adddintent, REQUEST_QUICK_PAY);
                break;
            case R.id.activity_pay_order_rl_getchecknum_button://借记卡验证码按钮
                // The countdown starts before the request, so the button is held even if sending
                // the code fails.
                startMyCounter(bankgetCheckNum);
                // Debit form of the verify request: card type "D", no expiry or back digits, and
                // the amount given both plain and as "11:amount". On success it stores third_type
                // and token for the later motoPay call.
                PayForApi.cardVerify(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), orderDetail.result.purchase_id, orderDetail.result.need_pay_money, "11:" + orderDetail.result.need_pay_money, quickCardPay.unique_id, quickCardPay.card_name, "D", null, null, null, null, quickCardPay.owner_mobile, "5", "1", new ApiListener() {

                    @Override
                    public void onFailed(int result, String info) {
                        ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog(PayOrderActivity.this, null, null);
                        errorInfoDialog.show();
                    }

                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        third_type = model.result.third_type;
                        token = model.result.token;
                        showToast("验证码发送成功");
                    }
                });
                break;
            case R.id.activity_payorder_cardmobilecheck_button://信用卡按钮
                // Credit cards need exactly three trimmed back digits before a code can be
                // requested. Empty input and input of the wrong length each get their own toast.
                if ("".equals(creditBackNum.getText().toString().trim())) {
                    showToast("请输入信用卡背面末三位数字");
                } else if (creditBackNum.getText().toString().trim().length() != 3) {
                    showToast("信用卡背面数字只有三位");
                } else {
                    startMyCounter(creditgetCheckNum);
                    // Same verify request as in the debit case, but with "C", the card expiry and
                    // the trimmed back digits.
                    PayForApi.cardVerify(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), orderDetail.result.purchase_id, orderDetail.result.need_pay_money, "11:" + orderDetail.result.need_pay_money, quickCardPay.unique_id, quickCardPay.card_name, "C", quickCardPay.card_exp, creditBackNum.getText().toString().trim(), null, null, quickCardPay.owner_mobile, "4", "1", new ApiListener() {

                        @Override
                        public void onFailed(int result, String info) {
                            ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog(PayOrderActivity.this, null, null);
                            errorInfoDialog.show();
                        }

                        @Override
                        public void onSuccess(Object obj, String result) {
                            ResultModel model = (ResultModel) obj;
                            third_type = model.result.third_type;
                            token = model.result.token;
                            showToast("验证码发送成功");
                        }
                    });
                }
                break;
            case R.id.activity_pay_order_rl_pay_container:
                // Built from the current third_type and the shown amount, e.g. "11:100.00" before
                // any verify has succeeded.
                cachePayType = third_type + ":" + needMoney.getText().toString();
                if (intPayType == QUICK_PAY) {

                    String cash_type = null;
                    String checkNum = null;

                    // The card type picks cash_type and the code field that must be filled. An
                    // empty code ends the case through break, and no request is sent. A card_type
                    // other than C or D leaves both values null.
                    if (quickCardPay.card_type.equals("C")) {
                        cash_type = "4";
                        if ("".equals(creditWriteCheckNum.getText().toString().trim())) {
                            showToast("请输入验证码");
                            break;
                        } else {
                            checkNum = creditWriteCheckNum.getText().toString().trim();
                        }
                    } else if (quickCardPay.card_type.equals("D")) {
                        cash_type = "5";
                        if ("".equals(bankWriteCheckNum.getText().toString().trim())) {
                            showToast("请输入验证码");
                            break;
                        } else {
                            checkNum = bankWriteCheckNum.getText().toString().trim();
                        }
                    }
                    showProgressDialog();
                    // motoPay sends the card data, the code, and the third_type and token from the
                    // verify. Both outcomes go to toNext, which opens the result screen.
                    PayForApi.motoPay(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id, needMoney.getText().toString(), cachePayType, quickCardPay.unique_id, quickCardPay.card_name, quickCardPay.card_type, quickCardPay.card_exp, creditBackNum.getText().toString(), quickCardPay.name, null, null, checkNum, cash_type, third_type, token, "1", new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            dismissProgressDialog();
                            toNext(true);
                        }

                        @Override
                        public void onFailed(int result, String info) {
                            dismissProgressDialog();
                            showToast(info);
                            toNext(false);
                        }
                    });
                } else {
                    dismissProgressDialog();
                    showToast("请选择支付方式");
                }


                break;
            case R.id.activity_pay_order_rl_zhifubao_container:
                // Choosing a third-party method unchecks the card radio and starts payment at
                // once; there is no separate confirm step.
                bankRb.setBackgroundResource(R.drawable.btn_selectionbox_unchecked);
                intPayType = 2;
                cachePayType = "2" + ":" + needMoney.getText().toString();
                payOrder();
                break;
            case R.id.activity_pay_order_rl_wechat_container:
                bankRb.setBackgroundResource(R.drawable.btn_selectionbox_unchecked);
                intPayType = 5;
                cachePayType = "5" + ":" + needMoney.getText().toString();
                // The WeChat API object is created the first time it is needed, with the static
                // AppId.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(this, AppId);
                }
                // Payment goes ahead only when the WeChat app is installed and supports the API;
                // otherwise a toast is shown.
                boolean sup = api.isWXAppInstalled() && api.isWXAppSupportAPI();
                if (!sup) { // 微信未安装时
                    showToast("未安装微信客户端");
                    sup = false;
                } else {
                    sup = true;
                }
                if (sup) {
                    payOrder();
                }
                break;
            case R.id.activity_pay_order_rl_yinlian_container:
                bankRb.setBackgroundResource(R.drawable.btn_selectionbox_unchecked);
                intPayType = 8;
                cachePayType = "8" + ":" + needMoney.getText().toString();
                payOrder();
                break;
            case R.id.activity_pay_order_rl_pos_container:
                // The POS option opens a web page for this purchase instead of calling PayForApi.
                MyDebug.print("-----" + Constants.BASE_WEB_URL + "pay/posPay?purchase_id=" + purchase_id);
                BJActionUtil.sendToTarget(this, Constants.BASE_WEB_URL + "pay/posPay?purchase_id=" + purchase_id);
                break;
            case R.id.activity_pay_order_call:
                // DIAL only fills in the service number from resources; the user still places the
                // call.
                Intent calltophone = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + this.getResources().getString(R.string.serviceTel)));
                calltophone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(calltophone);
                break;
            default:
                break;
        }
    }

    /**
     * The Alipay, WeChat and UnionPay values match the type prefix that their onClick cases write
     * into cachePayType. QUICK_PAY matches the default third_type.
     */
    private static final int ALI_PAY = 2;
    private static final int WECHAT_PAY = 5;
    private static final int UNION_PAY = 8;
    private static final int QUICK_PAY = 11;

    /**
     * Asks the server for a payment order using cachePayType, then starts the provider flow that
     * matches intPayType.
     */
    private void payOrder() {
        showProgressDialog();
        PayForApi.thirdPartPay(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), purchase_id, needMoney.getText().toString(), cachePayType, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                // Marks that the user is leaving for a provider, so that onResume reloads the
                // order when they return.
                ifPay = true;
                ResultModel model = (ResultModel) obj;
                // Kept for the UnionPay confirmation in onActivityResult.
                cachePayQuery = model;
                // start the pay.
                if (intPayType == ALI_PAY) {
                    final String orderInfo = model.result.query;   // 订单信息
                    // PayTask.pay blocks until the Alipay flow ends. It therefore runs on a pool
                    // thread, and the raw result string goes back to the main thread through
                    // mHandler.
                    MyThreadPool.getMyThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(PayOrderActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(orderInfo, false);
                            Message msg = new Message();
                            msg.what = RQF_PAY;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    });
                } else if (intPayType == UNION_PAY) {
                    String tn = model.result.query_unionpay;
                    // Starts UnionPay with the trade number from the reply. Its outcome is handled
                    // in onActivityResult under REQUEST_UNION_PAY.
                    UPPayAssistEx.startPayByJAR(PayOrderActivity.this, PayActivity.class, null, null, tn, Constants.mMode);
                } else if (intPayType == WECHAT_PAY) {

                }

            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
                // A failed order request counts as a failed payment and goes to the result screen.
                toNext(false);
            }

        });
    }

    /**
     * Set from outside this activity to signal that a WeChat payment has returned; onResume reads
     * it and clears it.
     */
    public static boolean WXPayCallback = false;
    /**
     * Passed to WXAPIFactory when the WeChat option is first chosen.
     */
    public static String AppId = "";
    /**
     * The what value given to Alipay results posted to mHandler.
     */
    private final static int RQF_PAY = 1;

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * update views and dialogs. Every message is handled as an Alipay result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                // Result parses the raw Alipay string. Only a resultStatus exactly equal to the
                // success text counts, and then the result with all double quotes removed is sent
                // to payNotify for the server to confirm.
                Result result = new Result((String) msg.obj);
                result.parseResult();
                String sResultString = result.getResult().replaceAll("\"", "");
                if (result.resultStatus.equals("操作成功(9000)")) {
                    PayForApi.payNotify(PayOrderActivity.this, UserHolderUtil.getUserHolder(PayOrderActivity.this).getAutoAuth(), sResultString, new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            dismissProgressDialog();
                            toNext(true);
                        }

                        @Override
                        public void onFailed(int result, String info) {
                            dismissProgressDialog();
                            toNext(false);
                        }
                    });

                } else {
                    showToast("支付未成功");
                    dismissProgressDialog();
                    toNext(false);
                }
            } else {
                // A null result, from a pay call that returned nothing, counts as a failure.
                showToast("支付未成功");
                dismissProgressDialog();
                toNext(false);
            }
        }

    };

    /**
     * Result code the card chooser can return under QUICK_PAY to say that payment already finished
     * there.
     */
    public static final int QUICK_PAY_SUCCESS = 999;
    /**
     * Request code whose RESULT_OK is passed on to this screen's caller before this screen closes.
     */
    public static final int REQUEST_PAY = 1021;
    public static final int REQUEST_QUICK_PAY = 1022;
    public static final int REQUEST_UNION_PAY = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 银联支付返回退后会调用
            case REQUEST_UNION_PAY:
                // Cleared so that onResume does not reload the order after the UnionPay screen
                // closes.
                ifPay = false;
                // A reply without data counts as a failure.
                if (data == null) {
                    toNext(false);
                    return;
                }
                // success, fail and cancel are handled, ignoring case. Any other value shows
                // nothing and leaves the screen open.
                String str = data.getExtras().getString("pay_result");
                String msg = "";
                if (str.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                    showToast(msg);
                    // Success is confirmed with the server using tn, orderTime and orderNumber
                    // from cachePayQuery. Only that confirmation decides what toNext is given.
                    PayForApi.unionPayNotify(PayOrderActivity.this, UserHolderUtil.getUserHolder(PayOrderActivity.this).getAutoAuth(), purchase_id, cachePayQuery.result.query_unionpays.tn, cachePayQuery.result.query_unionpays.orderTime, cachePayQuery.result.query_unionpays.orderNumber, new ApiListener() {
                        @Override
                        public void onSuccess(Object obj, String result) {
                            toNext(true);
                        }

                        @Override
                        public void onFailed(int result, String info) {
                            toNext(false);
                            showToast(info);
                        }
                    });
                } else if (str.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    showToast(msg);
                    toNext(false);
                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    showToast(msg);
                    toNext(false);
                }
                break;
            case REQUEST_QUICK_PAY:
                // Used both by the add-card screen and by the PayResultActivity that toNext
                // starts. RESULT_OK from either closes this screen.
                if (resultCode == RESULT_OK) {
                    finish();
                }

                break;
            case REQUEST_PAY:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            // swap quick card
            case QUICK_PAY:
                // The chooser returns the picked card as bankInfo, and the card row is redrawn the
                // same way initData draws the first card. A QUICK_PAY_SUCCESS reply means payment
                // already finished in the chooser.
                if (resultCode == RESULT_OK)
                {

                    // Cleared so that the following onResume keeps the newly picked card. A reload
                    // would run initData and reset quickCardPay to the first card.
                    ifPay = false;
                    quickCardPay = (BankCardModel) data.getSerializableExtra("bankInfo");
                    if ("D".equals(quickCardPay.card_type)) {
                        bankgetCheckNumRl.setVisibility(View.VISIBLE);
                        creditBackNumRl.setVisibility(View.GONE);
                        creditgetCheckNumRl.setVisibility(View.GONE);
                    } else if ("C".equals(quickCardPay.card_type)) {
                        bankgetCheckNumRl.setVisibility(View.GONE);
                        creditBackNumRl.setVisibility(View.VISIBLE);
                        creditgetCheckNumRl.setVisibility(View.VISIBLE);
                    }

                    imageLoader.displayImage(quickCardPay.icon_url, bankImg, options);
                    String bankCardAndNum = quickCardPay.title + "尾号" + quickCardPay.card_no.substring(2);
                    int position = bankCardAndNum.indexOf("尾");
                    SpannableString ss = new SpannableString(bankCardAndNum);
                    ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.middle_black)), 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.low_black)), position, bankCardAndNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bankTxt.setText(ss);
                } else if (resultCode == QUICK_PAY_SUCCESS) {
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shared end of every payment path. It turns the boolean into "success" or "fail", opens
     * PayResultActivity with the order and finishes. Because it reads orderDetail.result, it must
     * only run after the order has loaded.
     */
    private void toNext(boolean result) {
        // Only a screen opened with LAST_ACTIVITY 3 sets RESULT_OK for its caller, and only on
        // success.
        if (lastActivity == 3 && result) {
            setResult(RESULT_OK);
        }
        String payResult = "";
        if (result) {
            payResult = "success";
        } else {
            payResult = "fail";
        }


        Intent intent = new Intent(this, PayResultActivity.class);
        // "again" is set only for a successful payment on an order whose purchase_info has
        // has_purchase_teacher.
        if (orderDetail.result.purchase_info.has_purchase_teacher && "success".equals(payResult)) {
            intent.putExtra("again", true);
        }
        intent.putExtra("order", orderDetail.result);
        // PayResultActivity looks the order's result up by purchase_id.
        intent.putExtra("purchase_id", purchase_id);
        intent.putExtra("payResult", payResult);
        intent.putExtra("coursetype", orderDetail.result.course_type);
        startActivityForResult(intent, REQUEST_QUICK_PAY);
        //EventBus
        MyEventBusType payBusType = new MyEventBusType(MyEventBusType.TEACHER_INFO_REFRESH);
        EventBus.getDefault().post(payBusType);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key posts the same refresh event that toNext posts.
        MyEventBusType payBusType = new MyEventBusType(MyEventBusType.TEACHER_INFO_REFRESH);
        EventBus.getDefault().post(payBusType);
        super.onBackPressed();
    }
}
