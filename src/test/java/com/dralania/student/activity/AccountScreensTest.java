package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.activity.QuestionScreensTest.Screens;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.util.UserHolderUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's account: signing up (step two), reporting a teacher, recent contacts, recommending the app, safety settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public final Screens screens = new Screens(false);

    @Test
    public void registerStepTwoSignsUpTheMobileWithTheTextedCode() throws Exception {
        String mobile = "13900000011";
        StandIn.Answer code = new StandIn.Answer();
        AuthApi.sendSmsCode(screens.context, null, mobile, "register", null, null, code);
        code.ok();
        final RegisterTwoActivity activity = screens.open(RegisterTwoActivity.class,
                screens.intent(RegisterTwoActivity.class, "inter", "", "phone", mobile));
        ((EditText) activity.findViewById(R.id.activity_register_two_edit_code)).setText(screens.server.smsCode(mobile));
        ((EditText) activity.findViewById(R.id.activity_register_two_edit_pw)).setText("xin123456");
        activity.findViewById(R.id.activity_register_two_btn_finish).performClick();
        Screens.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        String number = UserHolderUtil.getUserHolder(activity).getUser().number;

        StandIn.Answer login = new StandIn.Answer();
        AuthApi.loginAuth(screens.context, null, mobile, "xin123456", null, null, "0", login);
        assertEquals(number, login.ok().user.number);
    }

    @Test
    public void reportingATeacherShowsTheReportOnTheResultScreen() throws Exception {
        screens.signIn();
        ReportViolationActivity activity = screens.open(ReportViolationActivity.class, screens.intent(ReportViolationActivity.class));
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.activity_report_violation_edit_phone)).getText().toString());
        ((EditText) activity.findViewById(R.id.activity_report_violation_edit_teacherName)).setText("王建国");
        activity.findViewById(R.id.activity_report_violation_txt_reportReason).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_report_violation_reason_lv)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.activity_report_violation_btn_submit).performClick();
        assertTrue(Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "直接举报"));
        Screens.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = Screens.started(activity);
        assertEquals(ReportViolationResultActivity.class.getName(), result.getComponent().getClassName());

        ReportViolationResultActivity shown = screens.open(ReportViolationResultActivity.class, result);
        assertEquals("老师／机构：王建国\n举报原因：老师／机构信息不实",
                Screens.text(shown, R.id.activity_report_violation_result_txt_result));
    }

    @Test
    public void recentContactsListTheTeacherWhoWroteAndATapOpensTheChat() throws Exception {
        screens.signIn();
        RecentContactsActivity activity = screens.open(RecentContactsActivity.class, screens.intent(RecentContactsActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.activity_last_contact_list_list);
        Screens.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王建国", Screens.text(row, R.id.item_recent_contacts_txt_name));
        row.performClick();
        Intent chat = Screens.started(activity);
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(200001L, chat.getLongExtra("USER_ID", 0));
    }

    @Test
    public void recommendToFriendBlocksTheTilesWhileSharingAndSaysWhenWeChatIsMissing() throws Exception {
        RecommandToFriendActivity activity = screens.open(RecommandToFriendActivity.class, screens.intent(RecommandToFriendActivity.class));
        final View weixin = activity.findViewById(R.id.activity_recommend_friend_ll_weixin);
        weixin.performClick();
        assertFalse(activity.findViewById(R.id.activity_recommend_friend_ll_pyq).isClickable());
        Screens.await(weixin::isClickable);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void safetySettingSetsAPayPasswordAndPassesTheResultOn() throws Exception {
        SafetySettingActivity activity = screens.open(SafetySettingActivity.class, screens.intent(SafetySettingActivity.class));
        assertEquals("安全设置", Screens.text(activity, R.id.titlebar_with_back_txt_title));
        activity.findViewById(R.id.activity_safety_setting_reta_modifyPayPassword).performClick();
        Intent pay = Screens.started(activity);
        assertEquals(ModifyPayPasswordActivity.class.getName(), pay.getComponent().getClassName());
        Shadows.shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
