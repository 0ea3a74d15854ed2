package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.fragment.ClassCourseCommentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A teacher's reviews (router "teacher_detail_evaluate"): the review list of the teacher given; none, it closes. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCommentsActivityTest {

    private FakeServer server;
    /** Destroyed after each test: the screen registers on the app-wide EventBus. */
    private ActivityController<TeacherCommentsActivity> controller;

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
    public void showsTheTeachersReviewsAndBackCloses() throws Exception {
        server.replies.put("api/teacher_comment_2", "{\"code\":1,\"result\":{\"comment_list\":[],\"can_comment_list\":[],"
                + "\"additional\":{\"average\":\"4.5\",\"comment_tag\":[],\"user_total_number\":\"3\",\"total_score\":{}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCommentsActivity.class);
        intent.putExtra(TeacherCommentsActivity.INTENT_IN_TEACHER_ID, "t1");
        TeacherCommentsActivity activity = (controller = Robolectric.buildActivity(TeacherCommentsActivity.class, intent).setup()).get();
        assertEquals("评价", ((TextView) activity.findViewById(R.id.activity_teacher_comments_txt_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_teacher_comments_rl)
                instanceof ClassCourseCommentFragment);
        FakeServer.await(() -> server.call("api/teacher_comment_2") != null);
        assertEquals("t1", server.call("api/teacher_comment_2").get("teacher_number"));

        activity.findViewById(R.id.activity_teacher_comments_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A tapped review tag leaves each other tag in the style of its own kind: a type-2 tag stays gray. */
    @Test
    public void aTappedTagLeavesTheOtherTagsInTheirOwnStyle() throws Exception {
        server.replies.put("api/teacher_comment_2", "{\"code\":1,\"result\":{\"comment_list\":[],\"can_comment_list\":[],"
                + "\"additional\":{\"average\":\"4.5\",\"comment_tag\":[{\"name\":\"讲解清楚\",\"value\":\"1\",\"type\":\"1\"},"
                + "{\"name\":\"不够耐心\",\"value\":\"2\",\"type\":\"2\"}],\"user_total_number\":\"3\",\"total_score\":{}}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCommentsActivity.class);
        intent.putExtra(TeacherCommentsActivity.INTENT_IN_TEACHER_ID, "t1");
        TeacherCommentsActivity activity = (controller = Robolectric.buildActivity(TeacherCommentsActivity.class, intent).setup()).get();
        final ListView list = (ListView) activity.findViewById(R.id.fragment_teacher_comment_listView);
        FakeServer.await(() -> list.getAdapter() != null && list.getHeaderViewsCount() > 0);
        ViewGroup tags = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.headview_new_comments_authLayout);
        assertEquals("讲解清楚", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        assertEquals(R.drawable.shape_c2_s0_bg_gray100, Shadows.shadowOf(tags.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void closesWithoutTeacher() {
        TeacherCommentsActivity activity = (controller = Robolectric.buildActivity(TeacherCommentsActivity.class).setup()).get();
        assertTrue(activity.isFinishing());
    }
}
