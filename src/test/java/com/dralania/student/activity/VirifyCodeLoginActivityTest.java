package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dralania.student.R;
import com.dralania.student.login.NewRegisterActivity;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by SMS code : a new mobile is registered with the code the stand-in keeps. */
public class VirifyCodeLoginActivityTest extends StandInScreens {
    public VirifyCodeLoginActivityTest() {
        super(false, false);
    }

    /** Asks a code for a new mobile, types it in and taps sign-in: the mobile is registered and signed in. */
    @Test
    public void newMobileIsRegisteredAndSignedInWithItsCode() throws Exception {
        String mobile = "13900000007";
        VirifyCodeLoginActivity activity = open(VirifyCodeLoginActivity.class, intent(VirifyCodeLoginActivity.class));
        ((EditText) activity.findViewById(R.id.activity_virifycode_login_new_edit_phone)).setText(mobile);
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.activity_virifycode_login_new_btn_getCode).performClick();
        // The answer (whether the mobile is a member's) is toasted when the screen has it.
        await(() -> ShadowToast.shownToastCount() > toasts);
        ((EditText) activity.findViewById(R.id.activity_virifycode_login_new_edit_pw)).setText(server.smsCode(mobile));
        activity.findViewById(R.id.activity_virifycode_login_new_btn_login).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(mobile, UserHolderUtil.getUserHolder(context).getUser().mobile);
        assertNotEquals("100001", UserHolderUtil.getUserHolder(context).getUser().number);
    }

    /** The title bar's 注册 opens the registration screen the program declares (login.NewRegisterActivity). */
    @Test
    public void registerOpensTheRegistration() throws Exception {
        VirifyCodeLoginActivity activity = open(VirifyCodeLoginActivity.class, intent(VirifyCodeLoginActivity.class));
        activity.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        assertEquals(NewRegisterActivity.class.getName(), screenOf(started(activity)));
    }
}
