package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;

import com.dralania.student.MyApplication;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The welcome page, as a push tapped while the app is not running opens it: it starts the app as the launcher does
 * (ApplicationInitConfig), and on a first start gets an anonymous token, then opens the guide.
 */
public class WelcomeActivityTest extends StandInScreens {
    public WelcomeActivityTest() {
        super(false, false);
    }

    @Test
    public void pushWhileNotRunningStartsTheAppGetsAnAnonymousTokenThenOpensTheGuide() throws Exception {
        assertNull(UserHolderUtil.getUserHolder(context).getAutoAuth());
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        BaiduPushJumpActivity jump = open(BaiduPushJumpActivity.class, "url", "bjhlstudent://o.c?a=student_order_list");
        WelcomeActivity activity = openNext(jump, WelcomeActivity.class);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertTrue(MyApplication.getInstance().isAppHasInit());
        assertNotNull(UserHolderUtil.getUserHolder(context).getAutoAuth());
        assertEquals(NewGuideActivity.class.getName(), screenOf(started(activity)));
    }
}
