package com.dralania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dralania.student.activity.LauncherActivity;
import com.dralania.student.activity.NewGuideActivity;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.NewGuideThreeV1Fragment;
import com.dralania.student.main.MainActivity;
import com.dralania.student.util.AppCacheHolder;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** The program's first start against the server stand-in: the launcher, the guide's pages, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
        Constants.initConfig(Constants.APP_CONFIG_STATUS_TEST);
        firstStart();
    }

    @After
    public void stopServer() {
        server.stop();
        firstStart();
    }

    /** The cache is a static store that outlives each test's application: a start leaves its mark for the next test. */
    private static void firstStart() {
        AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication()).saveUserProperties(null);
    }

    /** The next screen the app opens, while its delays pass and its requests are answered. */
    private static Intent next(Activity screen) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void launcherLeadsThroughTheGuideToTheTabs() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent guide = next(launcher.get());
        assertEquals(NewGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        launcher.destroy();

        NewGuideActivity pages = Robolectric.buildActivity(NewGuideActivity.class, guide).setup().get();
        for (Fragment page : pages.getSupportFragmentManager().getFragments()) {
            if (page instanceof NewGuideThreeV1Fragment) {
                page.getView().findViewById(R.id.fragment_guide_v1_btn_enter).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), next(pages).getComponent().getClassName());
        assertTrue(pages.isFinishing());
    }
}
