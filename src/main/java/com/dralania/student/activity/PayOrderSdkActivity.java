/*
 * Starts a payment through BJPay for one order and turns its result into listener calls, an
 * EventBus post, toasts and navigation. Every start overload ends in the five-argument one. It
 * puts the order id, money and type in the intent, stores the optional listener in a static field,
 * and starts for result 1001 when the caller is an OrderActivity. onCreate registers the user with
 * BJPay and opens the channel chosen by order_type, except when the activity is recreated.
 * onActivityResult maps result codes to outcomes, and onDestroy clears the listener once the
 * screen is finishing.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.utils.ToastUtils;
import com.dralania.student.BaseActivity;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

public class PayOrderSdkActivity extends BaseActivity {

    /**
     * CODE_PAY is the request code passed to every gotoPay call here; CODE_SET_PWD is only handled
     * in onActivityResult.
     */
    public final static int CODE_PAY = 1000;
    public final static int CODE_SET_PWD = 2000;

    private String order_id;
    private int order_type = 0;
    private float money; // 支付金额
    /**
     * Static so start() can pass the listener to the instance it launches. A later start()
     * replaces it, and onDestroy clears it once the screen finishes (not when it is made again).
     */
    private static NativeLivingManager.OnNativeLivingGiftSendListener giftSendListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getIntent().getStringExtra("order_id");
        // A missing or empty order_id leaves orderId at 0; a non-numeric value makes parseLong
        // throw.
        Long orderId = 0L;
        if (!TextUtils.isEmpty(order_id))
            orderId = Long.parseLong(order_id);
        order_type = getIntent().getIntExtra("order_type", 0);
        // Registration runs on every create, including recreation, because it comes before the
        // early return.
        BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(this).getUser().number), 2, UserHolderUtil.getUserHolder(this).getAutoAuth());
        money = getIntent().getFloatExtra("money", 0);
        // A screen made again (rotation, memory) still waits for the payment its first instance started.
        if (savedInstanceState != null)
            return;
        // For example, order_type 3 opens TYPE_ALIPAY, while the default 0 from the shorter start
        // overloads takes the last branch, which names no pay type.
        if (order_type == 2) {
            BJPay.gotoPay(this, orderId, CODE_PAY, BJPay.PayType.TYPE_WXPAY, money, false);
        } else if (order_type == 3) {
            BJPay.gotoPay(this, orderId, CODE_PAY, BJPay.PayType.TYPE_ALIPAY, money, false);
        } else if (order_type == 4) {
            BJPay.gotoPay(this, orderId, CODE_PAY, BJPay.PayType.TYPE_HUABAI, money, false);
        } else {
            BJPay.gotoPay(this, orderId, CODE_PAY, false);
        }
    }

    /**
     * 启动 PayOrderSdkActivity
     */
    public static void start(Context context, String orderId) {
        // The shorter overloads fill in 0 for money and type and null for the listener as needed.
        start(context, orderId, 0, 0, null);
    }

    /**
     * 启动 PayOrderSdkActivity
     *
     * @param money 商品的价格
     */
    public static void start(Context context, String orderId, float money) {
        start(context, orderId, money, 0, null);
    }

    public static void start(Context context, String orderId, float money, int orderType) {
        start(context, orderId, money, orderType, null);
    }

    public static void start(Context context, String orderId, float money, NativeLivingManager.OnNativeLivingGiftSendListener listener) {
        start(context, orderId, money, 0, listener);
    }

    public static void start(Context context, String orderId, float money, int orderType, NativeLivingManager.OnNativeLivingGiftSendListener listener) {
        Intent starter = new Intent(context, PayOrderSdkActivity.class);
        starter.putExtra("order_id", orderId);
        starter.putExtra("money", money);
        starter.putExtra("order_type", orderType);
        // This replaces any listener set by an earlier start, even with null.
        giftSendListener = listener;
        // Only OrderActivity callers receive a result, under request code 1001; other callers use
        // a plain startActivity and get nothing back.
        if (context instanceof OrderActivity) {
            OrderActivity fromActivity = (OrderActivity) context;
            fromActivity.startActivityForResult(starter, 1001);
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PAY:
                // Two independent if-chains test the same code. All six constants are distinct, so
                // at most one branch runs.
                if (resultCode == 1003023900) {
                    if (null != giftSendListener) {
                        giftSendListener.onSuccess();
                    }
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.REFRESH_ORDER_LIST_BY_PAY_SUCCESS));
                    payResult();
                } else if (resultCode == 1003023901) {
                    if (null != giftSendListener) {
                        giftSendListener.onCancle("\u53d6\u6d88\u652f\u4ed8");
                    }
                    payResult();
                } else if (resultCode == -1003023900) {
                    if (null != giftSendListener) {
                        giftSendListener.onFail("\u652f\u4ed8\u5931\u8d25");
                    }
                    // For types other than 2 and 3, the user is registered with BJPay again, as in
                    // onCreate.
                    if (order_type != 2 && order_type != 3) {
                        BJPay.registerUserId(Long.parseLong(UserHolderUtil.getUserHolder(this).getUser().number), 2, UserHolderUtil.getUserHolder(this).getAutoAuth());
                    }
                    payResult();
                }
                // 2003023900 sets RESULT_OK and finishes through applyResult. The other two codes
                // in this chain only toast and finish, so the caller gets the default
                // RESULT_CANCELED.
                if (resultCode == 2003023900) {
                    applyResult();
                    ToastUtils.showMessage(this, "\u7533\u8bf7\u6210\u529f");
                } else if (resultCode == 2003023901) {
                    ToastUtils.showMessage(this, "\u7533\u8bf7\u53d6\u6d88");
                    finish();
                } else if (resultCode == -2003023900) {
                    ToastUtils.showMessage(this, "\u7533\u8bf7\u5931\u8d25");
                    finish();
                }
                break;
            // Every result code here shows one of three toasts, then returns RESULT_OK, so the
            // caller cannot tell the outcomes apart.
            case CODE_SET_PWD:// 设置密码返回
                if (resultCode == 1003023900) {
                    ToastUtils.showMessage(this, "\u8bbe\u7f6e\u5bc6\u7801\u6210\u529f");
                } else if (resultCode == -1003023900) {
                    ToastUtils.showMessage(this, "\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25");
                } else {
                    ToastUtils.showMessage(this, "\u8bbe\u7f6e\u5bc6\u7801\u53d6\u6d88");
                }
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is being recreated, so the listener survives for
        // the new instance.
        if (isFinishing())
            giftSendListener = null;
    }

    /**
     * Sets RESULT_OK. NewPayResultActivity, with order_id as "purchase_id", opens only for types
     * other than 2 and 3 when no listener is set. The screen finishes either way.
     */
    protected void payResult() {
        setResult(Activity.RESULT_OK);
        if (order_type != 2 && order_type != 3 && giftSendListener == null) {
            Intent intent = new Intent(this, NewPayResultActivity.class);
            intent.putExtra("purchase_id", order_id);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Unlike payResult, this never opens another screen.
     */
    protected void applyResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
