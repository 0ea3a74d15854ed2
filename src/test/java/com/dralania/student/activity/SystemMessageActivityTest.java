package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** System notices (router "student_se_me"): pages of the server's notify list, or the no-network view. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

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
    public void listsTheNoticesAndBackCloses() throws Exception {
        server.replies.put("api/im_get_notify", "{\"code\":1,\"result\":{\"has_more\":0,\"notify_list\":["
                + "{\"msg_id\":\"5\",\"msg\":\"a\",\"ext_type\":\"订单\"},{\"msg_id\":\"9\",\"msg\":\"b\",\"ext_type\":\"支付\"}]}}");
        final SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        assertEquals("系统通知", ((TextView) activity.findViewById(R.id.titlebar_with_back_txt_title)).getText().toString());

        final ListView list = (ListView) activity.findViewById(R.id.activity_dralania_secretary_listView);
        FakeServer.await(() -> list.getAdapter() != null);
        assertEquals("0", server.call("api/im_get_notify").get("last_msg_id"));
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureShowsTheNoNetworkView() throws Exception {
        server.replies.put("api/im_get_notify", "{\"code\":0,\"message\":\"busy\"}");
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        final View noNet = activity.findViewById(R.id.activity_dralania_secretary_noNetWorkView);
        final View list = activity.findViewById(R.id.activity_dralania_secretary_listView);
        FakeServer.await(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
