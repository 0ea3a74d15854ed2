package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.login.LoginScreensTest;
import com.dralania.student.myvideocourse.MyVideoCourseActivity;

import org.junit.Test;

/** A video course's page (router, my video courses, the timetable): a free course is added, then started. */
public class VideoCourseDetailActivityTest extends StandInScreens {
    @Test
    public void freeCourseIsAddedToTheStudentsCourses() throws Exception {
        // The launcher's start-up work (ApplicationInitConfig) has opened the app's database before.
        LoginScreensTest.Screens.initApp();
        VideoCourseDetailActivity activity = open(VideoCourseDetailActivity.class,
                VideoCourseDetailActivity.EXTRA_VIDEO_COURSE_NUMBER, "300101");
        await(() -> "加入课程".equals(text(activity, R.id.activity_video_course_detail_bottom_btn)));
        activity.findViewById(R.id.activity_video_course_detail_bottom_btn).performClick();
        await(() -> "开始学习".equals(text(activity, R.id.activity_video_course_detail_bottom_btn)));
        // it is one of the student's video courses now
        MyVideoCourseActivity mine = open(MyVideoCourseActivity.class);
        assertEquals("小学英语自然拼读", text(row((ListView) mine.findViewById(R.id.fragment_video_course_list), 0), R.id.item_video_course_txt_title));
    }
}
