package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.main.MainActivity;
import com.dralania.student.util.AppCacheHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The launcher: its splash, then the guide on a first start, or the tabs with the link it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private FakeServer server;
    /** Destroyed after each test: the screen registers on the app-wide EventBus. */
    private ActivityController<LauncherActivity> controller;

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

    private static Intent next(final LauncherActivity activity) throws Exception {
        final ShadowActivity shadow = Shadows.shadowOf(activity);
        FakeServer.await(() -> activity.isFinishing());
        return shadow.getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheSplashThenTheGuide() throws Exception {
        LauncherActivity activity = (controller = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup()).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_welcome_ll_normalContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_welcome_rl_activeContainer).getVisibility());

        Intent next = next(activity);
        assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void linkOpensTheTabsWithIt() throws Exception {
        AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication()).saveUserProperties("1");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bjhlstudent://o.c?a=student_se_me"));
        LauncherActivity activity = (controller = Robolectric.buildActivity(LauncherActivity.class, link).setup()).get();

        Intent next = next(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bjhlstudent://o.c?a=student_se_me", next.getStringExtra("WEB_INTENT"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
