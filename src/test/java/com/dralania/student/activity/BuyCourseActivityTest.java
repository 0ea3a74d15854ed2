package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Buying hours of a teacher's one-to-one course: from the row on his page to the order page. */
public class BuyCourseActivityTest extends StandInScreens {

    @Test
    public void aOneToOneRowOfTheTeacherPageBuysHoursOfThatCourse() throws Exception {
        TeacherInfoActivityV2 page = open(TeacherInfoActivityV2.class,
                intent(TeacherInfoActivityV2.class).putExtra(TeacherInfoActivityV2.INTENT_IN_USER_ID, "200001"));
        // The page builds its overview (TeacherIndexView) a second after the answer.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return page.findViewById(R.id.view_teacher_index_list) != null;
        });
        ListView courses = (ListView) page.findViewById(R.id.view_teacher_index_list);
        assertEquals(3, rows(courses)); // two one-to-one subjects and his class course
        assertTrue(shows(courses, "数学竞赛 一对一"));

        courses.performItemClick(null, 1, 1);
        Intent buy = started(page);
        assertEquals(BuyCourseActivity.class.getName(), screenOf(buy));
        BuyCourseActivity screen = open(BuyCourseActivity.class, buy);
        // The course tapped is chosen; its only lesson way (online) too, at its hourly price.
        assertTrue(shows(screen.getWindow().getDecorView(), "数学竞赛  ￥260/ 小时"));

        screen.findViewById(R.id.view_appoint_lesson_btn_plus).performClick();
        assertEquals("￥520.00", ((TextView) screen.findViewById(R.id.view_appoint_lesson_txt_payPrice)).getText().toString());
        screen.findViewById(R.id.view_appoint_lesson_btn_confirm).performClick();
        await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        Intent order = started(screen);
        assertEquals(MyWebViewActivity.class.getName(), screenOf(order));
        assertTrue(order.getStringExtra("URL"), order.getStringExtra("URL")
                .endsWith("/pay/productDetail?type=1&course_id=500002&lesson_way=online&hours=2"));
    }
}
