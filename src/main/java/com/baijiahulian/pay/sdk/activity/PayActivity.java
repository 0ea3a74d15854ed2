/*
 * Runs checkout for one purchase id and finishes with one of the result codes set by the return
 * methods at the bottom. onCreate first checks the SDK tokens and the id. A supported pay type
 * passed in the intent can send the user straight to a third-party or instalment screen. Otherwise
 * the server says whether the order goes to SfPayActivity or into a three-step flow: pick a pay
 * way, pay, and pick a card. The step field indexes mFragments and is moved by the fragments'
 * onStepFinished and onStepCancel calls, while onActivityResult routes the answers from every
 * screen launched here.
 */
package com.baijiahulian.pay.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.common.permission.AppPermissions;
import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.R;
import com.baijiahulian.pay.sdk.api.Constants;
import com.baijiahulian.pay.sdk.api.PayApi;
import com.baijiahulian.pay.sdk.api.model.CheckIsUnionPurchaseModel;
import com.baijiahulian.pay.sdk.api.model.OrderInfoModel;
import com.baijiahulian.pay.sdk.api.model.SystemNoticeModel;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.baijiahulian.pay.sdk.dialog.CommonDialog;
import com.baijiahulian.pay.sdk.dialog.FinanceSelectWayDialog;
import com.baijiahulian.pay.sdk.dialog.LoadingDialog;
import com.baijiahulian.pay.sdk.fragment.PayBalanceFragment;
import com.baijiahulian.pay.sdk.fragment.PayFragment;
import com.baijiahulian.pay.sdk.fragment.SelectBankCardFragment;
import com.baijiahulian.pay.sdk.fragment.SelectPayWayFragment;
import com.baijiahulian.pay.sdk.listener.IStepListener;
import com.baijiahulian.pay.sdk.listener.ITitleBarClickListener;
import com.baijiahulian.pay.sdk.rx.PrintErrorSubscriber;
import com.baijiahulian.pay.sdk.third.ThirdPay;
import com.baijiahulian.pay.sdk.third.huabaipay.HuabaiPayActivity;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.baijiahulian.pay.sdk.view.crouton.Configuration;
import com.baijiahulian.pay.sdk.view.crouton.Crouton;

import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;

/**
 * example:
 *
 * 直接启动支付, 包括选择支付方式、银行卡、支付三步
 * startActivityForResult(PayActivity.createIntent(Context, orderId, true), 100);
 *
 * 指定支付方式启动支付, 不展示结果页面
 * startActivityForResult(PayActivity.createIntent(Context, type, orderId, price, false), 100);
 *
 *
 */

public class PayActivity extends BaseActivity implements IStepListener {
    /**
     * Log tag, also used as the prefix of the fragment tags for the pay, card-choice and failure
     * dialogs.
     */
    private static final String TAG = PayActivity.class.getSimpleName();


    /**
     * Sizes mFragments and mBackPressedListeners, so every value step takes while indexing them
     * must lie in 0..2.
     */
    private static final int STEP_COUNT = 3; // 总步骤数目
    /**第一步，一开始的选择支付方式*/
    private static final int STEP_FIRST = 0;
    /**支付步骤*/
    private static final int STEP_PAY = 1;
    /**选择支付卡*/
    private static final int STEP_SELECT_PAY_CARD = 2;

    /**
     * Same value as STEP_FIRST, so the two names can be used interchangeably, but a single switch
     * cannot list both as case labels.
     */
    private static final int STEP_SELECT_PAY_WAY = 0;

    /**绑定新卡*/
    private static final int CODE_BIND_NEW_CARD = 100;
    /**设置密码*/
    private static final int CODE_SET_PAY_PWD = 200;
    /**显示支付结果*/
    private static final int CODE_SHOW_PAY_RESULT = 300;
    /**重新绑定银行卡*/
    private static final int CODE_RE_BIND_CARD = 400;
    /**第三方支付*/
    private static final int CODE_PAY_ALIPAY = 401;

    /**
     * Request codes for third-party results: Alipay, WeChat and UnionPay are started through
     * ThirdPay.pay, and Huabai through HuabaiPayActivity or StagingPayActivity.
     */
    private static final int CODE_PAY_WEIXIN = 402;
    /**
     * Shares one onActivityResult branch with the Alipay, WeChat and Huabai codes.
     */
    private static final int CODE_PAY_UNION = 403;
    /**
     * Used both for HuabaiPayActivity, when instalment periods are known, and for
     * StagingPayActivity, when they still have to be chosen.
     */
    private static final int CODE_PAY_HUABAI = 404;
    /**
     * Request code for RenmaiStagingPayActivity, whose result codes are mapped to the apply-style
     * returns rather than the pay-style ones.
     */
    private static final int CODE_PAY_RENMAI = 405;

    /**
     * 顺分分期回调结果
     */
    private static final int SF_FENQI_RESULT = 501;
    /**
     * Request code for SfPayActivity. SF_FENQI_RESULT above is compared as a result code in the
     * third-party branch, not used as a request code.
     */
    private static final int SF_PAY_OVER = 502;

    // intent param
    private static final String INTENT_IN_SERIAL_PAY_TYPE = "pay_type";
    /**
     * Float extra read with a default of 0f, so intents built without a price hand 0 to
     * ThirdPay.pay.
     */
    private static final String INTENT_IN_FLOAT_PAY_MONEY = "pay_money";
    /**
     * A missing id reads as 0, and onCreate rejects that with code 1003023002.
     */
    private static final String INTENT_IN_LONG_PURCHASE_ID = "purchase_id";
    /**
     * Defaults to true when absent, so the result page is shown unless the caller opts out.
     */
    private static final String INTENT_IN_BOOL_SHOW_RESULT = "show_result";
    /**
     * Its presence, not its value, decides whether Huabai opens HuabaiPayActivity directly or
     * StagingPayActivity first.
     */
    private static final String INTENT_IN_INT_PERIODS = "pay_periods";

    /**
     * No pay type is stored, so onCreate always goes through the server check and the step flow.
     */
    public static Intent createIntent(Context context, long purchaseId, boolean showResult) {
        // Each overload builds an explicit intent for this activity and adds only the extras it
        // names; onCreate applies defaults to the rest.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_BOOL_SHOW_RESULT, showResult);
        return intent;
    }

    /**
     * No price extra, so a direct Alipay, WeChat or UnionPay payment started from this intent
     * passes money 0f to ThirdPay.pay.
     */
    public static Intent createIntent(Context context, BJPay.PayType type, long purchaseId, boolean showResult) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_BOOL_SHOW_RESULT, showResult);
        intent.putExtra(INTENT_IN_SERIAL_PAY_TYPE, type);
        return intent;
    }

    /**
     * Carries the amount that onCreate hands to ThirdPay.pay for a direct third-party payment.
     */
    public static Intent createIntent(Context context, BJPay.PayType type, long purchaseId, float price, boolean showResult) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_BOOL_SHOW_RESULT, showResult);
        intent.putExtra(INTENT_IN_SERIAL_PAY_TYPE, type);
        intent.putExtra(INTENT_IN_FLOAT_PAY_MONEY, price);
        return intent;
    }

    /**
     * Forces the result page on and adds periods, which makes TYPE_HUABAI open HuabaiPayActivity
     * with this price and period count.
     */
    public static Intent createIntent(Context context, BJPay.PayType type, long purchaseId, float price, int periods) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_BOOL_SHOW_RESULT, true);
        intent.putExtra(INTENT_IN_SERIAL_PAY_TYPE, type);
        intent.putExtra(INTENT_IN_FLOAT_PAY_MONEY, price);
        intent.putExtra(INTENT_IN_INT_PERIODS, periods);
        return intent;
    }

    /**
     * Same as the periods overload above, except that the caller chooses whether the result page
     * is shown.
     */
    public static Intent createIntent(Context context, BJPay.PayType type, long purchaseId, float price, int periods, boolean showResult) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(INTENT_IN_LONG_PURCHASE_ID, purchaseId);
        intent.putExtra(INTENT_IN_BOOL_SHOW_RESULT, showResult);
        intent.putExtra(INTENT_IN_SERIAL_PAY_TYPE, type);
        intent.putExtra(INTENT_IN_FLOAT_PAY_MONEY, price);
        intent.putExtra(INTENT_IN_INT_PERIODS, periods);
        return intent;
    }


    /**
     * Current step and index into mFragments. It can drop to -1 when the first step is cancelled,
     * which onBackClick treats as cancelling the payment. Launches that leave this activity reset
     * it to 0 first.
     */
    private int step = STEP_FIRST;

    /**
     * Set once in onCreate from the intent; 0 means the id was missing.
     */
    private long mPurchaseId;
    /**
     * Taken from the third onStepFinished parameter of the first step and handed to the pay
     * fragments and to PayResultActivity.
     */
    private boolean mHasPayPwd = false;
    /**
     * When false, success and error finish at once with a result code instead of opening
     * PayResultActivity.
     */
    private boolean mShowResult = true;

    /**
     * Set only when the intent's type passes BJPay.PayType.isSupport. A cancelled third-party
     * payment with one of the four direct types then cancels the whole activity.
     */
    private BJPay.PayType mDefaultType;
    /**
     * Chosen pay way from the first step; its action string picks the branch taken in gotoStep for
     * STEP_PAY.
     */
    private OrderInfoModel.PayWay mPayWay;
    private OrderInfoModel.OrderInfo mOrderInfo;
    /**
     * Cards reported by the first step. More than one card lets PayFragment offer another card,
     * and each entry is copied into SelectBankCardFragment's arguments.
     */
    private OrderInfoModel.BankInfo[] mBankList;
    /**
     * The card whose card_id matches the chosen pay way's id, or the card picked in the
     * card-choice step. It can be null when no card matches.
     */
    private OrderInfoModel.BankInfo mSelectedBank;

    /**
     * One slot per step. Slot 0 is reused and refreshed; slots 1 and 2 are rebuilt on each visit.
     */
    private Fragment[] mFragments;
    /**
     * Consulted by onBackClick for the current step; a listener that returns true consumes the
     * back press.
     */
    private ITitleBarClickListener[] mBackPressedListeners;
    /**
     * Built in onCreate so that closing a dialog counts as cancelling the current step.
     */
    private CommonDialog.OnDismiss mOnDialogDismissListener;

    // pay result
    private boolean mIsPaySuccess = false;
    /**
     * Written by onPayError, sometimes remapped there, and read by returnError and
     * returnApplyError into the result extras.
     */
    private int mErrorCode;
    private String mErrorMsg;

    /**
     * Held in a field so its own selection listener can dismiss it after launching the chosen
     * instalment screen.
     */
    private FinanceSelectWayDialog financeSelectFragment;
    /**
     * Kept apart from mFragments[0] because tryRemoveSelectPayWayFragment clears that slot while
     * this reference survives; a cancelled Huabai payment refreshes the panel through it.
     */
    private Fragment selectPayWayFragment;
    /**
     * Opened in generateUUID on the application context under PAY_SDK_SP_NAME.
     */
    private SharedPreferences spConst;
    public static final String PAY_SDK_SP_NAME = "bj_pay_sdk_sp_const";
    /**
     * Key of the generated UUID string; PAY_SDK_SP_HAS_UUID marks that one has been stored.
     */
    public static final String PAY_SDK_SP_UUID = "bj_pay_sdk_uuid";
    public static final String PAY_SDK_SP_HAS_UUID = "bj_pay_sdk_sp_has_uuid";
    /**
     * Dismissed in each response callback of the two order requests in onCreate.
     */
    final LoadingDialog mDialog = LoadingDialog.getInstance();

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_sdk_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar's back button takes the same path as the hardware back key.
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        setTitle(getString(R.string.pay_sdk_pay_title));

        // Read before any check because both the validation below and every later request use it.
        mPurchaseId = getIntent().getLongExtra(INTENT_IN_LONG_PURCHASE_ID, 0);
        mShowResult = getIntent().getBooleanExtra(INTENT_IN_BOOL_SHOW_RESULT, true);

        // Allocated before validation so that onBackClick can index them even when onCreate exits
        // early with an error.
        mFragments = new Fragment[STEP_COUNT];
        mBackPressedListeners = new ITitleBarClickListener[STEP_COUNT];
        // Routes a dialog dismissal into onStepCancel, which backs out of the current step.
        mOnDialogDismissListener = new CommonDialog.OnDismiss() {
            @Override
            public void onDismiss() {
                onStepCancel();
            }
        };

        // Missing SDK credentials or a zero id end here through onPayError. Those two codes either
        // open the result page or return an error, and none of the requests below are sent.
        if (TextUtils.isEmpty(Constants.APP_TOKEN) || TextUtils.isEmpty(Constants.PAY_KEY)) {
            onPayError(1003023013, getString(R.string.pay_sdk_custom_info_error));
        } else if (mPurchaseId == 0) {
            onPayError(1003023002, getString(R.string.pay_sdk_params_error));
        } else {
            // A type that isSupport rejects leaves mDefaultType null and continues into the normal
            // flow. A supported type outside the four handled here is kept and passed on to
            // SelectPayWayFragment.
            if (getIntent().hasExtra(INTENT_IN_SERIAL_PAY_TYPE)) {
                BJPay.PayType type = (BJPay.PayType) getIntent().getSerializableExtra(INTENT_IN_SERIAL_PAY_TYPE);
                if (BJPay.PayType.isSupport(type.getValue())) {
                    mDefaultType = type;
                    if (mDefaultType == BJPay.PayType.TYPE_WXPAY
                            || mDefaultType == BJPay.PayType.TYPE_ALIPAY
                            || mDefaultType == BJPay.PayType.TYPE_UNION
                            || mDefaultType == BJPay.PayType.TYPE_HUABAI) {

                        // Filled by the switch for Alipay, WeChat and UnionPay only; the Huabai
                        // case launches its own activity.
                        int requestCode = 0;
                        ThirdPay.PayType payType = null;
                        switch (mDefaultType) {
                            case TYPE_WXPAY:
                                requestCode = CODE_PAY_WEIXIN;
                                payType = ThirdPay.PayType.PAY_WEIXIN;
                                break;
                            case TYPE_ALIPAY:
                                requestCode = CODE_PAY_ALIPAY;
                                payType = ThirdPay.PayType.PAY_ALIPAY;
                                break;
                            case TYPE_UNION:
                                requestCode = CODE_PAY_UNION;
                                payType = ThirdPay.PayType.PAY_UNION;
                                break;
                            case TYPE_HUABAI:
                                // With periods known, HuabaiPayActivity gets the price and period
                                // count. Without them, StagingPayActivity receives only the
                                // purchase id, and both report back under CODE_PAY_HUABAI.
                                if (getIntent().hasExtra(INTENT_IN_INT_PERIODS)) {
                                    int periods = getIntent().getIntExtra(INTENT_IN_INT_PERIODS, 0);
                                    float price = getIntent().getFloatExtra(INTENT_IN_FLOAT_PAY_MONEY, 0);
                                    // Keeps step at the first step, so a back press while this
                                    // activity is visible cancels the payment.
                                    step = STEP_SELECT_PAY_WAY;

                                    Intent intent = new Intent(PayActivity.this, HuabaiPayActivity.class);
                                    intent.putExtra("purchase_id", mPurchaseId);
                                    intent.putExtra("price", price);
                                    intent.putExtra("periods", periods);
                                    startActivityForResult(intent, CODE_PAY_HUABAI);
                                } else {
                                    step = STEP_SELECT_PAY_WAY;

                                    Intent intent = new Intent(PayActivity.this, StagingPayActivity.class);
                                    intent.putExtra("intent_in_purchase_id", mPurchaseId);
                                    startActivityForResult(intent, CODE_PAY_HUABAI);
                                }
                                break;
                            default:
                                break;
                        }

                        // Huabai was already launched in the switch, so only the other three
                        // direct types reach ThirdPay.pay here.
                        if (mDefaultType != BJPay.PayType.TYPE_HUABAI) {
                            float money = getIntent().getFloatExtra(INTENT_IN_FLOAT_PAY_MONEY, 0f);
                            ThirdPay.pay(PayActivity.this, mPurchaseId, money, payType, requestCode);
                        }
                        // A direct payment skips the server check, the notice, the location
                        // request and UUID generation; the outcome arrives in onActivityResult.
                        return;
                    }
                }
            }

            mDialog.isShowing();
            // The server reports whether the order is_union. If it is, the order info is loaded
            // and SfPayActivity takes over under SF_PAY_OVER. If not, the normal flow opens at the
            // pay-way step, whose fragment slot is still empty and is created there.
            PayApi.IsSfFenqiOrder(this, String.valueOf(mPurchaseId), new AbsHttpResponse<CheckIsUnionPurchaseModel>() {
                @Override
                public void onSuccess(@NonNull final CheckIsUnionPurchaseModel checkIsUnionPurchaseModel, int reqCode) {
                    mDialog.dismiss();
                    final CheckIsUnionPurchaseModel.Data checkData =  checkIsUnionPurchaseModel.getResult();
                    if (checkData.is_union){
                        mDialog.isShowing();
                        // mOrderInfo is stored before the launch because onPaySuccess later passes
                        // it to PayResultActivity.
                        PayApi.getOrderInfo(PayActivity.this, mPurchaseId, -1, new AbsHttpResponse<OrderInfoModel>() {
                            @Override
                            public void onSuccess(@NonNull OrderInfoModel orderInfoModel, int requestCode) {
                                mDialog.dismiss();
                                mOrderInfo = orderInfoModel.data.order;
                                Intent intent = new Intent(PayActivity.this, SfPayActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("purchase_id", String.valueOf(mPurchaseId));
                                // is_union is always true on this path, so the flag sent to
                                // SfPayActivity is true.
                                bundle.putBoolean("isPaySfOver", checkData.is_union);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, SF_PAY_OVER);
                            }
                            @Override
                            public void onFailed(@NonNull HttpResponseError error, int i) {
                                // Only a toast is shown, so the activity stays open with no step
                                // fragment until the user backs out.
                                ToastUtils.showMessage(PayActivity.this, error.getReason());
                                mDialog.dismiss();
                            }
                        });

                    }else {
                        gotoStep(STEP_FIRST);
                    }

                }
                @Override
                public void onFailed(@NonNull HttpResponseError error, int reqCode) {
                    mDialog.dismiss();
                    // Either request failing leaves an empty screen; back at step 0 cancels the
                    // payment.
                    ToastUtils.showMessage(PayActivity.this, error.getReason());
                }
            });
            // 系统公告
            PayApi.getSystemNotice(PayActivity.this, -1, new AbsHttpResponse<SystemNoticeModel>() {
                @Override
                public void onSuccess(@NonNull final SystemNoticeModel model, int reqCode) {
                    // Shows an optional notice banner inside pay_sdk_pay_notice, built with a
                    // configured duration of -1; it is cancelled from the notice's close icon.
                    View noticeView = LayoutInflater.from(PayActivity.this).inflate(R.layout.layout_pay_sdk_app_notice, null);
                    TextView tv = (TextView) noticeView.findViewById(R.id.pay_sdk_app_notice_tv);
                    if (model.data != null) {
                        // A null title becomes empty before content is appended. Title "A" with
                        // content "B" gives "A B"; a null title with content "B" gives " B". When
                        // both are empty, the text is left as the layout defines it.
                        String s = model.data.title == null ? "" : model.data.title;
                        if (!TextUtils.isEmpty(model.data.content)) {
                            s += " " + model.data.content;
                        }
                        if (!TextUtils.isEmpty(s)) {
                            tv.setText(s);
                        }
                        // Only a non-empty url makes the notice clickable, opening it in
                        // PayWebViewActivity.
                        if (!TextUtils.isEmpty(model.data.url)) {
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PayWebViewActivity.launch(PayActivity.this, model.data.url);
                                }
                            });
                        }
                        Configuration config = new Configuration.Builder().setDuration(-1).build();
                        final Crouton crouton = Crouton.make(PayActivity.this, noticeView, R.id.pay_sdk_pay_notice, config);
                        View close = noticeView.findViewById(R.id.pay_sdk_app_notice_iv_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                crouton.cancel();
                            }
                        });
                        crouton.show();
                    }
                }

                // Notice failures are ignored because the notice is not needed to pay.
                @Override
                public void onFailed(@NonNull HttpResponseError error, int reqCode) {
                }
            });

            // 定位
            requestLocationPermission();
            // 生成UUID
            generateUUID();
        }
    }

    /**
     * 检查定位权限
     */
    private void requestLocationPermission() {
        // Requests fine and coarse location, then observes on the main thread; the granted flag is
        // not acted on in this method.
        AppPermissions.newPermissions(PayActivity.this)
                .request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PrintErrorSubscriber<Boolean>() {
                    @Override
                    public void call(Boolean passes) {
                    }
                });
    }

    /**
     * 生成UUID
     */
    private void generateUUID() {
        // Stores one random UUID per installation. The flag prevents a new UUID on later launches,
        // and apply writes the change asynchronously without blocking onCreate.
        spConst = getApplicationContext().getSharedPreferences(
                PAY_SDK_SP_NAME, Context.MODE_PRIVATE);
        boolean hasUUID = spConst.getBoolean(PAY_SDK_SP_HAS_UUID, false);
        if (!hasUUID) {
            String uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = spConst.edit();
            editor.putString(PAY_SDK_SP_UUID, uuid);
            editor.putBoolean(PAY_SDK_SP_HAS_UUID, true);
            editor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * The order matters. A negative step cancels at once. Otherwise the current step's listener
     * can consume the press. If it does not, step 0 cancels the payment and any later step backs
     * out through onStepCancel.
     */
    private void onBackClick() {
        // Reached after onStepCancel has decremented step from 0 to -1, where
        // mBackPressedListeners[step] would be out of range.
        if (step < 0) {
            onPayCancel();
        } else if (mBackPressedListeners[step] != null && mBackPressedListeners[step].onBackButtonClick()) {
            // nothing
        } else {
            Log.v(TAG, "back pressed, current step:" + step);
            if (step == STEP_FIRST) {
                onPayCancel();
            } else {
                onStepCancel();
            }
        }
    }

    /**
     * The parameter shadows the field, and switchFragment reads the field, so every caller sets
     * this.step to the same value first or relies on it already matching.
     */
    private void gotoStep(int step) {
        // update fragment
        switch (step) {
            case STEP_SELECT_PAY_WAY:
                // The first visit creates the pay-way list with the purchase id and any preset pay
                // type. Later visits ask the existing instance to reload the panel for the same
                // id.
                if (mFragments[step] == null) {
                    selectPayWayFragment = new SelectPayWayFragment();
                    Bundle arg = new Bundle();
                    arg.putLong("purchase_id", mPurchaseId);
                    if (mDefaultType != null) {
                        arg.putSerializable("pay_type", mDefaultType);
                    }
                    selectPayWayFragment.setArguments(arg);
                    mFragments[step] = selectPayWayFragment;
                } else {
                    if(selectPayWayFragment instanceof SelectPayWayFragment){
                        ((SelectPayWayFragment) selectPayWayFragment).refreshPanel(mPurchaseId);
                    }
                }
                switchFragment(mFragments[step]);
                break;
            case STEP_PAY:
                // Branches that leave this activity reset this.step to 0, so cancelling or backing
                // out returns to the pay-way list; their outcome arrives in onActivityResult. Only
                // bankpay and balancepay show a fragment at STEP_PAY.
                switch (mPayWay.action) {
                    // A pay way without a bound card sends the user to bind one, and binding
                    // completes the payment as reported by CODE_BIND_NEW_CARD.
                    case "addandpay":
                        this.step = STEP_SELECT_PAY_WAY;
                        Intent intent = BindNewCardActivity.createIntent(this, mOrderInfo);
                        startActivityForResult(intent, CODE_BIND_NEW_CARD);
                        break;
                    case "bankpay":
                        Fragment payFragment = new PayFragment();
                        Bundle arg = new Bundle();
                        arg.putSerializable("order_info", mOrderInfo);
                        arg.putSerializable("bank_info", mSelectedBank);
                        arg.putBoolean("has_pwd", mHasPayPwd);
                        // Only lets PayFragment offer another card when more than one exists: one
                        // card gives false, two give true.
                        arg.putBoolean("can_select_other", mBankList != null && mBankList.length > 1);
                        payFragment.setArguments(arg);
                        mFragments[step] = payFragment;
                        switchFragment(mFragments[step]);
                        break;
                    case "alipay":
                        this.step = STEP_SELECT_PAY_WAY;
                        // Amount and id come from the order info delivered by the first step, not
                        // from the intent extras.
                        ThirdPay.pay(PayActivity.this,
                                mOrderInfo.purchase_id, mOrderInfo.need_pay_money,
                                ThirdPay.PayType.PAY_ALIPAY, CODE_PAY_ALIPAY);
                        break;
                    case "weixinpay":
                        this.step = STEP_SELECT_PAY_WAY;
                        ThirdPay.pay(PayActivity.this,
                                mOrderInfo.purchase_id, mOrderInfo.need_pay_money,
                                ThirdPay.PayType.PAY_WEIXIN, CODE_PAY_WEIXIN);

                        break;
                    case "pospay":
                        this.step = STEP_SELECT_PAY_WAY;
                        // Started without a request code here, so no branch of onActivityResult
                        // handles its result.
                        PosPayActivity.launch(PayActivity.this, mOrderInfo.purchase_id);
                        break;
                    case "unionpay":
                        this.step = STEP_SELECT_PAY_WAY;
                        ThirdPay.pay(PayActivity.this,
                                mOrderInfo.purchase_id, mOrderInfo.need_pay_money,
                                ThirdPay.PayType.PAY_UNION, CODE_PAY_UNION);
                        break;
                    case "balancepay":
                        Fragment payBalanceFragment = new PayBalanceFragment();
                        Bundle arg2 = new Bundle();
                        arg2.putSerializable("order_info", mOrderInfo);
                        arg2.putBoolean("has_pwd", mHasPayPwd);
                        payBalanceFragment.setArguments(arg2);
                        mFragments[step] = payBalanceFragment;
                        switchFragment(mFragments[step]);
                        break;
                    // Same instalment chooser as the direct Huabai path, reporting under
                    // CODE_PAY_HUABAI.
                    case "huabai":
                        this.step = STEP_SELECT_PAY_WAY;

                        Intent intent2 = new Intent(PayActivity.this, StagingPayActivity.class);
                        intent2.putExtra("intent_in_purchase_id", mOrderInfo.purchase_id);
                        startActivityForResult(intent2, CODE_PAY_HUABAI);
                        break;
                    default:
                        // An unknown action keeps the user on the pay-way list and only shows a
                        // toast.
                        this.step = STEP_SELECT_PAY_WAY;
                        ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_help_unknown_pay_way));
                        Log.e(TAG, "unknown pay way " + mPayWay.action);
                        break;
                }
                break;
            case STEP_SELECT_PAY_CARD:
                // The card list is passed as separate entries, bank_info_list0 through
                // bank_info_list(size-1), plus a size key. For two cards, the keys are
                // bank_info_list0 and bank_info_list1 with size 2.
                Fragment selectBankCardFragment = new SelectBankCardFragment();
                Bundle arg = new Bundle();
                arg.putSerializable("order_info", mOrderInfo);
                arg.putSerializable("bank_info", mSelectedBank);
                int size = mBankList == null ? 0 : mBankList.length;
                arg.putInt("bank_info_list_size", size);
                for (int i = 0; i < size; i++) {
                    arg.putSerializable("bank_info_list" + i, mBankList[i]);
                }
                selectBankCardFragment.setArguments(arg);
                mFragments[step] = selectBankCardFragment;
                switchFragment(mFragments[step]);
                break;
        }
    }

    /**
     * Step 0 replaces the fragment in the page container, while steps 1 and 2 are cast to
     * DialogFragment and shown over it, so those fragments must be dialog fragments.
     * commitAllowingStateLoss lets the replace commit even after state has been saved, for example
     * while returning from another activity.
     */
    private void switchFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (step) {
            case STEP_SELECT_PAY_WAY:
                ft.replace(R.id.pay_sdk_pay_fragment, mFragments[step]).commitAllowingStateLoss();
                break;
            case STEP_PAY:
                ((DialogFragment) mFragments[step]).show(getSupportFragmentManager(), TAG + "_pay");
                break;
            case STEP_SELECT_PAY_CARD:
                ((DialogFragment) mFragments[step]).show(getSupportFragmentManager(), TAG + "_select_pay_card");
                break;
        }
    }

    /**
     * Clears slot 0 so that the next gotoStep(0) builds a fresh SelectPayWayFragment. The slot is
     * cleared even when removal throws.
     */
    private void tryRemoveSelectPayWayFragment() {
        try {
            if (mFragments[STEP_SELECT_PAY_WAY] != null) {
                getSupportFragmentManager().beginTransaction().remove(mFragments[STEP_SELECT_PAY_WAY]).commitAllowingStateLoss();
                mFragments[STEP_SELECT_PAY_WAY] = null;
            }
        } catch (Exception e) {
            mFragments[STEP_SELECT_PAY_WAY] = null;
            Log.e(TAG, "remove STEP_SELECT_PAY_WAY error, e:" + e.getLocalizedMessage());
        }
    }

    private void tryRemovePayFragment() {
        try {
            // Step moves back to 0 before the dismissal, so it is already reset when that call
            // throws.
            step = STEP_SELECT_PAY_WAY;
            ((DialogFragment) mFragments[STEP_PAY]).dismissAllowingStateLoss();
        } catch (Exception e) {
            mFragments[STEP_PAY] = null;
            Log.e(TAG, "remove STEP_PAY error, e:" + e.getLocalizedMessage());
        }
    }

    private void tryRemoveSelectPayCardFragment() {
        try {
            // Returns to the pay step before closing the card dialog; a caller that must go
            // further back calls tryRemovePayFragment afterwards.
            step = STEP_PAY;
            ((DialogFragment) mFragments[STEP_SELECT_PAY_CARD]).dismissAllowingStateLoss();
        } catch (Exception e) {
            mFragments[STEP_SELECT_PAY_CARD] = null;
            Log.e(TAG, "remove STEP_SELECT_PAY_CARD error, e:" + e.getLocalizedMessage());
        }
    }

    /**
     * Parameters depend on the step. At step 0, two values (code, message) mean an error, and four
     * mean PayWay, OrderInfo, has-password flag and card array. At step 1, params[0] is an action:
     * 2 means choose a card, 3 means set a password, otherwise params[1] is success and params[2]
     * and params[3] give the error code and message. At step 2, an empty list means bind a new
     * card, and otherwise params[0] is the chosen card.
     */
    @Override
    public void onStepFinished(Object... params) {
        switch (step) {
            case STEP_SELECT_PAY_WAY:
                if (params.length == 2) {
                    int code = (int) params[0];
                    String msg = (String) params[1];
                    onPayError(code, msg);
                } else {
                    mPayWay = (OrderInfoModel.PayWay) params[0];
                    mOrderInfo = (OrderInfoModel.OrderInfo) params[1];
                    mHasPayPwd = (boolean) params[2];
                    mBankList = (OrderInfoModel.BankInfo[]) params[3];

                    // For bankpay the chosen way's id is matched to a card's card_id. The first
                    // match wins; with no match, mSelectedBank becomes null and is logged.
                    if (mPayWay.action.equals("bankpay")) {
                        OrderInfoModel.BankInfo selectedBank = null;
                        for (OrderInfoModel.BankInfo info : mBankList) {
                            if (mPayWay.id.equals(info.card_id)) {
                                selectedBank = info;
                                break;
                            }
                        }
                        if (selectedBank == null) {
                            Log.e(TAG, "not found match bank card info for " + mPayWay.id);
                        }
                        mSelectedBank = selectedBank;
                    } else if(mPayWay.action.equals("balancepay")){
                    }

                    step = STEP_PAY;
                    gotoStep(step);
                }
                break;
            case STEP_PAY:
                // This resets step to 0 before the action is read, so action 3 and the success and
                // error outcomes proceed from step 0.
                tryRemovePayFragment();

                int action = (int) params[0];
                if (action == 2) {
                    step = STEP_SELECT_PAY_CARD;
                    gotoStep(step);
                } else if (action == 3) {
                    Intent intent = SetPayPasswordActivity.createIntent(this);
                    startActivityForResult(intent, CODE_SET_PAY_PWD);
                } else {
                    boolean success = (boolean) params[1];
                    if (success) {
                        onPaySuccess(false);
                    } else {
                        int code = (int) params[2];
                        String msg = (String) params[3];
                        onPayError(code, msg);
                    }
                }
                break;
            case STEP_SELECT_PAY_CARD:
                // The calls run in order: step becomes STEP_PAY, then 0 when the pay dialog
                // closes. The pay-way list is shown again before BindNewCardActivity starts, so
                // returning from it lands on the list.
                tryRemoveSelectPayCardFragment();
                if (params == null || params.length == 0) {
                    tryRemovePayFragment();
                    step = STEP_FIRST;
                    gotoStep(step);

                    Intent bindNewCard = BindNewCardActivity.createIntent(this, mOrderInfo);
                    startActivityForResult(bindNewCard, CODE_BIND_NEW_CARD);
                } else {
                    // Choosing a card rebuilds PayFragment with the new card through gotoStep.
                    mSelectedBank = (OrderInfoModel.BankInfo) params[0];
                    step = STEP_PAY;
                    gotoStep(step);
                }
                break;
        }
    }

    /**
     * At step 1 the pay dialog closes and step returns to 0. At step 2 the card dialog closes and
     * a fresh pay dialog opens. At step 0, step becomes -1 and nothing is shown, so the next back
     * press cancels the payment.
     */
    @Override
    public void onStepCancel() {
        switch (step) {
            case STEP_PAY:
                tryRemovePayFragment();
                break;
            case STEP_SELECT_PAY_CARD:
                tryRemoveSelectPayCardFragment();
                step = STEP_PAY;
                gotoStep(step);
                break;
            default:
                step--;
                if (step < 0) {
                    break;
                }
                gotoStep(step);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CODE_BIND_NEW_CARD:
                // A successful bind also completes the payment. is_one_off defaults to true when
                // missing, and the pay-way slot is cleared before success is reported.
                if (resultCode == RESULT_OK) {
                    tryRemoveSelectPayWayFragment();

                    boolean isOneOff = data.getBooleanExtra("is_one_off", true);
                    onPaySuccess(isOneOff);
                } else {
                    Log.d(TAG, "未成功添加银行卡");
                    // 未成功添加, do nothing
                }

                // Runs whatever the bind result was, showing a freshly built pay-way list.
                step = STEP_SELECT_PAY_WAY;
                gotoStep(step);
                break;
            case CODE_SET_PAY_PWD:
                // SetPayPasswordActivity is read with the same success and failure codes this
                // activity returns; any other result shows no toast. The list is rebuilt either
                // way.
                if (resultCode == 1003023900) {
                    ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_set_password_success));
                } else if (resultCode == -1003023900) {
                    ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_set_password_fail));
                }
                tryRemoveSelectPayWayFragment();
                step = STEP_FIRST;
                gotoStep(step);
                break;
            case CODE_SHOW_PAY_RESULT:
                if (resultCode == RESULT_OK) {
                    // out_code defaults to 3, which cancels. 5 returns the recorded outcome, 2
                    // returns success with action 1, and 1 opens password setup. Any other value
                    // leaves the activity open.
                    int code = data.getIntExtra("out_code", 3);
                    switch (code) {
                        case 5:
                            if (mIsPaySuccess) {
                                returnSuccess();
                            } else {
                                returnError();
                            }
                            break;
                        case 2:
                            returnSuccessWithAction(1);
                            break;
                        case 1:
                            Intent intent = SetPayPasswordActivity.createIntent(this);
                            startActivityForResult(intent, CODE_SET_PAY_PWD);
                            break;
                        case 3:
                            returnCancel();
                            break;
                    }
                } else {
                    // Leaving the result page without RESULT_OK returns the outcome recorded in
                    // mIsPaySuccess.
                    if (mIsPaySuccess) {
                        returnSuccess();
                    } else {
                        returnError();
                    }
                }
                break;
            case CODE_RE_BIND_CARD:
                if (resultCode == RESULT_OK) {
                    ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_rebind_success));
                } else {
                    ToastUtils.showMessage(this, getString(R.string.pay_sdk_pay_rebind_fail));
                }
                return;
            case CODE_PAY_ALIPAY:
            case CODE_PAY_UNION:
            case CODE_PAY_WEIXIN:
            case CODE_PAY_HUABAI:
                // RESULT_OK counts as success. RESULT_CANCELED cancels the whole activity for the
                // four direct types. Otherwise, after a Huabai cancel, the list is refreshed if
                // the fragment is still added. Result 999 reopens the first step, SF_FENQI_RESULT
                // finishes without setting a result, so the caller gets RESULT_CANCELED, and any
                // other code is read from data as an error.
                if (resultCode == RESULT_OK) {
                    onPaySuccess(false);
                } else if (resultCode == RESULT_CANCELED) {
                    if (mDefaultType != null
                            && (mDefaultType == BJPay.PayType.TYPE_ALIPAY
                            || mDefaultType == BJPay.PayType.TYPE_WXPAY
                            || mDefaultType == BJPay.PayType.TYPE_UNION
                            || mDefaultType == BJPay.PayType.TYPE_HUABAI)) {
                        onPayCancel();
                    } else if (requestCode == CODE_PAY_HUABAI || requestCode == CODE_PAY_RENMAI) {
                        // The refresh is skipped when the fragment is no longer added to the
                        // activity.
                        if (selectPayWayFragment.isAdded()) {//防止需要显示的时候fragment被销毁导致空指针
                            ((SelectPayWayFragment) selectPayWayFragment).refreshPanel(mPurchaseId);
                        } else {
                            return;
                        }

                    }
                } else if (resultCode == 999) {
                    gotoStep(STEP_FIRST);
                } else if(resultCode == SF_FENQI_RESULT) {
                    finish();
                } else {
                    // The code defaults to -1 when missing, which reaches onPayError's default
                    // branch: a toast followed by returnError.
                    int code = data.getIntExtra("code", -1);
                    String msg = data.getStringExtra("msg");
                    onPayError(code, msg);
                }

                break;
            case CODE_PAY_RENMAI:
                // Renmai results map onto the apply-style codes: 2003023900 gives success,
                // 2003023901 cancel, and anything else an apply error.
                if (resultCode == 2003023900) {
                    returnApplySuccess();
                } else if (resultCode == 2003023901) {
                    returnApplyCancel();
                } else {
                    returnApplyError();
                }
                break;
            case SF_PAY_OVER:
                // SfPayActivity success goes through the normal success path with mOrderInfo
                // loaded before the launch; anything else finishes with no result set.
                if(resultCode == RESULT_OK){
                    onPaySuccess(false);
                }else {
                    finish();
                }
                break;

        }
    }

    /**
     * The flag is set first because the result page's later answer is turned into success or error
     * by reading it.
     */
    private void onPaySuccess(boolean isOneOff) {
        mIsPaySuccess = true;
        if (!mShowResult) {
            returnSuccess();
        } else {
            Intent intent = PayResultActivity.createIntent(this, isOneOff, mHasPayPwd, mOrderInfo);
            startActivityForResult(intent, CODE_SHOW_PAY_RESULT);
        }
        Log.d(TAG, "pay success");
    }

    private void onPayCancel() {
        returnCancel();
        Log.d(TAG, "pay cancel");
    }

    /**
     * Config and parameter errors open the result page or return an error. 2003000001/2/4/7 only
     * show a toast and keep the activity open. 2003000005 becomes 1003023014 and clears the cached
     * token, and 2003000006 becomes 1003023010. 2003000009 offers to rebind the card, and anything
     * else shows a toast and returns an error. For example, 2003000005 with mShowResult false
     * returns 1003023014 in the code extra.
     */
    private void onPayError(int code, String msg) {
        mErrorCode = code;
        mErrorMsg = msg;
        mIsPaySuccess = false;
        Log.e(TAG, "pay error, code:" + code + " msg:" + msg);
        switch (code) {
            case 1003023013:
            case 1003023002:
                if (!mShowResult) {
                    returnError();
                } else {
                    Intent intent = PayResultActivity.createIntent(this, msg, mOrderInfo);
                    startActivityForResult(intent, CODE_SHOW_PAY_RESULT);
                }
                break;
            case 2003000001:
            case 2003000002:
            case 2003000004:
            case 2003000007:
                ToastUtils.showMessage(this, msg == null ? getString(R.string.pay_sdk_server_api_error) : msg);
                break;
            case 2003000005:
                mErrorCode = 1003023014;
                Constants.deleteCacheAppToken();
                if (!mShowResult) {
                    returnError();
                } else {
                    Intent intent = PayResultActivity.createIntent(this, msg, mOrderInfo);
                    startActivityForResult(intent, CODE_SHOW_PAY_RESULT);
                }
                break;
            case 2003000006:
                mErrorCode = 1003023010;
                if (!mShowResult) {
                    returnError();
                } else {
                    Intent intent = PayResultActivity.createIntent(this, msg, mOrderInfo);
                    startActivityForResult(intent, CODE_SHOW_PAY_RESULT);
                }
                break;
            case 2003000009:
                // This dialog keeps the activity open. Cancel only closes it, while rebind starts
                // BindNewCardActivity for the selected card, and that result only shows a toast.
                View failView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_sdk_pay_failed, null);
                final CommonDialog dialog = new CommonDialog.Builder(this).setCustomView(failView).build();
                failView.findViewById(R.id.dialog_pay_sdk_pay_failed_tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                failView.findViewById(R.id.dialog_pay_sdk_pay_failed_tv_rebind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses the card chosen in the current flow, so this branch depends on
                        // mSelectedBank having been set.
                        Intent intent = BindNewCardActivity.createIntent(PayActivity.this, mOrderInfo, mSelectedBank.card_id);
                        startActivityForResult(intent, CODE_RE_BIND_CARD);
                    }
                });
                dialog.show(getSupportFragmentManager(), TAG + "_failed");
                break;
            default:
                ToastUtils.showMessage(this, msg == null ? getString(R.string.pay_sdk_server_api_error) : msg);
                returnError();
                break;
        }
    }


    //分期选择
    public void  showFinanceSelectFragment(OrderInfoModel.FinanceInfo financeInfo,
                                           final OrderInfoModel.OrderInfo orderInfo){
        // A new dialog is built on every call. The field is overwritten so the listener below
        // dismisses the instance it belongs to.
        financeSelectFragment = new FinanceSelectWayDialog();
        financeSelectFragment.setCancelable(true);
        Bundle args = new Bundle();
        args.putSerializable("key_fenqi_info_args",financeInfo);
        financeSelectFragment.setArguments(args);
        financeSelectFragment.setOnFinanceSelectedListener(new FinanceSelectWayDialog.OnFinanceSelectedListener() {
            @Override
            public void onFinanceSelected(int financeType) {
                // Type 1 opens the Renmai instalment screen and type 2 the Huabai one; both reset
                // step to 0 first. Any other type only closes the dialog.
                if (financeType == 1){//仁买分期
                    step = STEP_SELECT_PAY_WAY;
                    Intent intent = new Intent(PayActivity.this, RenmaiStagingPayActivity.class);
                    intent.putExtra("intent_in_purchase_id_renmai", orderInfo.purchase_id);
                    startActivityForResult(intent, CODE_PAY_RENMAI);
                }else if (financeType == 2){//花呗分期
                    step = STEP_SELECT_PAY_WAY;
                    Intent intent2 = new Intent(PayActivity.this, StagingPayActivity.class);
                    intent2.putExtra("intent_in_purchase_id", orderInfo.purchase_id);
                    startActivityForResult(intent2, CODE_PAY_HUABAI);
                }
                financeSelectFragment.dismiss();
            }
        });
        showDialogFragment(financeSelectFragment);
    }
    /**
     * Shows the dialog through a transaction tagged with its class name.
     * executePendingTransactions runs the show at once, so getDialog() is already available to
     * receive the dismiss listener.
     */
    private void showDialogFragment(final DialogFragment dialogFragment){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        dialogFragment.show(ft, dialogFragment.getClass().getSimpleName());
        getSupportFragmentManager().executePendingTransactions();
        // This replaces the dismiss listener that DialogFragment installs on its dialog, so the
        // fragment is removed here by tag; when the activity is finishing, nothing is removed.
        dialogFragment.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PayActivity.this.isFinishing()) return;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag(dialogFragment.getClass().getSimpleName());
                if (prev!=null){
                    ft.remove(prev);
                }
                ft.commitAllowingStateLoss();
            }
        });
    }
    /**
     * Result codes seen by the caller: 1003023900 for success, 1003023901 for cancel, -1003023900
     * for an error with code and message extras; the 2003023900 family reports instalment
     * applications.
     */
    private void returnSuccess() {
        setResult(1003023900);
        finish();
    }

    /**
     * Success code plus an action code extra, used when the result page answers with out_code 2.
     */
    private void returnSuccessWithAction(int code) {
        Intent result = new Intent();
        result.putExtra(BJPay.INTENT_OUT_INT_CODE, code);
        setResult(1003023900, result);
        finish();
    }

    private void returnCancel() {
        setResult(1003023901);
        finish();
    }

    /**
     * Carries what onPayError last recorded, or 0 and null when it never ran.
     */
    private void returnError() {
        Intent result = new Intent();
        result.putExtra(BJPay.INTENT_OUT_INT_CODE, mErrorCode);
        result.putExtra(BJPay.INTENT_OUT_STR_MSG, mErrorMsg);
        setResult(-1003023900, result);
        finish();
    }

    private void returnApplySuccess() {
        setResult(2003023900);
        finish();
    }

    private void returnApplyCancel() {
        setResult(2003023901);
        finish();
    }

    /**
     * Reports a failed Renmai application with the same code and message extras as returnError.
     */
    private void returnApplyError() {
        Intent result = new Intent();
        result.putExtra(BJPay.INTENT_OUT_INT_CODE, mErrorCode);
        result.putExtra(BJPay.INTENT_OUT_STR_MSG, mErrorMsg);
        setResult(-2003023900, result);
        finish();
    }
}
