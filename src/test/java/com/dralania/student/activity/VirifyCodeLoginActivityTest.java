package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.login.NewRegisterActivity;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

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

    /** A mobile abroad (英国, +44) is registered with its code, signed out, then signed in with a new code. */
    @Test
    public void memberAbroadSignsInWithTheCodeSentToTheNumberWithItsCountryCode() throws Exception {
        signInAbroad("7700900123");
        UserHolderUtil.getUserHolder(context).cancelUser();
        signInAbroad("7700900123");
        assertEquals("+447700900123", UserHolderUtil.getUserHolder(context).getUser().mobile);
    }

    /** Picks 英国 in the country list, asks a code for the mobile, types it in and taps sign-in. */
    private void signInAbroad(String mobile) throws Exception {
        VirifyCodeLoginActivity activity = open(VirifyCodeLoginActivity.class, intent(VirifyCodeLoginActivity.class));
        activity.findViewById(R.id.activity_virifycode_login_new_txt_inter).performClick();
        Intent pick = started(activity);
        ChooseCountryActivity countries = open(ChooseCountryActivity.class, pick);
        ListView list = (ListView) countries.findViewById(R.id.activity_choose_country_listView);
        rows(list);
        list.performItemClick(null, 2, 2);
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(countries).getResultIntent());
        ((EditText) activity.findViewById(R.id.activity_virifycode_login_new_edit_phone)).setText(mobile);
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.activity_virifycode_login_new_btn_getCode).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        ((EditText) activity.findViewById(R.id.activity_virifycode_login_new_edit_pw)).setText(server.smsCode("+44" + mobile));
        activity.findViewById(R.id.activity_virifycode_login_new_btn_login).performClick();
        await(activity::isFinishing);
    }

    /**
     * A member's mobile asked again within the minute (after a code for a new mobile) is sent its code once the
     * picture code is typed in; that code then signs the member in.
     */
    @Test
    public void memberSignsInWithTheCodeSentAfterThePictureCode() throws Exception {
        // the launcher gets the anonymous token that the picture and the code requests carry
        LauncherActivity launcher = open(LauncherActivity.class, intent(LauncherActivity.class));
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return launcher.isFinishing();
        });
        String auth = UserHolderUtil.getUserHolder(context).getAutoAuth();
        VirifyCodeLoginActivity activity = open(VirifyCodeLoginActivity.class, intent(VirifyCodeLoginActivity.class));
        askVoiceCode(activity, "13800000001");
        askVoiceCode(activity, "13900000008");
        askVoiceCode(activity, "13800000001");
        GraphCodeDialog picture = (GraphCodeDialog) ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) picture.findViewById(R.id.dialog_graph_code_img_code);
        await(() -> image.getDrawable() != null && server.captcha(auth) != null);
        ((EditText) picture.findViewById(R.id.dialog_graph_code_edit)).setText(server.captcha(auth));
        tapWord(picture.getWindow().getDecorView(), "确定");
        await(() -> !picture.isShowing());
        ((EditText) activity.findViewById(R.id.activity_virifycode_login_new_edit_pw)).setText(server.smsCode("13800000001"));
        activity.findViewById(R.id.activity_virifycode_login_new_btn_login).performClick();
        await(activity::isFinishing);
        assertEquals("100001", UserHolderUtil.getUserHolder(context).getUser().number);
    }

    /** Types the mobile, asks a voice code and confirms it; waits for the answer or the picture code dialog. */
    private static void askVoiceCode(VirifyCodeLoginActivity activity, String mobile) throws Exception {
        ((EditText) activity.findViewById(R.id.activity_virifycode_login_new_edit_phone)).setText(mobile);
        activity.findViewById(R.id.activity_virifycode_login_new_txt_getVoiceCode).performClick();
        int toasts = ShadowToast.shownToastCount();
        tapWord(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() instanceof GraphCodeDialog);
    }

    /** The title bar's 注册 opens the registration screen the program declares (login.NewRegisterActivity). */
    @Test
    public void registerOpensTheRegistration() throws Exception {
        VirifyCodeLoginActivity activity = open(VirifyCodeLoginActivity.class, intent(VirifyCodeLoginActivity.class));
        activity.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        assertEquals(NewRegisterActivity.class.getName(), screenOf(started(activity)));
    }
}
