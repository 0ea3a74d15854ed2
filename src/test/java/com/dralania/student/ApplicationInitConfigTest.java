package com.dralania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.baijiahulian.news.NewsManager;
import com.talrolor.xxtt.XXTT_SKDKMainActivity;
import com.valravia.plugins.share.application.ShareAppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start-up work hooks the embedded news and share modules into the app, then counts the app as started. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationInitConfigTest {

    @Test
    public void initHooksTheModules() throws Exception {
        MyApplication app = MyApplication.getInstance();
        new ApplicationInitConfig(app);
        for (int i = 0; i < 100 && !app.isAppHasInit(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(app.isAppHasInit());
        assertTrue(NewsManager.getInstance().getNewsInterface() instanceof NewsInterfaceImpl);
        assertTrue(ShareAppContext.getInstance().getShareHandler() instanceof ShareCompatImpl);

        // The router's news address opens the news module, which refuses to open before its init.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        BJActionUtil.sendToTarget(screen, "bjhlstudent://o.c?a=article");
        assertEquals(XXTT_SKDKMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
