package com.dralania.student.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baijiahulian.common.push.BJPlatformType;
import com.baijiahulian.common.push.BJPushMessage;
import com.dralania.student.ActivityController;
import com.dralania.student.activity.HotVideoCourseActivity;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.webview.MyWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message names a screen (app address or web page); showing it and tapping it lead there. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    @Before
    public void deviceAgent() {
        // A device always has it; every request sends it as User-Agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    /** The taps come while the app runs: started as the launcher starts it, and in front. */
    @Before
    public void appRunning() throws Exception {
        StandInScreens.appStarted();
    }

    private static Intent tap(String url) {
        return new Intent().putExtra("url", url).putExtra("platform", "1").putExtra("cc", "c1");
    }

    @Test
    public void tapOpensTheScreenTheMessageNames() {
        Application app = RuntimeEnvironment.getApplication();
        new MyPushOnClickReceiver().onReceive(app, tap("bjhlstudent://o.c?a=video_rank&type=2"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HotVideoCourseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("type"));
    }

    @Test
    public void tapOnWebAddressOpensItInTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        new MyPushOnClickReceiver().onReceive(app, tap("https://m.tutoring.example/topic?id=3"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://m.tutoring.example/topic?id=3", started.getStringExtra("URL"));
    }

    @Test
    public void messageWithNoScreenInFrontIsShownAsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        BJPushMessage message = new BJPushMessage();
        message.type = BJPushMessage.MessageType.PassThrough;
        message.platform = BJPlatformType.Baidu;
        message.message = "{\"title\":\"t\",\"description\":\"d\",\"custom_content\":{\"s\":\"bjhlstudent://o.c?a=video\",\"cc\":\"c\"}}";
        // Screens of earlier tests that were never closed stay in the app's static list.
        while (ActivityController.getTop() != null) {
            ActivityController.remove(ActivityController.getTop());
        }
        BJSPushManager.getInstance().handleMessage(app, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
