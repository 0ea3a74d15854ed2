package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dralania.student.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The live hall (router): its tabs come from the server; search opens the course search; without them, no-network. */
@RunWith(RobolectricTestRunner.class)
public class NewLiveHallActivityTest {

    private FakeServer server;
    /** Destroyed after each test: the screen registers on the app-wide EventBus. */
    private ActivityController<NewLiveHallActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.destroy();
        }
        server.shutdown();
    }

    @Test
    public void failedTabsShowNoNetworkAndSearchOpensCourseSearch() throws Exception {
        server.replies.put("api/get_live_navigate", "{\"code\":0,\"message\":\"busy\"}");
        NewLiveHallActivity activity = (controller = Robolectric.buildActivity(NewLiveHallActivity.class).setup()).get();
        final View noNet = activity.findViewById(R.id.activity_new_livehall_noNetWorkView);
        FakeServer.await(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.activity_new_livehall_viewpager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_new_livehall_tabstrip).getVisibility());

        activity.findViewById(R.id.activity_new_livehall_search).performClick();
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSearchHistorySuggestionActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(NewSearchHistorySuggestionActivity.SEARCH_COURSE, search.getIntExtra("SEARCH_TYPE", -1));
        assertEquals("3", search.getStringExtra("SEARCH_LESSON_WAY"));

        activity.findViewById(R.id.activity_new_livehall_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tomorrowChosenBeforeTheTabsLoadListsTomorrowsLessons() throws Exception {
        server.replies.put("api/get_live_navigate", "{\"code\":0,\"message\":\"busy\"}");
        NewLiveHallActivity activity = (controller = Robolectric.buildActivity(NewLiveHallActivity.class).setup()).get();
        final View noNet = activity.findViewById(R.id.activity_new_livehall_noNetWorkView);
        FakeServer.await(() -> noNet.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.activity_new_livehall_btn_tomorrow).performClick();

        long today = 1798732800000L;
        server.replies.put("api/get_live_navigate", "{\"code\":1,\"message\":\"ok\",\"result\":{\"beg_time\":\"" + today
                + "\",\"navigate\":[{\"role_id\":\"1\",\"name\":\"全部\",\"selected\":\"1\",\"statistic\":\"all\"}]}}");
        // unanswered, so the page asks for its first day only
        server.replies.put("api/live_hall", "{\"code\":0,\"message\":\"busy\"}");
        noNet.performClick();
        FakeServer.await(() -> server.call("api/live_hall") != null);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(today + 24 * 60 * 60 * 1000));
        assertEquals(tomorrow, server.call("api/live_hall").get("date_time"));
    }

    @Test
    public void aPageWhoseFirstLoadFailedShowsItsListAfterTheRetry() throws Exception {
        server.replies.put("api/get_live_navigate", "{\"code\":1,\"message\":\"ok\",\"result\":{\"beg_time\":\"1798732800000\","
                + "\"navigate\":[{\"role_id\":\"1\",\"name\":\"全部\",\"selected\":\"1\",\"statistic\":\"all\"}]}}");
        server.replies.put("api/live_hall", "{\"code\":0,\"message\":\"busy\"}");
        NewLiveHallActivity activity = (controller = Robolectric.buildActivity(NewLiveHallActivity.class).setup()).get();
        // code 0: the page's list area gives way to its no-network view
        FakeServer.await(() -> activity.findViewById(R.id.fragment_new_live_hall_refreshView) != null
                && activity.findViewById(R.id.fragment_new_live_hall_refreshView).getVisibility() == View.GONE);

        server.replies.put("api/live_hall", "{\"code\":1,\"message\":\"ok\",\"result\":{\"live_today\":{\"list\":[],\"has_more\":1,\"next_cursor\":\"2\"}}}");
        final View noNet = activity.findViewById(R.id.fragment_new_live_hall_noNetWorkView);
        noNet.performClick();
        FakeServer.await(() -> noNet.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_new_live_hall_refreshView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_new_live_hall_list).getVisibility());
    }
}
