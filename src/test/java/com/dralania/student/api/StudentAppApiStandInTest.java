package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ClassTableModel;
import com.dralania.student.model.MainTabCourseListMode;
import com.dralania.student.model.ResultDataModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** What the main screen, its tabs (home, classroom, mine) and the timetable load, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StudentAppApiStandInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void startDataOfASignedInStudent() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        String token = AuthApiStandInTest.StandIn.signIn(context);

        AuthApiStandInTest.StandIn.Answer config = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getSyncConfig(context, token, null, config);
        assertEquals(Constants.BASE_ORG_URL, config.ok().org.base_detail_url);

        AuthApiStandInTest.StandIn.Answer mine = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getStudentInfo(context, token, mine);
        ResultDataModel info = mine.ok();
        assertEquals("13800000001", info.user.mobile);
        assertEquals(0, info.order_tab.t2.count); // 待预约: she has no one-to-one order to book
        assertEquals("bjhlstudent://o.c?a=student_info", info.user.student_home_page); // the avatar opens the profile

        AuthApiStandInTest.StandIn.Answer lessons = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getFutureAndProcessingCourses(context, token, lessons);
        assertEquals(600 * 1000, lessons.ok().interval); // ms, as MainActivity hands it to AlarmManager

        final MainTabCourseListMode[] classroom = new MainTabCourseListMode[1];
        CourseTimeTableApi.getCourseList(context, "8", 1, 0, 0, new ApiListener<MainTabCourseListMode>() {
            public void onSuccess(MainTabCourseListMode result, String source) { classroom[0] = result; }

            public void onFailed(int code, String message) { throw new AssertionError(code); }
        });
        for (int i = 0; i < 500 && classroom[0] == null; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(710002, classroom[0].items.get(0).timetableId);
        assertEquals(0, classroom[0].items.get(0).isFinish);
        assertEquals(1, classroom[0].items.get(1).isFinish);

        final List<List<ClassTableModel>> week = new ArrayList<>();
        CourseTimeTableApi.getStudentSchedule2(context, token, "2099-01-05", "2099-01-11", new ApiListener<List<ClassTableModel>>() {
            public void onSuccess(List<ClassTableModel> result, String source) { week.add(result); }

            public void onFailed(int code, String message) { throw new AssertionError(code); }
        });
        for (int i = 0; i < 500 && week.isEmpty(); i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals("2099-01-06", week.get(0).get(1).date);
        assertEquals("高中数学函数专题", week.get(0).get(1).schdules.get(0).rightArea.courseName);
        AuthApiStandInTest.StandIn.Answer days = new AuthApiStandInTest.StandIn.Answer();
        CourseTimeTableApi.getStudentCourseInfo(context, token, "2026-11-01", "2026-12-31", days);
        ResultDataModel timetable = days.ok();
        assertEquals("1", timetable.has_lesson);
        assertEquals("2026-11-21", timetable.schedule_list[0].date);
        assertEquals("初中数学免费试听课", timetable.schedule_list[0].morning[0].course_name);
        assertEquals("高中数学函数专题", timetable.schedule_list[1].night[0].course_name);
    }

    @Test
    public void recentChatsGroupAndTheCheckBeforeAChat() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        String token = AuthApiStandInTest.StandIn.signIn(context);

        AuthApiStandInTest.StandIn.Answer contacts = new AuthApiStandInTest.StandIn.Answer();
        IMApi.getRecentContacts(context, token, contacts);
        assertEquals("王建国", contacts.ok().data.get(0).user_name);

        AuthApiStandInTest.StandIn.Answer group = new AuthApiStandInTest.StandIn.Answer();
        IMApi.getGroupDetail(context, token, "500100", group);
        assertEquals("高中数学函数专题群", group.ok().im_group_detail.groupname);
        assertEquals("王建国", group.ok().im_group_teacher.get(0).user_name);
        assertEquals(2, group.ok().im_group_members.size());

        AuthApiStandInTest.StandIn.Answer permit = new AuthApiStandInTest.StandIn.Answer();
        IMApi.permitChat(context, token, "200002", "0", permit);
        permit.ok();
        AuthApiStandInTest.StandIn.Answer nobody = new AuthApiStandInTest.StandIn.Answer();
        IMApi.permitChat(context, token, "999", "0", nobody);
        assertEquals(5003, nobody.failure());
    }

    @Test
    public void homePageShowsTheCatalogueAndLoadsMore() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        AuthApiStandInTest.StandIn.Answer home = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getStudentIndexV1ClassifyData(context, home);
        ResultDataModel page = home.ok();
        assertEquals("数学", page.categories.get(0).name);
        assertEquals("北京", page.city.name);
        AuthApiStandInTest.StandIn.Answer cities = new AuthApiStandInTest.StandIn.Answer();
        AreaApi.getCityList(context, null, cities);
        assertEquals("上海", cities.ok().cityList.S.get(0).name);
        AuthApiStandInTest.StandIn.Answer here = new AuthApiStandInTest.StandIn.Answer();
        AreaApi.getCurrentCity(context, null, "31.2", "121.5", here);
        assertEquals("2", here.ok().current_city.id);
        assertEquals("300004", page.good_classes.get(0).number);
        assertEquals("bjhlstudent://o.c?a=video_course&number=300004", page.good_classes.get(0).detail_url_app);

        AuthApiStandInTest.StandIn.Answer news = new AuthApiStandInTest.StandIn.Answer();
        NewsApi.getNews(context, null, null, "2", news);
        assertEquals("寒假学习计划怎么定", news.ok().article_list.get(0).headline);
        assertEquals(1, news.ok().has_more);
        AuthApiStandInTest.StandIn.Answer moreNews = new AuthApiStandInTest.StandIn.Answer();
        NewsApi.getNews(context, null, "7001,7002,7003,7005,7007", "2", moreNews);
        assertEquals("7008", moreNews.ok().article_list.get(0).article_number);
        assertEquals(0, moreNews.ok().has_more);

        final com.dralania.student.model.GoodCourseModel[] more = new com.dralania.student.model.GoodCourseModel[1];
        GoodCourseApi.getGoodCourse(context, null, null, "home", 10, page.good_classes_record, new ApiListener() {
            public void onSuccess(Object result, String source) { more[0] = (com.dralania.student.model.GoodCourseModel) result; }

            public void onFailed(int code, String message) { throw new AssertionError(code); }
        });
        for (int i = 0; i < 500 && more[0] == null; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // no course type is the app's no condition (video and live): the fifth, not the offline class course
        assertEquals(1, more[0].courses.size());
        assertEquals("5", more[0].record);
    }
}
