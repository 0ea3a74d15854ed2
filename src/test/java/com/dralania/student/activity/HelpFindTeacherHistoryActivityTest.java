package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralania.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Past find-teacher orders (router): with none, the find-teacher form opens; cancelling it closes the history. */
@RunWith(RobolectricTestRunner.class)
public class HelpFindTeacherHistoryActivityTest {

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
    public void noOrdersOpensTheFormAndCancelCloses() throws Exception {
        server.replies.put("api/find_teacher_orderlist", "{\"code\":1,\"result\":{\"seek_order_list\":[]}}");
        HelpFindTeacherHistoryActivity activity =
                Robolectric.buildActivity(HelpFindTeacherHistoryActivity.class).setup().get();
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        FakeServer.await(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("1", server.call("api/find_teacher_orderlist").get("page"));

        ShadowActivity.IntentForResult form = shadow.getNextStartedActivityForResult();
        assertEquals(HelpFindTeacherActivity.class.getName(), form.intent.getComponent().getClassName());
        assertEquals(101, form.requestCode);
        shadow.receiveResult(form.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
