package com.baijiahulian.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralania.student.activity.PayOrderSdkActivity;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;
import org.robolectric.Shadows;

/** PayOrderSdkActivity hands 林小雨's unpaid order 400001 to the pay SDK's screen, which answers that it was not paid. */
public class BJPayStandInActivityTest extends StandInScreens {
    public BJPayStandInActivityTest() {
        super(true, true);
    }


    @Test
    public void theSdkScreenAnswersUnpaid() throws Exception {
        PayOrderSdkActivity pay = open(PayOrderSdkActivity.class, "order_id", "400001", "money", 599f);
        BJPayStandInActivity sdk = open(BJPayStandInActivity.class, started(pay));
        assertTrue(sdk.isFinishing());
        Intent answer = Shadows.shadowOf(sdk).getResultIntent();
        assertEquals(BJPay.RESULT_PAY_FAIL, Shadows.shadowOf(sdk).getResultCode());
        assertEquals("支付服务不可用", answer.getStringExtra(BJPay.INTENT_OUT_STR_MSG));
    }
}
