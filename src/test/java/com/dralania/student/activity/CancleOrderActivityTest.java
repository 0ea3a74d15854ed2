package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dralania.student.R;
import com.dralania.student.api.OrderApi;

import org.junit.Test;
import org.robolectric.Shadows;

/** The order page's (web) "取消订单": 林小雨's unpaid order 400001 is cancelled for the reason picked. */
public class CancleOrderActivityTest extends StandInScreens {
    public CancleOrderActivityTest() {
        super(true, true);
    }


    @Test
    public void cancelsTheUnpaidOrder() throws Exception {
        CancleOrderActivity cancel = open(CancleOrderActivity.class, "purchase_id", "400001");
        cancel.findViewById(R.id.activity_cancle_order_reasonOne).performClick();
        cancel.findViewById(R.id.activity_cancle_order_btn_confirmCancle).performClick();
        resultOf(cancel);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cancel).getResultCode());
        assertEquals("已取消", ok(l -> OrderApi.getOrderDetails(context, token, "400001", "", l)).purchase_detail.status_name);
    }
}
