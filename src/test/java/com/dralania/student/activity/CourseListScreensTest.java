package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.model.IndexClassifyItemModel;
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
 * live lessons (LiveTodayActivity), and the way into a live room (EnterRoomActivity); the 发现 tab's rankings.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseListScreensTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    /** The first screen's 好课推荐 → 更多: the channels, and the 推荐 page's video and live courses, each card with its subject, plan and sales. */
    @Test
    public void goodCoursesMoreShowsTheChannelsAndTheVideoAndLiveCourses() throws Exception {
        MainActivity main = screens.open(MainActivity.class);
        final ListView home = (ListView) main.findViewById(R.id.fragment_index_new_listView);
        final View[] more = new View[1];
        StandInScreenRule.await(() -> {
            for (int i = 0; more[0] == null && home.getAdapter() != null && i < home.getAdapter().getCount(); i++) {
                View top = home.getAdapter().getView(i, null, home).findViewById(R.id.item_good_lesson_recommend_more_container);
                more[0] = top != null && top.getVisibility() == View.VISIBLE ? top : null;
            }
            return more[0] != null;
        });
        more[0].findViewById(R.id.item_good_lesson_recommend_ll_more).performClick();
        GoodCoursesActivity activity = screens.open(GoodCoursesActivity.class, Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("好课推荐", ((TextView) activity.findViewById(R.id.good_course_recommendation_title)).getText().toString());
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_good_course_viewpager);
        StandInScreenRule.await(() -> pager.getAdapter() != null);
        // "3,8" (video or live): the piano video course and the class courses held online (live), so 推荐, 数学, 英语 and 钢琴.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("数学", pager.getAdapter().getPageTitle(1).toString());
        final ListView list = (ListView) pager.findViewById(R.id.fragment_good_course_list);
        StandInScreenRule.await(() -> StandInScreenRule.rows(list) != null);
        // the page asks with no course type, the app's no condition: five courses, not the offline class course 小学奥数思维训练
        assertEquals(5, StandInScreenRule.rows(list).getCount());
        View first = StandInScreenRule.rows(list).getView(0, null, list);
        assertEquals("钢琴考级视频课", StandInScreenRule.text(first, R.id.item_good_course_course_name));
        assertEquals("钢琴 | 1节课", StandInScreenRule.text(first, R.id.item_good_course_course_plan));
        assertEquals("1人已购买", StandInScreenRule.text(first, R.id.item_good_course_course_number));
        // 高中数学函数专题, a class course held online, is tagged live
        View live = StandInScreenRule.rows(list).getView(1, null, list);
        assertEquals(View.VISIBLE, live.findViewById(R.id.tag_live_course).getVisibility());
        assertEquals("数学 | 8课时 · 小班", StandInScreenRule.text(live, R.id.item_good_course_course_plan));
    }

    /** 好课推荐 with the server out of reach: no channels come, and a tap on the course-type filter leaves the screen as it is. */
    @Test
    public void goodCoursesTypeFilterBeforeAnyChannelKeepsTheScreen() throws Exception {
        screens.server.stop();
        GoodCoursesActivity activity = screens.open(GoodCoursesActivity.class, "dsrc", GoodCoursesActivity.COURSE_DSRC_GOOD_COURSE);
        StandInScreenRule.await(() -> activity.findViewById(R.id.activity_good_course_noNetWorkView).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.good_course_type_filter).performClick();
        assertEquals(false, activity.isFinishing());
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

    /** 发现's rankings: the selectors show their words; 免费课程 and 周榜 switch the list and light up. */
    @Test
    public void discoveryRankingSelectorsSwitchTheList() throws Exception {
        MainActivity main = screens.open(MainActivity.class);
        main.findViewById(R.id.activity_main_discover_container).performClick();
        StandInScreenRule.await(() -> main.findViewById(R.id.fragment_discovery_list_title) != null
                && "畅销课程榜".equals(ScreensRule.text(main, R.id.fragment_discovery_list_title)));
        final ListView list = (ListView) main.findViewById(R.id.fragment_discovery_top_list);
        assertTrue(ScreensRule.tap(list, "免费课程"));
        StandInScreenRule.await(() -> "免费课程榜".equals(ScreensRule.text(main, R.id.fragment_discovery_list_title)));
        assertEquals(1, StandInScreenRule.rows(list).getCount());
        assertEquals("初中数学免费试听课", ((IndexClassifyItemModel) StandInScreenRule.rows(list).getItem(0)).course_name);
        final TextView week = (TextView) main.findViewById(R.id.fragment_discovery_week_txt);
        int orange = main.getResources().getColor(R.color.orange_600_n);
        assertTrue(ScreensRule.tap(list, "周榜"));
        StandInScreenRule.await(() -> week.getCurrentTextColor() == orange);
        assertEquals(orange, ((TextView) main.findViewById(R.id.fragment_discovery_sell_free_txt)).getCurrentTextColor());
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

    /** The video home lists the video courses, the seed's video.courses (300101, 300102) too: under 在线学习 best first, and in 热门课程's strip. */
    @Test
    public void videoHomeListsAllTheVideoCourses() throws Exception {
        HomeVideoActivity home = screens.open(HomeVideoActivity.class);
        final ListView list = (ListView) home.findViewById(R.id.fragment_video_listview);
        StandInScreenRule.await(() -> StandInScreenRule.rows(list) != null && StandInScreenRule.rows(list).getCount() > 0);
        String[] best = {"钢琴考级视频课", "高中数学函数专题·直播回放", "小学英语自然拼读"};
        assertEquals(best.length, StandInScreenRule.rows(list).getCount());
        LinearLayout hot = (LinearLayout) home.findViewById(R.id.view_video_fragment_head_hotcourse_container);
        assertTrue(hot.isShown());
        assertEquals(best.length, hot.getChildCount());
        assertEquals("热门课程", StandInScreenRule.text(home, R.id.view_video_fragment_head_hotcourse_title));
        assertEquals("在线学习", StandInScreenRule.text(home, R.id.view_video_fragment_head_list_title));
        for (int i = 0; i < best.length; i++) {
            assertEquals(best[i], StandInScreenRule.text(StandInScreenRule.rows(list).getView(i, null, list), R.id.item_adapter_hotvideo_title));
            assertEquals(best[i], StandInScreenRule.text(hot.getChildAt(i), R.id.item_videofragment_head_horizontallist_txt));
        }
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
