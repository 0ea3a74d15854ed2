package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralania.student.model.IndexClassifyModel;
import com.dralania.student.model.ResultDataModel;

import org.junit.Test;

/** Interests, home pages, discovery, live hall, topics, start pages, profile and invite codes (StudentAppApi) on the stand-in. */
public class StudentAppApiHomeStandInTest extends SignedInStandIn {

    @Test
    public void chosenInterestsPickTheRecommendedCourses() throws Exception {
        AuthApiStandInTest.StandIn.Answer before = answer();
        StudentAppApi.getPrefer(context, token, before);
        assertTrue(before.ok().common.get(0).list.get(0).selected);
        AuthApiStandInTest.StandIn.Answer set = answer();
        StudentAppApi.setPrefer(context, token, "28", "58", set);
        set.ok();

        AuthApiStandInTest.StandIn.Answer after = answer();
        StudentAppApi.getPrefer(context, token, after);
        assertFalse(after.ok().common.get(0).list.get(0).selected);
        assertEquals("书法", after.ok().more.list.get(0).name);
        AuthApiStandInTest.StandIn.Answer head = answer();
        StudentAppApi.coursePrefer(context, token, null, head);
        assertEquals("钢琴", head.ok().user_role_prefer.prefer[0].name);
        AuthApiStandInTest.StandIn.Answer courses = answer();
        StudentAppApi.recommendCoursePrefer(context, token, null, "1", courses);
        assertEquals("钢琴考级视频课", courses.ok().course_prefer_list.get(0).nameInfo);
        assertEquals(1, courses.ok().course_prefer_list.size());

        AuthApiStandInTest.StandIn.Answer unknown = answer();
        StudentAppApi.setPrefer(context, token, "999", null, unknown);
        assertEquals(8002, unknown.failure());
    }

    @Test
    public void homePagesFollowTheCityAndTheSelection() throws Exception {
        AuthApiStandInTest.StandIn.Answer index = answer();
        StudentAppApi.getStudentIndexData(context, token, "121.47", "31.23", null, index);
        assertEquals("上海", index.ok().city.name);
        assertEquals("数学", index.ok().category.get(0).name);
        AuthApiStandInTest.StandIn.Answer b = answer();
        StudentAppApi.getStudentIndexDataB(context, token, null, null, "1", b);
        assertEquals("高中数学函数专题", b.ok().course_prefer_list.get(0).nameInfo);
        AuthApiStandInTest.StandIn.Answer classify = answer();
        StudentAppApi.getStudentIndexClassifyData(context, token, null, null, "1", "1", classify);
        ResultDataModel blocks = classify.ok();
        assertEquals("category", blocks.index_data_list.get(0).tag);
        assertEquals("数学", blocks.index_data_list.get(1).title);
        assertEquals(1, blocks.has_more);
        AuthApiStandInTest.StandIn.Answer selection = answer();
        StudentAppApi.getStudentIndexJingxuan(context, token, null, null, "1", "1", "2", null, selection);
        IndexClassifyModel chosen = selection.ok().index_jingxuan_list;
        assertEquals("雅思口语7分班", chosen.list.get(0).course_name);
        assertEquals("班课", chosen.courseFilter.get(0).name);

        AuthApiStandInTest.StandIn.Answer unknown = answer();
        StudentAppApi.getStudentIndexData(context, token, null, null, "99", unknown);
        assertEquals(5004, unknown.failure());
    }

    @Test
    public void discoveryRanksAndVideoCourses() throws Exception {
        AuthApiStandInTest.StandIn.Answer discover = answer();
        StudentAppApi.discover(context, token, null, discover);
        assertFalse(discover.ok().has_checkin);
        AuthApiStandInTest.StandIn.Answer rank = answer();
        StudentAppApi.discoverrank(context, token, "6", "3", rank);
        IndexClassifyModel free = (IndexClassifyModel) rank.await().result;
        assertEquals("免费课程榜", free.name);
        assertEquals("初中数学免费试听课", free.list.get(0).course_name);
        AuthApiStandInTest.StandIn.Answer freeVideos = answer();
        StudentAppApi.getVideoRank(context, token, "1", freeVideos);
        assertEquals("小学英语自然拼读", freeVideos.ok().hot_video_list.get(0).nameInfo);
        AuthApiStandInTest.StandIn.Answer online = answer();
        StudentAppApi.getOnlineLearning(context, token, "1", null, null, online);
        assertEquals(3, online.ok().recommend.list.size());
        assertEquals("数学", online.ok().category.get(0).name);
        assertEquals("钢琴考级视频课", online.ok().hot_course.list.get(0).nameInfo);

        AuthApiStandInTest.StandIn.Answer unknown = answer();
        StudentAppApi.discoverrank(context, token, "9", "1", unknown);
        assertEquals(9106, unknown.failure());
    }

    @Test
    public void lessonsLiveHallTopicsAndStartPages() throws Exception {
        AuthApiStandInTest.StandIn.Answer coming = answer();
        StudentAppApi.getFutureAndProcessingCoursesList(context, token, coming);
        assertEquals("高中数学函数专题", coming.ok().course_list.get(0).course_name);
        AuthApiStandInTest.StandIn.Answer hall = answer();
        StudentAppApi.getLiveHall(context, token, "2099-01-06", "0", null, "1", hall);
        assertEquals("高中数学函数专题", hall.ok().live_today.list.get(0).nameInfo);
        AuthApiStandInTest.StandIn.Answer today = answer();
        StudentAppApi.getLiveToday(context, token, "free", hall.ok().live_today.beg_time, "1", today);
        assertEquals(0, today.ok().live_today.list.size());
        AuthApiStandInTest.StandIn.Answer topics = answer();
        StudentAppApi.getTopicList(context, token, "1", topics);
        assertEquals("寒假数学提分", topics.ok().topic_list.get(0).title);
        AuthApiStandInTest.StandIn.Answer start = answer();
        StudentAppApi.getSpetialStartPage(context, token, "gsx://start/winter", start);
        assertEquals("寒假特训营", start.ok().start_page_list[0].title);

        AuthApiStandInTest.StandIn.Answer past = answer();
        StudentAppApi.getSpetialStartPage(context, token, "gsx://start/autumn", past);
        assertEquals(0, past.ok().start_page_list.length);
    }

    @Test
    public void profileSettingsAndInviteCode() throws Exception {
        AuthApiStandInTest.StandIn.Answer saved = answer();
        StudentAppApi.updateStudentInfo(context, token, "林雨", "雨雨", "2010-05-01", "0", "北京海淀", "900001", saved);
        assertEquals(100, saved.ok().user.profile_integrity);
        assertTrue(saved.ok().user.has_integral);
        AuthApiStandInTest.StandIn.Answer read = answer();
        StudentAppApi.updateStudentInfo(context, token, null, null, null, null, null, null, read);
        assertEquals("雨雨", read.ok().user.nickname);
        assertFalse(read.ok().user.user_info_auth.is_realname_edit);
        AuthApiStandInTest.StandIn.Answer config = answer();
        StudentAppApi.setConfig(context, token, "1", null, config);
        config.ok();
        AuthApiStandInTest.StandIn.Answer centre = answer();
        StudentAppApi.getStudentInfo(context, token, centre);
        assertEquals("1", centre.ok().user.config.nodisturb);

        AuthApiStandInTest.StandIn.Answer invite = answer();
        StudentAppApi.useInviteCode(context, token, "MING2026", invite);
        invite.ok();
        AuthApiStandInTest.StandIn.Answer coupons = answer();
        StudentFundCenterApi.getCoupon(context, token, "1", null, coupons);
        assertTrue(coupons.ok().coupon_list.stream().anyMatch(c -> "好友邀请礼".equals(c.coupon_name)));
        AuthApiStandInTest.StandIn.Answer again = answer();
        StudentAppApi.useInviteCode(context, token, "MING2026", again);
        assertEquals(7003, again.failure());
        AuthApiStandInTest.StandIn.Answer badSex = answer();
        StudentAppApi.updateStudentInfo(context, token, null, null, null, "2", null, null, badSex);
        assertEquals(3002, badSex.failure());
    }
}
