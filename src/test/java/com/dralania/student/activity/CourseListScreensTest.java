package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.model.GoodCourseModel;
import com.dralania.student.main.MainActivity;
import com.dralania.student.video.VideoCourseDetailBJActivity;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The courses opened from the home page: 好课推荐 (GoodCoursesActivity), 视频排行榜 (HotVideoCourseActivity), the live halls (LiveHallActivity, NewLiveHallActivity), today's
 * live lessons (LiveTodayActivity), and the way into a live room (EnterRoomActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListScreensTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void goodCoursesShowTheChannelsAndTheRecommendedPageListsEveryCourse() throws Exception {
        GoodCoursesActivity activity = screens.open(GoodCoursesActivity.class, "dsrc", GoodCoursesActivity.COURSE_DSRC_GOOD_COURSE);
        assertEquals("好课推荐", ((TextView) activity.findViewById(R.id.good_course_recommendation_title)).getText().toString());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_good_course_viewpager);
        StandInScreenRule.await(() -> pager.getAdapter() != null);
        // "3,8" (video or live): the piano video course and the class courses held online (live), so 推荐, 数学, 英语 and 钢琴.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("数学", pager.getAdapter().getPageTitle(1).toString());
        final ListView list = (ListView) pager.findViewById(R.id.fragment_good_course_list);
        StandInScreenRule.await(() -> StandInScreenRule.rows(list) != null);
        assertEquals(6, StandInScreenRule.rows(list).getCount());
        assertEquals("钢琴考级视频课", ((GoodCourseModel.Course) StandInScreenRule.rows(list).getItem(0)).name);
        // 高中数学函数专题, a class course held online, is tagged live
        assertEquals(View.VISIBLE, StandInScreenRule.rows(list).getView(1, null, list).findViewById(R.id.tag_live_course).getVisibility());
    }

    /** The first screen's 好课推荐: a class course held online is labelled 直播课, and a tap opens its course page. */
    @Test
    public void homeGoodCoursesLabelALiveClassCourseAndOpenIt() throws Exception {
        MainActivity main = screens.open(MainActivity.class);
        final ListView list = (ListView) main.findViewById(R.id.fragment_index_new_listView);
        final View[] row = new View[1];
        StandInScreenRule.await(() -> {
            for (int i = 0; row[0] == null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                TextView name = (TextView) v.findViewById(R.id.item_good_lesson_recommend_name);
                row[0] = name != null && "高中数学函数专题".equals(name.getText().toString()) ? v : null;
            }
            return row[0] != null;
        });
        assertEquals("直播课", ((TextView) row[0].findViewById(R.id.item_good_lesson_recommend_type)).getText().toString());
        row[0].findViewById(R.id.item_good_lesson_recommend).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("300001", next.getStringExtra("course_id"));
    }

    @Test
    public void liveHallLabelsTheNextDaysFromTheServersToday() throws Exception {
        LiveHallActivity activity = screens.open(LiveHallActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_live_hall_view_pager);
        StandInScreenRule.await(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        String tomorrow = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(tomorrow, ((TextView) activity.findViewById(R.id.activity_livehall_date2)).getText().toString());
    }

    @Test
    public void newLiveHallShowsAPageForEachOfTheServersTabs() throws Exception {
        NewLiveHallActivity activity = screens.open(NewLiveHallActivity.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_new_livehall_viewpager);
        StandInScreenRule.await(() -> pager.getAdapter() != null);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void enteringTheLiveRoomOfACourseNotBoughtOpensItsPayPage() throws Exception {
        // 周明 has no order of 300001 (room 5100001, no trial minutes).
        StandIn.signIn(screens.context, "13800000002", "zhou123456");
        EnterRoomActivity activity = screens.open(EnterRoomActivity.class, "room_id", "5100001");
        StandInScreenRule.await(activity::isFinishing);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("URL").endsWith("/m/pay?course_number=300001"));
    }

    /** 视频排行榜, opened by the video home's ranking entry: the free and the paid video courses, each page's rows laid out on screen, a row opening its course. */
    @Test
    public void videoRankListsTheFreeAndThePaidVideoCourses() throws Exception {
        HomeVideoActivity home = screens.open(HomeVideoActivity.class);
        StandInScreenRule.await(() -> home.findViewById(R.id.view_video_fragment_head_video_container) != null
                && home.findViewById(R.id.view_video_fragment_head_video_container).isShown());
        assertEquals("视频排行榜", StandInScreenRule.text(home, R.id.view_video_fragment_head_video_title));
        home.findViewById(R.id.view_video_fragment_head_video_container).performClick();
        HotVideoCourseActivity activity = screens.open(HotVideoCourseActivity.class, StandInScreenRule.awaitStarted(home));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_hotvideo_course_viewpager);
        String[] first = {"小学英语自然拼读", "钢琴考级视频课"};
        for (int page = 0; page < 2; page++) {
            final ListView list = (ListView) pager.getChildAt(page).findViewById(R.id.view_hot_video_course);
            StandInScreenRule.await(() -> list.getChildCount() > 0);
            assertEquals(first[page], ((TextView) list.getChildAt(0).findViewById(R.id.item_adapter_hotvideo_title)).getText().toString());
        }
        // the paid page's first row: its teacher and what it holds under its name; a tap opens that video course
        View row = ((ListView) pager.getChildAt(1).findViewById(R.id.view_hot_video_course)).getChildAt(0);
        assertEquals("赵琴", ((TextView) row.findViewById(R.id.item_adapter_hotvideo_price)).getText().toString());
        assertEquals("20节视频", ((TextView) row.findViewById(R.id.item_adapter_hotvideo_right)).getText().toString());
        row.findViewById(R.id.item_adapter_hotvideo_container).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCourseDetailBJActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("300004", next.getStringExtra(VideoCourseDetailBJActivity.EXTRA_VIDEO_COURSE_NUMBER));
    }

    @Test
    public void todaysLiveLessonsHaveAFreeAndAPaidPage() throws Exception {
        LiveTodayActivity activity = screens.open(LiveTodayActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_live_today_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        activity.findViewById(R.id.activity_live_today_segment_btn_pay).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The seed has no lesson today: both pages stay on their empty view once answered (the free page's
        // progress dialog closes).
        StandInScreenRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        for (int page = 0; page < 2; page++) {
            View view = pager.getChildAt(page);
            assertEquals(View.VISIBLE, view.findViewById(R.id.view_live_today_nodata_container).getVisibility());
        }
    }
}
