package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.BJPayStandInActivity;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;


/** Paying an order through the pay SDK (its stand-in) and the result page that follows. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends StandInScreens {

    @Test
    public void paidOrderShowsSuccessWithItsPriceAndLeadsToTheOrders() throws Exception {
        server.setOrderPaid("400001");
        BJPay.answerPaidForTest(400001L);
        NewPayResultActivity result = payAndOpenResult("400001");
        assertEquals("支付成功", awaitText(result, R.id.titlebar_with_back_txt_title, "支付成功"));
        assertEquals("报名成功", text(result, R.id.activity_new_payresult_toptxt));
        assertEquals("\uffe5599.00", text(result, R.id.activity_new_payresult_price));
        assertEquals("查看订单", text(result, R.id.activity_new_payresult_orderdetail));
        result.findViewById(R.id.activity_new_payresult_orderdetail).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted(result));
    }

    @Test
    public void unpaidOrderShowsTheFailureAndPaysAgain() throws Exception {
        NewPayResultActivity result = payAndOpenResult("400001");
        assertEquals("支付失败", awaitText(result, R.id.titlebar_with_back_txt_title, "支付失败"));
        assertEquals("订单尚未支付成功", text(result, R.id.activity_new_payresult_warmtxt));
        result.findViewById(R.id.activity_new_payresult_orderdetail).performClick();
        assertEquals(PayOrderSdkActivity.class.getName(), nextStarted(result));
        assertEquals("400001", started(result).getStringExtra("order_id"));
    }

    /** The order's own pay screen by Alipay (no Alipay here): its result page shows that order's failure, without the paid order's 请老师排课 and 预约上课. */
    @Test
    public void alipayOnThePayScreenShowsTheOrdersFailure() throws Exception {
        PayOrderActivity pay = open(PayOrderActivity.class, "order_id", "400001");
        await(() -> text(pay, R.id.activity_pay_order_txt_needMoney).length() > 0);
        pay.findViewById(R.id.activity_pay_order_rl_zhifubao_container).performClick();
        await(pay::isFinishing);
        PayResultActivity result = open(PayResultActivity.class, started(pay));
        assertEquals("支付失败!", awaitText(result, R.id.activity_payresult_txt, "支付失败!"));
        assertFalse(result.findViewById(R.id.activity_payresult_btn_pai).isShown());
        assertFalse(result.findViewById(R.id.activity_payresult_btn_yue).isShown());
    }

    /** The pay screen made again (a turn of the phone) while the pay SDK's screen is up: no second payment, and its caller still hears the answer. */
    @Test
    public void payScreenMadeAgainStartsNoSecondPaymentAndAnswersItsCaller() throws Exception {
        final String[] heard = new String[1];
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrderSdkActivity.start(from, "400001", 599f, 3, new NativeLivingManager.OnNativeLivingGiftSendListener() {
            public void onSuccess() { heard[0] = "paid"; }
            public void onFail(String info) { heard[0] = info; }
            public void onCancle(String info) { heard[0] = info; }
        });
        ActivityController<PayOrderSdkActivity> pay = Robolectric.buildActivity(PayOrderSdkActivity.class, started(from)).setup();
        ShadowActivity.IntentForResult sdk = Shadows.shadowOf(pay.get()).getNextStartedActivityForResult();
        pay.recreate();
        for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(pay.get()).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(BJPayStandInActivity.class.getName(), screenOf(next.intent));
        }
        ShadowActivity answered = Shadows.shadowOf(Robolectric.buildActivity(BJPayStandInActivity.class, sdk.intent).setup().get());
        Shadows.shadowOf(pay.get()).receiveResult(sdk.intent, answered.getResultCode(), answered.getResultIntent());
        assertEquals("支付失败", heard[0]);
    }

    /** PayOrderSdkActivity.start, the pay screen's answer handed back, then the result page (it asks after 3 s). */
    private NewPayResultActivity payAndOpenResult(String order) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrderSdkActivity.start(from, order);
        PayOrderSdkActivity pay = openNext(from, PayOrderSdkActivity.class);
        ShadowActivity.IntentForResult sdk = Shadows.shadowOf(pay).getNextStartedActivityForResult();
        BJPayStandInActivity answer = Robolectric.buildActivity(BJPayStandInActivity.class, sdk.intent).setup().get();
        ShadowActivity answered = Shadows.shadowOf(answer);
        Shadows.shadowOf(pay).receiveResult(sdk.intent, answered.getResultCode(), answered.getResultIntent());
        NewPayResultActivity result = openNext(pay, NewPayResultActivity.class);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return result;
    }
}
