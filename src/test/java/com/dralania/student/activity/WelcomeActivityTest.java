package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.dralania.student.XXTTNeedImpl;

import com.dralania.student.util.UserHolderUtil;
import com.talrolor.xxtt.sdkclass.XXTTInitManageClass;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The first start's welcome page: without a token it gets an anonymous one, then opens the guide. */
public class WelcomeActivityTest extends StandInScreens {
    public WelcomeActivityTest() {
        super(false, false);
    }

    @Test
    public void firstStartGetsAnAnonymousTokenThenOpensTheGuide() throws Exception {
        assertNull(UserHolderUtil.getUserHolder(context).getAutoAuth());
        // The launcher's start-up work (ApplicationInitConfig) has hooked the news module in before.
        XXTTInitManageClass.init((Application) context, new XXTTNeedImpl());
        WelcomeActivity activity = open(WelcomeActivity.class, intent(WelcomeActivity.class));
        await(() -> UserHolderUtil.getUserHolder(context).getAutoAuth() != null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewGuideActivity.class.getName(), next.getComponent().getClassName());
    }
}
