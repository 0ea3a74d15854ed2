package com.dralania.student.coursetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.R;
import com.dralania.student.activity.ScreensRule;
import com.dralania.student.activity.StandInScreenRule;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.main.MainActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** My courses: the timetable tab shows the course table, whose pager holds the weeks; the 学习 tab of a student with no course. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    private final ApiManager realClient = ClientHolder.client;

    @After
    public void restore() {
        ClientHolder.client = realClient;
    }

    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void onTheStandInACourseRowOpensItsTeacherAndCourseAndTheTableHasEveryDayOfTheWeek() throws Exception {
        MyCourseActivity activity = screens.open(MyCourseActivity.class);
        View row = StandInScreens.row((ListView) activity.findViewById(R.id.view_course_fragment_listView), 0);
        row.findViewById(R.id.item_course_fragment_left_container).performClick();
        Intent teacher = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherInfoActivityV2.class.getName(), teacher.getComponent().getClassName());
        assertEquals("200001", teacher.getStringExtra("user_id"));
        row.findViewById(R.id.item_course_fragment_right_container).performClick();
        assertEquals("300001", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("course_id"));

        activity.findViewById(R.id.activity_my_course_segment_btn_courseTable).performClick();
        // one row a day at least (a day without lessons has its empty row)
        StandInScreenRule.await(() -> {
            ListView days = (ListView) activity.findViewById(R.id.fragment_course_table_new_course);
            return days != null && days.getAdapter() != null && days.getAdapter().getCount() >= 7;
        });
    }

    /** A new student (no course yet), 学习 → 1对1: the empty tab's head 1对1大厅 opens the one-to-one hall. */
    @Test
    public void aNewStudentsEmptyOneToOneTabOpensTheHall() throws Exception {
        StandIn.Answer sent = new StandIn.Answer();
        AuthApi.getRegisterSMSCode(screens.context, "13900000079", null, null, sent);
        sent.ok();
        StandIn.Answer registered = new StandIn.Answer();
        AuthApi.studentRegister(screens.context, null, "13900000079", null, "new123456", screens.server.smsCode("13900000079"),
                null, null, null, null, null, registered);
        ResultDataModel student = registered.ok();
        UserHolderUtil.getUserHolder(screens.context).saveUser(student.user, student.auth_token, student.im_token);

        MainActivity main = screens.open(MainActivity.class);
        main.findViewById(R.id.activity_main_courseTimetable_container).performClick();
        StandInScreenRule.await(() -> ScreensRule.tap(main.getWindow().getDecorView(), "1对1"));
        StandInScreenRule.await(() -> main.findViewById(R.id.view_course_fragment_nodata_onevone) != null
                && main.findViewById(R.id.view_course_fragment_nodata_onevone).isShown());
        ViewGroup hall = (ViewGroup) main.findViewById(R.id.view_course_fragment_nodata_onevone);
        assertEquals("1对1大厅", ((TextView) hall.getChildAt(0)).getText().toString());
        hall.performClick();
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("URL").endsWith("/hall-student/list"));
    }

    /** 周明, 学习: his video course is not live (直播课 holds none); 1对1 lists his one-to-one order with its next lesson, and its name opens the order. */
    @Test
    public void oneToOneTabListsTheOneToOneOrderAndLiveNotTheVideoCourse() throws Exception {
        StandIn.signIn(screens.context, "13800000002", "zhou123456");
        MainActivity main = screens.open(MainActivity.class);
        main.findViewById(R.id.activity_main_courseTimetable_container).performClick();
        StandInScreenRule.await(() -> main.findViewById(R.id.view_course_fragment_listView) != null
                && main.findViewById(R.id.view_course_fragment_listView).getVisibility() == View.GONE);
        StandInScreenRule.await(() -> ScreensRule.tap(main.getWindow().getDecorView(), "1对1"));
        View row = StandInScreens.row((ListView) main.findViewById(R.id.view_course_fragment_listView), 0);
        assertEquals("小学英语一对一", StandInScreens.text(row, R.id.item_course_fragment_name));
        assertEquals("下节课 2099-01-08 19:00", StandInScreens.text(row, R.id.item_course_fragment_tips));
        row.findViewById(R.id.item_course_fragment_right_container).performClick();
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("URL").endsWith("/m/order/detail?purchase_id=400101"));
    }

    @Test
    public void timetableTabShowsTheWeeks() {
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                return null;
            }
        };
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        activity.findViewById(R.id.activity_my_course_segment_btn_courseTable).performClick();
        ShadowLooper.idleMainLooper();

        NewCourseTableFragment table = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCourseTableFragment) table = (NewCourseTableFragment) f;
        }
        assertTrue(table.isVisible());
        ViewPager weeks = (ViewPager) table.getView().findViewById(R.id.fragment_course_table_new_date_viewpager);
        assertTrue(weeks.getAdapter().getCount() > 1);
        assertEquals(NewCourseTableDateFragment.class,
                ((android.support.v4.app.FragmentPagerAdapter) weeks.getAdapter()).getItem(weeks.getCurrentItem()).getClass());
    }

    /** A tab whose first page does not come (the server out of reach) shows the no-network screen, not the last tab's courses. */
    @Test
    public void anotherTabWhoseFirstPageFailsShowsTheNoNetworkScreen() throws Exception {
        MyCourseActivity activity = screens.open(MyCourseActivity.class);
        StandInScreens.row((ListView) activity.findViewById(R.id.view_course_fragment_listView), 0);
        screens.server.stop();
        ScreensRule.tap(activity.getWindow().getDecorView(), "视频课");
        StandInScreenRule.await(() -> activity.findViewById(R.id.view_course_fragment_noNetContaienr).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.view_course_fragment_listView).getVisibility());
    }
}
