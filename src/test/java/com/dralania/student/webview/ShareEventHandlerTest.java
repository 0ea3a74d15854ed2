package com.dralania.student.webview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing a page to a platform: the platform's answer comes back as a toast (no platform is installed here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareEventHandlerTest {

    @Test
    public void shareToUnavailablePlatformFails() {
        ShareEventHandler handler = new ShareEventHandler(RuntimeEnvironment.getApplication(), null);
        handler.showShare(0, "Course", "A good course", "https://m.tutorapp.example/c/1", "");
        ShadowLooper.idleMainLooper();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        handler.showShare(3, "Course", "A good course", "https://m.tutorapp.example/c/1", "https://m.tutorapp.example/c/1.png");
        ShadowLooper.idleMainLooper();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
