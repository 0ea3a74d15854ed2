package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Paying an order with Alipay: there is no Alipay here, so the order stays unpaid and the fail screen opens. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    private FakeServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        server.replies.put("api/pay_product_purchase", "{\"code\":1,\"result\":{\"course_type\":\"1\",\"purchase_id\":\"p1\","
                + "\"need_pay_money\":\"100.00\",\"purchase_pay_info\":\"Maths\",\"card_info\":[],\"purchase_info\":{}}}");
        server.replies.put("api/pay_third_part", "{\"code\":1,\"result\":{\"query\":\"partner=1&out_trade_no=p1\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class).putExtra("order_id", "p1");
        final PayOrderActivity activity = Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
        final TextView money = (TextView) activity.findViewById(R.id.activity_pay_order_txt_needMoney);
        FakeServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "100.00".equals(money.getText().toString());
            }
        });
        assertEquals("p1", server.call("api/pay_product_purchase").get("purchase_id"));

        activity.findViewById(R.id.activity_pay_order_rl_zhifubao_container).performClick();
        FakeServer.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("2:100.00", server.call("api/pay_third_part").get("pay_type"));
        assertNull(server.call("api/pay_notify"));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.view_bottom_toast_txt);
        assertEquals("支付未成功", toast.getText().toString());
        ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PayResultActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals("fail", next.intent.getStringExtra("payResult"));
        assertTrue(!next.intent.hasExtra("again"));
    }
}
