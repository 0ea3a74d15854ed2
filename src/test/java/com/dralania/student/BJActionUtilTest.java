package com.dralania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.activity.TeacherCommentsActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The router opens the screen an app address names, after sign-in when the address asks for it. */
@RunWith(RobolectricTestRunner.class)
public class BJActionUtilTest {

    private Activity screen;

    @Before
    public void setUp() {
        // A device always has it; the router's statistics requests send it as User-Agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        UserHolderUtil.getUserHolder(screen).cancelUser();
    }

    private String next() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void addressAskingForSignInOpensLoginFirst() {
        BJActionUtil.sendToTarget(screen, "bjhlstudent://o.c?a=video&is_login=1");
        assertEquals(NewLoginActivity.class.getName(), next());

        BJActionUtil.sendToTarget(screen, "bjhlstudent://o.c?a=video");
        assertEquals(HomeVideoActivity.class.getName(), next());
    }

    @Test
    public void unknownActionOpensNothing() {
        BJActionUtil.sendToTarget(screen, "bjhlstudent://o.c?a=no_such_action");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void routeOpensItsScreenWithItsExtrasAndBackReturns() {
        BJActionUtil.sendToTarget(screen, "bjhlstudent://o.c?a=teacher_detail_evaluate&teacher_number=T100");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeacherCommentsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T100", intent.getStringExtra("teacher_id"));

        Activity comments = Robolectric.buildActivity(TeacherCommentsActivity.class, intent).setup().get();
        comments.onBackPressed();
        assertTrue(comments.isFinishing());
    }

    @Test
    public void serviceSignInLinkAsksFirstAndCancelKeepsTheStudent() {
        UserModel student = new UserModel();
        student.number = "100001";
        UserHolderUtil.getUserHolder(screen).saveUser(student, "token-100001", "im-100001");
        BJActionUtil.sendToTarget(screen, "bjhlstudent://o.c?a=kfLogin&app_token=other&user_number=100002");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("token-100001", UserHolderUtil.getUserHolder(screen).getAutoAuth());
    }
}
