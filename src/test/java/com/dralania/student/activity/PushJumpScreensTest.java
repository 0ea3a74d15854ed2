package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** A tapped push notification (BaseActivity's Baidu notice, the BJ push) routes its url while the app is in front. */
public class PushJumpScreensTest extends StandInScreens {
    public PushJumpScreensTest() {
        super(true, true);
    }


    private Intent routed(Class<? extends Activity> jump, String url) throws Exception {
        Activity screen = open(jump, "url", url, "cc", "winter", "platform", "xiaomi");
        assertTrue(screen.isFinishing());
        return started(screen);
    }

    @Test
    public void bjPushJumpOpensTheLessonBookingOfTheOrder() throws Exception {
        Intent next = routed(BJPushJumpActivity.class, "bjhlstudent://o.c?a=reserve_lesson&purchase_id=400002");
        assertEquals(AppointmentDateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("400002", next.getStringExtra("ORDER_ID"));
    }

    @Test
    public void baiduPushJumpOpensTheOrderList() throws Exception {
        Intent next = routed(BaiduPushJumpActivity.class, "bjhlstudent://o.c?a=student_order_list");
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
    }
}
