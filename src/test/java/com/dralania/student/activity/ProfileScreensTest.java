package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dralania.student.R;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.StudentAppApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The student's profile and changing the mobile in two steps. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends StandInScreens {

    @Test
    public void profileLoadsTheStudentAndKeepsANewNickname() throws Exception {
        PersonnalInfoActivity profile = open(PersonnalInfoActivity.class, intent(PersonnalInfoActivity.class));
        assertEquals("小雨", awaitText(profile, R.id.activity_personal_info_txt_nickname, "小雨"));
        assertEquals("13800000001", text(profile, R.id.activity_personal_info_txt_phone));
        // no birthday yet: the date picker opens on today
        profile.findViewById(R.id.activity_personnal_info_birthContainer).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        profile.findViewById(R.id.activity_personnal_info_nicknameContainer).performClick();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(EditTextActivity.class.getName(), edit.intent.getComponent().getClassName());
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("value", "雨雨"));
        // the screen's update reaches the stand-in: a later read of the profile has the new nickname
        await(() -> "雨雨".equals(nickname()));
        assertEquals("雨雨", nickname());
    }

    @Test
    public void nicknameChangedBackToTheFirstOneIsSavedToo() throws Exception {
        PersonnalInfoActivity profile = open(PersonnalInfoActivity.class, intent(PersonnalInfoActivity.class));
        awaitText(profile, R.id.activity_personal_info_txt_nickname, "小雨");
        ShadowActivity shadow = Shadows.shadowOf(profile);
        for (String name : new String[]{"雨雨", "小雨"}) {
            ShadowToast.reset();
            profile.findViewById(R.id.activity_personnal_info_nicknameContainer).performClick();
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("value", name));
            // the update's answer shows as a toast
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals(name, nickname());
        }
    }

    private String nickname() throws Exception {
        AuthApiStandInTest.StandIn.Answer info = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.updateStudentInfo(context, token, null, null, null, null, null, null, info);
        return info.ok().user.nickname;
    }

    @Test
    public void mobileIsChangedWithTheOldAndTheNewNumbersCodes() throws Exception {
        PersonnalInfoActivity profile = open(PersonnalInfoActivity.class, intent(PersonnalInfoActivity.class));
        awaitText(profile, R.id.activity_personal_info_txt_phone, "13800000001");
        profile.findViewById(R.id.activity_personnal_info_phoneContainer).performClick();
        ModifyPhoneFirstStepActivity first = openNext(profile, ModifyPhoneFirstStepActivity.class);
        assertEquals("当前手机号  13800000001", text(first, R.id.activity_modify_phone_first_txt_currentPhone));
        first.findViewById(R.id.activity_modify_phone_first_btn_getCode).performClick();
        enterCode(first, "13800000001", R.id.activity_modify_phone_first_edit_pw);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码已发送", toast());
        first.findViewById(R.id.activity_modify_phone_first_btn_nextStep).performClick();
        await(() -> nextStarted(first) != null);

        ModifyPhoneSecondStepActivity second = openNext(first, ModifyPhoneSecondStepActivity.class);
        ((EditText) second.findViewById(R.id.activity_modify_phone_second_edit_phone)).setText("13900000002");
        second.findViewById(R.id.activity_modify_phone_second_btn_getCode).performClick();
        enterCode(second, "13900000002", R.id.activity_modify_phone_second_edit_virifyCode);
        second.findViewById(R.id.activity_modify_phone_second_btn_bind).performClick();
        await(second::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(second).getResultCode());

        AuthApiStandInTest.StandIn.Answer login = new AuthApiStandInTest.StandIn.Answer();
        AuthApi.loginAuth(context, null, "13900000002", "lin123456", null, null, "0", login);
        assertEquals("100001", login.ok().user.number);
    }

    /** Waits for the code the stand-in "sent" to the mobile and types it. */
    private void enterCode(Activity screen, String mobile, int edit) throws Exception {
        await(() -> server.smsCode(mobile) != null);
        ((EditText) screen.findViewById(edit)).setText(server.smsCode(mobile));
    }

    @Test
    public void emptyHomeAddressIsRefused() throws Exception {
        PersonnalInfoActivity profile = open(PersonnalInfoActivity.class, intent(PersonnalInfoActivity.class));
        profile.findViewById(R.id.activity_personnal_info_addressContainer).performClick();
        EditTextActivity edit = open(EditTextActivity.class, Shadows.shadowOf(profile).getNextStartedActivityForResult().intent);
        type(edit, R.id.activity_edittext_edit, " ");
        edit.findViewById(R.id.activity_edittext_btn_confirm).performClick();
        assertEquals("家庭住址不能为空", toast());
        assertEquals(false, edit.isFinishing());
    }
}
