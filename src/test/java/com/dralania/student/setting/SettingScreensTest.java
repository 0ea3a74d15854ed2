package com.dralania.student.setting;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static com.dralania.student.login.LoginScreensTest.Screens.toast;
import static com.dralania.student.login.LoginScreensTest.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.util.AppUtils;
import com.google.zxing.client.android.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


/** The settings (from the mine tab) and the screens it opens, for the signed-in student 林小雨. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @Rule
    public final Screens screens = new Screens(true, false);

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingShowsTheServiceNumberTheCallRowDials() throws Exception {
        final SettingActivity activity = screens.open(SettingActivity.class, new Intent(screens.context, SettingActivity.class));
        await(() -> "400-010-0000".equals(text(activity, R.id.view_mine_callContanier_hint)));
        assertEquals("400-010-0000", text(activity, R.id.view_mine_callContanier_hint));
        activity.findViewById(R.id.view_mine_callContanier).performClick();
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-010-0000", dial.getDataString());
    }

    @Test
    public void modifyLoginPasswordSendsTheCodeAndTheNewPasswordSignsIn() throws Exception {
        ModifyLoginPasswordActivity activity = screens.open(ModifyLoginPasswordActivity.class);
        activity.findViewById(R.id.activity_modify_login_password_btn_getCode).performClick();
        await(() -> screens.server().smsCode("13800000001") != null && ShadowToast.getLatestToast() != null);
        assertEquals("验证码已发送", toast());
        type(activity, R.id.activity_modify_login_password_edit_virifyCode, screens.server().smsCode("13800000001"));
        type(activity, R.id.activity_modify_login_password_edit_password, "lin888888");
        activity.findViewById(R.id.activity_modify_login_password_btn_confirm).performClick();
        await(activity::isFinishing);
        assertEquals(true, activity.isFinishing());
        StandIn.signIn(screens.context, "13800000001", "lin888888");
    }

    @Test
    public void modifyLoginPasswordRefusesANewPasswordEndingInASpace() throws Exception {
        ModifyLoginPasswordActivity activity = screens.open(ModifyLoginPasswordActivity.class);
        activity.findViewById(R.id.activity_modify_login_password_btn_getCode).performClick();
        await(() -> screens.server().smsCode("13800000001") != null && ShadowToast.getLatestToast() != null);
        type(activity, R.id.activity_modify_login_password_edit_virifyCode, screens.server().smsCode("13800000001"));
        type(activity, R.id.activity_modify_login_password_edit_password, "lin888888 ");
        activity.findViewById(R.id.activity_modify_login_password_btn_confirm).performClick();
        assertEquals("请输入格式正确的密码", toast());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void thirdApproveKeepsQqBoundWhenTheStandInRefusesTheUnbinding() throws Exception {
        SnsListModel sns = new SnsListModel();
        sns.qq = true;
        Intent intent = new Intent(screens.context, ThirdApproveActivity.class);
        intent.putExtra("snsList", sns);
        ThirdApproveActivity activity = screens.open(ThirdApproveActivity.class, intent);
        assertEquals("取消绑定", text(activity, R.id.activity_third_approve_btn_qq));
        activity.findViewById(R.id.activity_third_approve_btn_qq).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("此环境不提供第三方平台登录", toast());
        activity.onBackPressed();
        SnsListModel back = (SnsListModel) Shadows.shadowOf(activity).getResultIntent().getSerializableExtra("snsList");
        assertEquals(true, back.qq);
    }

    @Test
    public void aboutUsShowsTheVersionAndDialsTheServiceLine() throws Exception {
        AboutUsActivity activity = screens.open(AboutUsActivity.class);
        assertEquals("版本:" + AppUtils.getAppVersionName(activity), text(activity, R.id.activity_about_us_txt_versionCode));
        activity.findViewById(R.id.activity_about_us_rl_kefuTel).performClick();
        assertEquals("tel:" + activity.getString(R.string.serviceTel), Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void webScanOpensTheScannerWhichSaysScanningIsNotAvailableHere() throws Exception {
        SettingActivity setting = screens.open(SettingActivity.class, new Intent(screens.context, SettingActivity.class));
        setting.findViewById(R.id.view_mine_webScanContainer).performClick();
        Intent scan = Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(true, scan.getBooleanExtra("ALL_WEBVIEW", false));
        CaptureActivity scanner = screens.open(CaptureActivity.class, scan);
        assertEquals(true, scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(scanner).getResultCode());
        assertEquals("Scanning is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkUpdateAnswersThatThereIsNone() throws Exception {
        SettingActivity setting = screens.open(SettingActivity.class, new Intent(screens.context, SettingActivity.class));
        setting.findViewById(R.id.view_mine_checkUpdateContanier).performClick();
        assertEquals("没有更新", toast());
    }
}
