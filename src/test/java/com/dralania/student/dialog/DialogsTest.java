package com.dralania.student.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.login.NewLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The plain dialogs show their text and their buttons do what their handlers say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    private Activity activity;
    private boolean clicked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void warmTipsCancelClosesAndConfirmRunsItsListener() {
        WarmTipsDialog dialog = new WarmTipsDialog(activity, R.style.MyTheme_Dialog, "tip", "ok", "no");
        dialog.show();
        dialog.setOnConfirmClickListener(v -> clicked = true);
        dialog.findViewById(R.id.dialog_warm_btn_confirm).performClick();
        assertTrue(clicked);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_warm_btn_cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void resendConfirmShowsGivenTextsAndCancelCloses() {
        ResendConfirmDialog dialog = new ResendConfirmDialog(activity, R.style.MyTheme_Dialog, "resend?", "yes", "no");
        dialog.show();
        assertEquals("resend?", text(dialog, R.id.dialog_resend_txt_message));
        assertEquals("yes", text(dialog, R.id.dialog_resend_btn_confirm));
        dialog.findViewById(R.id.dialog_resend_btn_cancle).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorInfoShowsContentAndItsButtonCancels() {
        final boolean[] cancelled = {false};
        ErrorInfoDialog dialog = new ErrorInfoDialog(activity, "I see", "went wrong");
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.show();
        assertEquals("went wrong", text(dialog, R.id.dialog_error_info_container_txt));
        assertEquals("I see", text(dialog, R.id.dialog_error_info_container_btn));
        dialog.findViewById(R.id.dialog_error_info_container_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
    }

    @Test
    public void messageDialogsShowTheMessageAndButtonOnlyRunsTheListener() {
        OrderCancleResultDialog order = new OrderCancleResultDialog(activity, R.style.MyTheme_Dialog);
        order.show();
        order.setMessage("cancelled");
        order.setonClick(v -> clicked = true);
        assertEquals("cancelled", text(order, R.id.dialog_order_cancle_txt_message));
        order.findViewById(R.id.dialog_order_cancle_btn_confirm).performClick();
        assertTrue(clicked && order.isShowing());

        AppealResultDialog appeal = new AppealResultDialog(activity, R.style.MyTheme_Dialog);
        appeal.show();
        appeal.setMessage("appeal sent");
        assertEquals("appeal sent", text(appeal, R.id.dialog_appeal_success_txt_message));
        AppointSuccessDialog appoint = new AppointSuccessDialog(activity, R.style.MyTheme_Dialog);
        appoint.show();
        appoint.setMessage("booked");
        appoint.setOnClickListener(v -> appoint.dismiss());
        assertEquals("booked", text(appoint, R.id.dialog_appoint_success_txt_message));
        appoint.findViewById(R.id.dialog_appoint_success_btn_confirm).performClick();
        assertFalse(appoint.isShowing());

        FindTeacherInstructionDialog instruction = new FindTeacherInstructionDialog(activity);
        instruction.show();
        instruction.findViewById(R.id.dialog_find_teacher_instruction_ok).performClick();
        assertFalse(instruction.isShowing());

        CommonDialog common = new CommonDialog(activity, R.style.MyTheme_Dialog);
        common.show();
        common.setMessage("not yet");
        common.setOnClickListener(v -> common.dismiss());
        assertEquals("not yet", text(common, R.id.dialog_common_txt_message));
        common.findViewById(R.id.dialog_common_btn_confirm).performClick();
        assertFalse(common.isShowing());
    }

    @Test
    public void livingSecretEmptiesClipboardWhenClosed() {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText("secret");
        LivingSecretDialog dialog = new LivingSecretDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.dialog_living_secret_txt_left).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", clip.getText().toString());
    }

    @Test
    public void dialogUtilsShowsOneButtonOrThePairAndHidesANullTitle() {
        DialogUtils dialog = new DialogUtils(activity, R.style.MyTheme_Dialog);
        dialog.show();
        dialog.initCustemView(null, "sure?", "OK", v -> clicked = true, null, null, null, null);
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.dialog_utils_txt_title).getVisibility());
        assertEquals("sure?", text(dialog, R.id.dialog_utils_txt_message));
        assertFalse(dialog.findViewById(R.id.dialog_utils_txt_left).isShown());
        dialog.findViewById(R.id.dialog_utils_txt_one).performClick();
        assertTrue(clicked);
        dialog.initCustemView("Title", null, "OK", null, "No", v -> dialog.dismiss(), "Yes", null);
        assertFalse(dialog.findViewById(R.id.dialog_utils_txt_one).isShown());
        assertEquals("Yes", text(dialog, R.id.dialog_utils_txt_right));
        dialog.findViewById(R.id.dialog_utils_txt_left).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unloginServiceShowsItsWordsContactRunsTheListenerAndLoginOpensSignIn() {
        UnloginCSDialog dialog = new UnloginCSDialog(activity, v -> clicked = true);
        dialog.show();
        assertNotNull(((ImageView) dialog.findViewById(R.id.dialog_unlogin_cs_close)).getDrawable());
        assertEquals("直接咨询", text(dialog, R.id.dialog_unlogin_cs_contact));
        dialog.findViewById(R.id.dialog_unlogin_cs_contact).performClick();
        assertTrue(clicked);
        assertEquals("登录", text(dialog, R.id.dialog_unlogin_cs_login));
        dialog.findViewById(R.id.dialog_unlogin_cs_login).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sign-in's 学分 (MyLearnCreditActivity, 签到): the credits, what for and the tip show; a tap on them closes. */
    @Test
    public void congratsShowsTheCreditsAndATapOnThemCloses() throws Exception {
        CongratsDialog dialog = new CongratsDialog(activity, new SpannableString("+5学分"), "签到成功，获得5学分", "明天再来");
        dialog.show();
        StandInScreens.tapWord(dialog.getWindow().getDecorView(), "签到成功，获得5学分");
        assertFalse(dialog.isShowing());
    }

    /** The web page's voice question (MyWebViewFragment.uploadAudio): closed while recording, no count-down runs on. */
    @Test
    public void voiceRecordClosedWhileRecordingLeavesNoCountDownRunning() throws Exception {
        VoiceRecordDialog dialog = new VoiceRecordDialog(activity, (id, url) -> { }, 2);
        dialog.show();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.view_record_speech_container).performClick();
        assertEquals("再次点击停止录音", text(dialog, R.id.dialog_voice_record_hint));
        dialog.findViewById(R.id.dialog_voice_record_close).performClick();
        assertFalse(dialog.isShowing());
        Thread.sleep(1500); // past the count-down's second tick, which ends a 2 s recording
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowToast.showedCustomToast("语音最长2秒哦", R.id.view_bottom_toast_txt));
    }
}
