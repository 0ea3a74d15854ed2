package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.fragment.NewGuideThreeV1Fragment;
import com.dralania.student.interest.InterestLabelSelectV1Activity;
import com.dralania.student.main.MainActivity;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The welcome page, as a push tapped while the app is not running opens it (the tapped screen's process is in front,
 * but the app is not started): it starts the app as the launcher does (ApplicationInitConfig), and on a first start
 * gets an anonymous token, then opens the guide; the tabs then open the push's page.
 */
public class WelcomeActivityTest extends StandInScreens {
    public WelcomeActivityTest() {
        super(false, false);
    }

    @Test
    public void pushWhileNotRunningStartsTheAppGetsAnAnonymousTokenThenTheGuideAndTabsOpenTheTeacher() throws Exception {
        assertNull(UserHolderUtil.getUserHolder(context).getAutoAuth());
        BaiduPushJumpActivity jump = open(BaiduPushJumpActivity.class, "url", "bjhlstudent://o.c?a=student_tec_det&tid=200001");
        WelcomeActivity activity = openNext(jump, WelcomeActivity.class);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
        });
        assertTrue(MyApplication.getInstance().isAppHasInit());
        assertNotNull(UserHolderUtil.getUserHolder(context).getAutoAuth());
        NewGuideActivity guide = openNext(activity, NewGuideActivity.class);
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            if (page instanceof NewGuideThreeV1Fragment) {
                page.getView().findViewById(R.id.fragment_guide_v1_btn_enter).performClick();
            }
        }
        MainActivity main = openNext(guide, MainActivity.class);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return nextStarted(main) != null;
        });
        // the first start's interest choice opens above the push's page
        assertEquals(InterestLabelSelectV1Activity.class.getName(), screenOf(started(main)));
        TeacherInfoActivityV2 teacher = openNext(main, TeacherInfoActivityV2.class);
        assertEquals("王建国", awaitText(teacher, R.id.activity_teacher_info_v2_txt_title, "王建国"));
    }
}
