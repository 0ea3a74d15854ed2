package com.dralania.student.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.MainTabCourseListMode;
import com.dralania.student.model.ResultDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** What the main screen and the "mine" tab load at the start, from the server stand-in. */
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
        assertEquals(1, info.order_tab.t2.count);

        AuthApiStandInTest.StandIn.Answer lessons = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getFutureAndProcessingCourses(context, token, lessons);
        assertEquals(600, lessons.ok().interval);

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
    }

    @Test
    public void recentChatsAndTheCheckBeforeAChat() throws Exception {
        server = AuthApiStandInTest.StandIn.start(context);
        String token = AuthApiStandInTest.StandIn.signIn(context);

        AuthApiStandInTest.StandIn.Answer contacts = new AuthApiStandInTest.StandIn.Answer();
        IMApi.getRecentContacts(context, token, contacts);
        assertEquals("王建国", contacts.ok().data.get(0).user_name);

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
        assertEquals("300004", page.good_classes.get(0).number);

        final com.dralania.student.model.GoodCourseModel[] more = new com.dralania.student.model.GoodCourseModel[1];
        GoodCourseApi.getGoodCourse(context, null, null, "home", 10, page.good_classes_record, new ApiListener() {
            public void onSuccess(Object result, String source) { more[0] = (com.dralania.student.model.GoodCourseModel) result; }

            public void onFailed(int code, String message) { throw new AssertionError(code); }
        });
        for (int i = 0; i < 500 && more[0] == null; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(2, more[0].courses.size());
        assertEquals("6", more[0].record);
    }
}
