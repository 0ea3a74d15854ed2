package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.Config;

/** A teacher's lesson calendar: opened with the teacher's user id, it shows the week the server sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeacherLessonTimeActivityTest {

    private FakeServer server;

    /** previous/next cursors, has_more, title and the 7 x 3 slots of one week. */
    private static String week(String next, int hasMore, String title) {
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            slots.append(i == 0 ? "" : ",").append("{\"index\":").append(i % 3).append(",\"flags\":false}");
        }
        return "{\"code\":1,\"result\":{\"previous_cursor\":\"0\",\"next_cursor\":\"" + next + "\",\"has_more\":" + hasMore
                + ",\"week_info\":{\"title\":\"" + title + "\"},\"usabletime\":[" + slots + "]}}";
    }

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    private static Callable<Boolean> shows(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        };
    }

    @Test
    public void showsTheTeachersWeekAndPagesToTheNext() throws Exception {
        server.replies.put("api/teacher_week_work", week("1", 1, "week 0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherLessonTimeActivity.class);
        intent.putExtra(TeacherLessonTimeActivity.INTENT_IN_USER_ID, "7");
        TeacherLessonTimeActivity activity =
                Robolectric.buildActivity(TeacherLessonTimeActivity.class, intent).setup().get();

        TextView title = (TextView) activity.findViewById(R.id.titlebar_with_back_white_txt_title);
        assertEquals(activity.getString(R.string.teacher_lesson_time_title), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_teacher_lesson_time_ll_detail).getVisibility());
        TextView weekDay = (TextView) activity.findViewById(R.id.activity_teacher_lesson_time_tv_week_day);
        TextView thisWeek = (TextView) activity.findViewById(R.id.activity_teacher_lesson_time_tv_this_week);
        View lastWeek = activity.findViewById(R.id.activity_teacher_lesson_time_tv_last_week);
        View nextWeek = activity.findViewById(R.id.activity_teacher_lesson_time_tv_next_week);

        FakeServer.await(shows(weekDay, "week 0"));
        assertEquals("7", server.call("api/teacher_week_work").get("teacher_id"));
        assertEquals(activity.getString(R.string.this_week), thisWeek.getText().toString());
        assertFalse(lastWeek.isEnabled());
        assertTrue(nextWeek.isEnabled());

        server.replies.put("api/teacher_week_work", week("2", 0, "week 1"));
        nextWeek.performClick();
        FakeServer.await(shows(weekDay, "week 1"));
        assertEquals("1", server.call("api/teacher_week_work").get("week"));
        assertEquals(activity.getString(R.string.back_to_this_week), thisWeek.getText().toString());
        assertTrue(lastWeek.isEnabled());
        assertFalse(nextWeek.isEnabled());

        activity.findViewById(R.id.titlebar_with_back_white_btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void closesWithoutUserId() {
        TeacherLessonTimeActivity activity =
                Robolectric.buildActivity(TeacherLessonTimeActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.titlebar_with_back_white_txt_title));
    }
}
