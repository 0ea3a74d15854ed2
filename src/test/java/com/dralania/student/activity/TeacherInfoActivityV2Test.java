package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;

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

/** A teacher's page (router "teacher_detail"): asks for the teacher it is opened with; its buttons. */
@RunWith(RobolectricTestRunner.class)
public class TeacherInfoActivityV2Test {

    private FakeServer server;
    /** Destroyed after each test: the screen registers on the app-wide EventBus. */
    private ActivityController<TeacherInfoActivityV2> controller;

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

    @Test
    public void asksForTheTeacherAndButtonsOpenTheirScreens() throws Exception {
        server.replies.put("api/teacher_detail3", "{\"code\":0,\"message\":\"busy\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivityV2.class);
        intent.putExtra(TeacherInfoActivityV2.INTENT_IN_USER_ID, "t1");
        TeacherInfoActivityV2 activity = (controller = Robolectric.buildActivity(TeacherInfoActivityV2.class, intent).setup()).get();
        FakeServer.await(() -> server.call("api/teacher_detail3") != null);
        assertEquals("t1", server.call("api/teacher_detail3").get("user_id"));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        activity.findViewById(R.id.activity_teacher_info_v2_customService_img).performClick();
        assertEquals(MessageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.activity_teacher_info_v2_quickBuy).performClick();
        assertEquals(NewLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.activity_teacher_info_v2_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
