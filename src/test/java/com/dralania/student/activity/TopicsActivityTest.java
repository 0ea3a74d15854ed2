package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The featured topics (router "topic_list"): pages from the server; a failure shows the no-network view. */
@RunWith(RobolectricTestRunner.class)
public class TopicsActivityTest {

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
    public void failedPageShowsNoNetworkAndBackCloses() throws Exception {
        server.replies.put("api/topic_list", "{\"code\":0,\"message\":\"busy\"}");
        TopicsActivity activity = Robolectric.buildActivity(TopicsActivity.class).setup().get();
        assertEquals("精彩专题", ((TextView) activity.findViewById(R.id.titlebar_with_back_txt_title)).getText().toString());

        final View noNet = activity.findViewById(R.id.activity_topics_noNetWorkView);
        FakeServer.await(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noNet.getVisibility());

        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
