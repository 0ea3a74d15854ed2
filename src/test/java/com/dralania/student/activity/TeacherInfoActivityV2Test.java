package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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

    /** A new teacher: no student count, no comment list, an article without pictures; the head and the overview show. */
    @Test
    public void newTeacherWithoutCountsCommentsAndArticlePicturesShowsHisPage() throws Exception {
        server.replies.put("api/teacher_detail3", "{\"code\":1,\"result\":{\"profile\":{\"name\":\"t\",\"number\":\"t1\",\"sex\":\"1\",\"view_times\":\"5\","
                + "\"medal\":[],\"certs\":[],\"skill\":[],\"offline_poi\":{}},\"album\":{\"photo_count\":\"0\",\"video_count\":\"0\"},\"courses\":{\"courses\":[]},"
                + "\"comments\":{},\"articles\":{\"total_number\":\"1\",\"list\":[{\"headline\":\"a\",\"covers\":[]}]}}}");
        // as the launcher's start-up does before any screen shows pictures
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivityV2.class);
        intent.putExtra(TeacherInfoActivityV2.INTENT_IN_USER_ID, "t1");
        TeacherInfoActivityV2 activity = (controller = Robolectric.buildActivity(TeacherInfoActivityV2.class, intent).setup()).get();
        FakeServer.await(() -> activity.findViewById(R.id.view_teacher_index_viewed) != null);
        assertEquals("0", ((TextView) activity.findViewById(R.id.headview_teacher_detail_new_txt_stuNum)).getText().toString());
        assertEquals("5人看过", ((TextView) activity.findViewById(R.id.view_teacher_index_viewed)).getText().toString());
    }
}
