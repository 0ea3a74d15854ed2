package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn.Answer;
import com.dralania.student.api.CourseDetailApi;
import com.dralania.student.dialog.QrcodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The course screens: a class course's page, a bought course's centre and lesson list, a category's subjects. */
public class CourseScreensTest extends StandInScreens {

    private static String loadedText(Activity activity, int id) throws Exception {
        final TextView view = (TextView) activity.findViewById(id);
        await(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    /** A class course's page (雅思口语7分班): its sign-up button; the star keeps the course as a favourite. */
    @Test
    public void courseDetailShowsTheSignUpButtonAndTheStarKeepsTheCourse() throws Exception {
        CourseDetailActivity activity = open(CourseDetailActivity.class,
                intent(CourseDetailActivity.class).putExtra("course_id", "300002").putExtra("course_type", "2"));
        assertEquals("立即报名", loadedText(activity, R.id.activity_course_detail_button));
        activity.findViewById(R.id.activity_course_detail_collect).performClick();
        await(() -> {
            Answer page = new Answer();
            CourseDetailApi.getClassCourseDetail(context, token, "300002", "2", page);
            return page.ok().favorite_status;
        });
    }

    /** 孙丽's 小学奥数思维训练, held at her place: the address row opens the map, the plan row the outline, the QR code shows. */
    @Test
    public void anOfflineCourseOpensItsPlaceItsPlanAndItsQrCode() throws Exception {
        CourseDetailActivity activity = open(CourseDetailActivity.class,
                intent(CourseDetailActivity.class).putExtra("course_id", "300005").putExtra("course_type", "2"));
        await(() -> activity.findViewById(R.id.view_course_detail_index_address_content) != null);
        assertEquals("北京东城区", loadedText(activity, R.id.view_course_detail_index_address_content));
        activity.findViewById(R.id.view_course_detail_index_address_container).performClick();
        assertEquals(39.91f, started(activity).getFloatExtra("lat", 0), 0.001f);
        activity.findViewById(R.id.view_course_detail_index_course_container).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "10课时"));
        activity.findViewById(R.id.view_course_detail_index_erweima_container).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QrcodeDialog);
    }

    /** The router's course centre of 林小雨's 高中数学函数专题 (order 400002): its title and teacher. */
    @Test
    public void courseCenterShowsTheBoughtCourseAndItsTeacher() throws Exception {
        appStarted(); // its IM session (the saved student signed in) gives the screen the course's IM group
        Activity from = open(Activity.class, (Intent) null);
        CourseCenterActivity.start(from, "300001", "400002");
        CourseCenterActivity activity = open(CourseCenterActivity.class, started(from));
        assertEquals("高中数学函数专题", loadedText(activity, R.id.activity_course_center_txt_title));
        assertEquals("王建国", loadedText(activity, R.id.activity_course_center_txt_teacherName));
    }

    /** All lessons of the bought course ("查看全部…节课程"): one row a lesson, with its time. */
    @Test
    public void courseCenterListShowsEveryLesson() throws Exception {
        Activity from = open(Activity.class, (Intent) null);
        CourseCenterListActivity.start(from, "300001");
        CourseCenterListActivity activity = open(CourseCenterListActivity.class, started(from));
        assertEquals(2, rows((ListView) activity.findViewById(R.id.activity_course_center_list_lv)));
        assertTrue(shows(activity.getWindow().getDecorView(), "2026-12-02 19:00-20:30"));
    }

    /** From the home page's category entry: the grades of 中小学, the subjects of the first, a subject opens the search. */
    @Test
    public void detailedCategoryListsGradesAndSubjectsAndASubjectOpensTheSearch() throws Exception {
        DetailedCategoryActivity activity = open(DetailedCategoryActivity.class, intent(DetailedCategoryActivity.class)
                .putExtra("CATEGORY_ID", "10").putExtra("CATEGORY_NAME", "中小学").putExtra("LAST_ACTIVITY", "MAIN"));
        assertEquals("中小学", loadedText(activity, R.id.activity_detailed_category_txt_title));
        assertEquals(2, rows((ListView) activity.findViewById(R.id.activity_detailed_category_lv_grade)));
        GridView subjects = (GridView) activity.findViewById(R.id.activity_detailed_category_gv_subject);
        assertTrue(shows(subjects, "数学"));
        subjects.performItemClick(null, 0, 0);
        Intent search = started(activity);
        assertEquals("1", search.getStringExtra("CATEGORY-ID"));
        assertEquals("数学", search.getStringExtra("CATEGORY-NAME"));
    }
}
