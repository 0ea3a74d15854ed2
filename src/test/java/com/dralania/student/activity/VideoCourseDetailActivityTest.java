package com.dralania.student.activity;

import static org.junit.Assert.assertTrue;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.VideoApi;
import com.dralania.student.login.LoginScreensTest;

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
        AuthApiStandInTest.StandIn.Answer detail = new AuthApiStandInTest.StandIn.Answer();
        VideoApi.getVideoCourseDetail(context, token, "300101", detail);
        assertTrue(detail.ok().has_add_course);
    }
}
