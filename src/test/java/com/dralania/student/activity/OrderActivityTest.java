package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The order list (router "student_order_list", "course_no_evaluate"): asks for the orders of its type. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private FakeServer server;
    /** Destroyed after each test: the screen registers on the app-wide EventBus. */
    private ActivityController<OrderActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.destroy();
        }
        server.shutdown();
    }

    private OrderActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("orderType", type);
        return (controller = Robolectric.buildActivity(OrderActivity.class, intent).setup()).get();
    }

    @Test
    public void asksForItsTypeAndSearchOpensOrderSearch() throws Exception {
        server.replies.put("api/get_order_list", "{\"code\":1,\"result\":{\"order_list\":[],\"additional\":{\"t2\":\"0\",\"t3\":\"0\",\"t4\":\"0\"}}}");
        OrderActivity activity = open(4);
        assertEquals("订单", ((TextView) activity.findViewById(R.id.titlebar_with_back_txt_title)).getText().toString());
        FakeServer.await(() -> server.call("api/get_order_list") != null);
        assertEquals("4", server.call("api/get_order_list").get("status"));

        View search = activity.findViewById(R.id.titlebar_with_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        assertEquals(OrderSearchActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTokenSignsOutAndOpensBlank() throws Exception {
        server.replies.put("api/get_order_list", "{\"code\":1003,\"message\":\"expired\"}");
        final OrderActivity activity = open(1);
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        FakeServer.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(BlankActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(UserHolderUtil.getUserHolder(activity).getUser());
        // The answer also raised the app-wide one-shot sign-out flag; cleared so that it does not
        // reach the screens of later tests in this JVM.
        assertEquals(1, MyGson.CANCEL_LOGIN);
        MyGson.CANCEL_LOGIN = 0;
    }
}
