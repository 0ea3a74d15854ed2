package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** A teacher's page on the server stand-in: courses and classes, media, free time, coupons and favourites. */
public class TeacherApiStandInTest extends SignedInStandIn {
    /** One call of the app's Api, given the listener. */
    interface Call {
        void send(ApiListener listener);
    }

    private static ResultDataModel ok(Call call) throws InterruptedException {
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        call.send(answer);
        return answer.ok();
    }

    private static int failure(Call call) throws InterruptedException {
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        call.send(answer);
        return answer.failure();
    }

    @Test
    public void coursesAndClassesAreSplitByWhetherTheyAreOver() throws Exception {
        ResultDataModel courses = ok(l -> TeacherApi.courseList(context, token, "200003", l));
        assertEquals(0, courses.course.size());
        assertTrue(courses.has_history_courses);
        assertEquals(1, courses.comments.total_number);
        assertEquals("林小雨", courses.comments.comment_list.get(0).user.display_name);
        assertEquals("初中数学免费试听课", ok(l -> TeacherApi.getHistoryCourseList(context, token, "200003", null, l)).history_course_list.get(0).headline);
        assertEquals(6, ok(l -> TeacherApi.getTeacherLessonClassList(context, "200003", "2", token, null, l)).class_course_list.get(0).status);

        assertEquals("进行中", ok(l -> TeacherApi.getTeacherLessonClassList(context, "200001", "1", token, null, l)).class_course_list.get(0).status_name);
        ResultDataModel videos = ok(l -> TeacherApi.videoCourseList(context, token, "200004", null, l));
        assertEquals("钢琴考级视频课", videos.video_course_list.get(0).title);
        assertEquals("购买", videos.video_course_list.get(0).button.name);
        assertEquals(5001, failure(l -> TeacherApi.courseList(context, token, "299999", l)));
    }

    @Test
    public void mediaFreeTimeAndPageOfATeacher() throws Exception {
        assertEquals(2, ok(l -> TeacherApi.showPhotos(context, token, "200001", l)).photos.size());
        ResultDataModel media = ok(l -> TeacherApi.getMediaList(context, token, "200001", l));
        assertEquals("video", media.media.get(1).type);
        assertTrue(media.media.get(1).play_url.endsWith("/media/200001/intro.mp4"));

        ResultDataModel free = ok(l -> TeacherApi.getUsableTime(context, token, "200001", l));
        assertTrue(free.usable_time.saturday.morning);
        assertEquals(false, free.usable_time.monday.morning);
        assertEquals("工作日晚上和周末可约", free.leave_words);
        assertTrue(ok(l -> TeacherApi.getTeacherMembership(context, token, "200002", l)).teacher_detail_url.endsWith("number=200002"));
    }

    @Test
    public void aTeachersCouponIsClaimedOnceIntoTheWallet() throws Exception {
        assertEquals("has_get", ok(l -> TeacherApi.getCoupon(context, token, "T-200001-30", l)).coupon_info.status_type);
        assertEquals("王建国老师优惠券", ok(l -> StudentFundCenterApi.getCoupon(context, token, "1", null, l)).coupon_list.get(0).coupon_name);
        assertEquals(10001, failure(l -> TeacherApi.getCoupon(context, token, "T-200001-30", l)));
        assertEquals(8003, failure(l -> TeacherApi.getCoupon(context, token, "T-200002-50", l)));
    }

    @Test
    public void favouriteTeachersMyTeachersAndDailyVideos() throws Exception {
        ok(l -> TeacherApi.addFavouriteTeacher(context, token, "200003", l));
        ok(l -> TeacherApi.deleteMyFavouriteTeacher(context, token, "200001", l));
        ResultDataModel favourites = ok(l -> StudentAppApi.getFavoriteList(context, token, null, null, l));
        assertEquals("200003", favourites.favorite_list.get(0).number);
        assertEquals(1, favourites.favorite_list.size());
        assertEquals(5003, failure(l -> TeacherApi.deleteMyFavouriteTeacher(context, token, "200001", l)));

        ResultDataModel mine = ok(l -> TeacherApi.getMyTeacherList(context, token, l));
        assertEquals("200001", mine.teacher_list.get(0).number);
        assertEquals("200003", mine.teacher_list.get(1).number);
        ResultDataModel daily = ok(l -> TeacherApi.getDailyMasterList(context, token, null, "1", l));
        assertEquals(2, daily.daily_master_list.size());
        assertEquals("王建国", daily.daily_master_list.get(0).user_name);
    }
}
