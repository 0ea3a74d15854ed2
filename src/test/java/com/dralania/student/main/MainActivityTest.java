package com.dralania.student.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.R;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.main.classroom.ClassRoomFragment;
import com.dralania.student.main.indexv1.IndexV1Fragment;
import com.dralania.student.util.MyDebugParams;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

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
    public void discoverAndOneToOneTabsShow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, R.id.activity_main_discover_container);
        assertTrue(shown(activity, DiscoveryFragment.class).isVisible());
        tap(activity, R.id.activity_main_1v1_container);
        assertTrue(shown(activity, OneToOneFragment.class).isVisible());
        assertTrue(shown(activity, DiscoveryFragment.class).isHidden());
    }

    /** The discovery tab's scan button (fragment_discovery_scan_img, this copy's) can be seen; signed out, it asks to sign in. */
    @Test
    public void discoveryScanButtonShowsAndAsksToSignInFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, R.id.activity_main_discover_container);
        View scan = activity.findViewById(R.id.fragment_discovery_scan_img);
        assertTrue(scan.isShown() && scan.getHeight() > 0);
        scan.performClick();
        assertEquals(NewLoginActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
