package com.dralania.student.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.activity.ScreensRule;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.common.Constants;
import com.dralania.student.common.StudentUrlConstant;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.classroom.ClassRoomFragment;
import com.dralania.student.main.indexv1.IndexV1Fragment;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs: each tab shows its page, keeps the others hidden and is highlighted. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ApiManager realClient = ClientHolder.client;

    /** The pages' requests stay unanswered: the tabs don't wait for them. */
    @Before
    public void quietNetwork() {
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                return null;
            }

            @Override
            public RequestCall get(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                return null;
            }
        };
    }

    @After
    public void restore() {
        ClientHolder.client = realClient;
    }

    private Fragment shown(MainActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsSwitchPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment index = shown(activity, IndexV1Fragment.class);
        assertTrue(index.isVisible());

        tap(activity, R.id.activity_main_courseTimetable_container);
        assertTrue(shown(activity, ClassRoomFragment.class).isVisible());
        assertTrue(index.isHidden());
        int orange = activity.getResources().getColor(R.color.orange_600_n);
        assertEquals(orange, ((TextView) activity.findViewById(R.id.activity_main_courseTimetable_container_txt)).getCurrentTextColor());

        tap(activity, R.id.activity_main_mine_container);
        assertTrue(shown(activity, MineFragment.class).isVisible());
        assertFalse(shown(activity, ClassRoomFragment.class).isVisible());

        tap(activity, R.id.activity_main_index_container);
        assertSame(index, shown(activity, IndexV1Fragment.class));
        assertTrue(index.isVisible());
        assertEquals(orange, ((TextView) activity.findViewById(R.id.activity_main_index_container_txt)).getCurrentTextColor());
    }

    @Test
    public void mineTabLeftBeforeItsSignedOutAnswerComesDoesNotCrash() {
        tabLeftBeforeItsAnswerComes(StudentUrlConstant.STUDENT_CENTER_INFO(), R.id.activity_main_mine_container,
                "{\"code\":1,\"message\":\"ok\",\"result\":{\"user\":{\"user_role\":\"\"}}}");
    }

    @Test
    public void discoveryLeftBeforeItsRankAnswerComesDoesNotCrash() {
        tabLeftBeforeItsAnswerComes(Constants.DISCOVER_RANK(), R.id.activity_main_discover_container,
                "{\"code\":1,\"message\":\"\",\"result\":{\"explore_rank_info\":{\"name\":\"畅销榜\",\"list\":[{\"title\":\"高考数学冲刺\"}]}}}");
    }

    /** Opens the tab, closes the screen before the tab's request to url is answered, then answers it. */
    private void tabLeftBeforeItsAnswerComes(final String url, int tab, String reply) {
        final List<AsyncHttpResponseHandler> answers = new ArrayList<AsyncHttpResponseHandler>();
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String requested, MyDebugParams params, AsyncHttpResponseHandler handler) {
                if (url.equals(requested)) {
                    answers.add(handler);
                }
                return null;
            }

            @Override
            public RequestCall get(Context context, String requested, MyDebugParams params, AsyncHttpResponseHandler handler) {
                return null;
            }
        };
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(screen.get(), tab);
        assertFalse(answers.isEmpty());
        screen.pause().stop().destroy();
        for (AsyncHttpResponseHandler answer : answers) {
            answer.onSuccess(0, null, reply.getBytes());
        }
        ShadowLooper.idleMainLooper();
    }

    /** The discover answer names the headline's article: after a tap on 头条, the next discover request sends it as read. */
    @Test
    public void headlineTapSendsItsArticleAsReadWithTheNextDiscover() {
        final List<String> sent = new ArrayList<String>();
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                if (Constants.DISCOVER().equals(url)) {
                    sent.add(params.getParamString());
                    handler.onSuccess(0, null, "{\"code\":1,\"message\":\"\",\"result\":{\"article_tips\":{\"md5\":\"a1b2c3\",\"summary\":\"新文章\"}}}".getBytes());
                } else if (Constants.DISCOVER_RANK().equals(url)) {
                    handler.onSuccess(0, null, "{\"code\":1,\"message\":\"\",\"result\":{\"explore_rank_info\":{\"name\":\"畅销榜\",\"list\":[{\"title\":\"高考数学冲刺\"}]}}}".getBytes());
                }
                return null;
            }

            @Override
            public RequestCall get(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                return null;
            }
        };
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        tap(screen.get(), R.id.activity_main_discover_container);
        tap(screen.get(), R.id.fragment_discovery_headline_container);
        screen.pause().resume();
        assertTrue(sent.get(sent.size() - 1).contains("md5=a1b2c3"));
    }

    @Test
    public void discoverAndOneToOneTabsShow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, R.id.activity_main_discover_container);
        assertTrue(shown(activity, DiscoveryFragment.class).isVisible());
        tap(activity, R.id.activity_main_1v1_container);
        assertTrue(shown(activity, OneToOneFragment.class).isVisible());
        assertTrue(shown(activity, DiscoveryFragment.class).isHidden());
    }

    /** The discovery tab's scan button (fragment_discovery_scan_img, main.DiscoveryFragment's) can be seen; signed out, it asks to sign in. */
    @Test
    public void discoveryScanButtonShowsAndAsksToSignInFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, R.id.activity_main_discover_container);
        View scan = activity.findViewById(R.id.fragment_discovery_scan_img);
        assertTrue(scan.isShown() && scan.getHeight() > 0);
        scan.performClick();
        assertEquals(NewLoginActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** 发现 on the stand-in, signed out: the head's 签到, 头条, 社区 and 问答 and the title bar's 消息 show; 消息 opens the messages. */
    @Test
    public void discoveryEntriesShowTheirWordsAndMessagesOpen() throws Exception {
        ScreensRule standIn = standInWithPictures();
        try {
            MainActivity activity = standIn.open(MainActivity.class, new Intent(standIn.context, MainActivity.class));
            tap(activity, R.id.activity_main_discover_container);
            final ListView list = (ListView) activity.findViewById(R.id.fragment_discovery_top_list);
            ScreensRule.await(() -> list.getChildCount() > 0);
            int[] entries = {R.id.fragment_discovery_signin_container, R.id.fragment_discovery_headline_container,
                    R.id.fragment_discovery_community_container, R.id.fragment_discovery_qa_container};
            String[] words = {"签到", "头条", "社区", "问答"};
            for (int i = 0; i < entries.length; i++) {
                ViewGroup entry = (ViewGroup) list.getChildAt(0).findViewById(entries[i]);
                assertTrue(words[i], entry.isShown() && entry.getHeight() > 0);
                assertEquals(words[i], ((TextView) entry.getChildAt(0)).getText().toString());
            }
            ViewGroup messages = (ViewGroup) activity.findViewById(R.id.fragment_discovery_titlebar_message_container);
            assertTrue(messages.isShown() && messages.getHeight() > 0);
            assertEquals("消息", messages.getChildAt(0).getContentDescription());
            messages.performClick();
            assertEquals(MessageActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            standIn.destroyScreens();
            standIn.server.stop();
        }
    }

    /** The home page kept from the last answer has a banner with a picture and no link: the banner shows it. */
    @Test
    public void homeBannerWithoutALinkShowsItsPicture() {
        Context context = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).build());
        }
        AppCacheHolder.getAppCacheHolder(context).saveKeyValueForTime(IndexV1Fragment.INDEX_V1_FRAGMENT_CACHE_KEY + Constants.VERSION,
                "{\"code\":1,\"result\":{\"search_bar\":{\"placeholder\":\"搜索老师、课程\"},\"city\":{\"id\":\"1\",\"name\":\"北京\"},"
                        + "\"banners\":[{\"event\":\"index_banner\",\"img_url\":\"http://127.0.0.1/m/banner/winter.jpg\"}]}}",
                AppCacheHolder.DAY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.view_index_new_gallery_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(pages.getChildAt(0).findViewById(R.id.view_index_v1_banner).isShown());
    }

    /** Signed in, the screen hears the polling's model broadcast: one with no model hides the quick entry. */
    @Test
    public void modelBroadcastWithoutAModelHidesTheQuickEntry() {
        UserModel student = new UserModel();
        student.number = "100001";
        UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).saveUser(student, "token-100001", "im-100001");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.sendBroadcast(new Intent("com.valravia.activity.modelService"));
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, activity.findViewById(R.id.activity_main_quickentry_view).getVisibility());
        } finally {
            UserHolderUtil.getUserHolder(RuntimeEnvironment.getApplication()).cancelUser();
        }
    }

    /** Home page B (main.index.IndexBFragment) on the stand-in: the list scrolled down past its head shows the back-to-top button. */
    @Test
    public void indexBListScrolledDownShowsBackToTop() throws Exception {
        ScreensRule standIn = standInWithPictures();
        try {
            MainActivity activity = standIn.open(MainActivity.class, new Intent(standIn.context, MainActivity.class));
            Fragment page = new com.dralania.student.main.index.IndexBFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            final ListView list = (ListView) page.getView().findViewById(R.id.fragment_index_b_listView);
            ScreensRule.await(() -> list.getCount() > 2);
            assertFalse(page.getView().findViewById(R.id.fragment_index_b_backToTop).isShown());
            list.setSelection(1);
            ShadowLooper.idleMainLooper();
            assertTrue(page.getView().findViewById(R.id.fragment_index_b_backToTop).isShown());
        } finally {
            standIn.destroyScreens();
            standIn.server.stop();
        }
    }

    /** The stand-in started for the real client, with the picture loader that the launcher's start-up makes before the rankings show their pictures. */
    private ScreensRule standInWithPictures() throws Exception {
        ClientHolder.client = realClient;
        ScreensRule standIn = new ScreensRule();
        standIn.start();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(standIn.context).build());
        }
        return standIn;
    }
}
