package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.xxtt.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The news module's own sign-up and its outside sign-in and share screens: here QQ, WeChat and the
 * share platforms are not available, and the stand-in refuses outside sign-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSignInScreensTest {
    @Rule
    public final NewsReaderScreensTest.Reader reader = new NewsReaderScreensTest.Reader();

    /** Runs a TouTiaoApi call and gives its answer: the result, or the failure's code. */
    private Object answer(java.util.function.Consumer<ApiListener<Object>> call) throws Exception {
        final Object[] box = new Object[1];
        call.accept(new ApiListener<Object>() {
            public void onSuccess(Object result, String info) { box[0] = result; }
            public void onFailed(int code, String info) { box[0] = code; }
        });
        NewsReaderScreensTest.Reader.await(() -> box[0] != null);
        return box[0];
    }

    @Test
    public void signUpWithTheTextedCodeMakesAnAccountThatSignsIn() throws Exception {
        String phone = "13900000077";
        answer(l -> new TouTiaoApi().getCaptchaCode(phone, reader.context, l));
        ToutiaoRegisterActivity screen = reader.open(ToutiaoRegisterActivity.class, null);
        ((EditText) screen.findViewById(R.id.username)).setText(phone);
        ((EditText) screen.findViewById(R.id.password)).setText("read123456");
        ((EditText) screen.findViewById(R.id.verifyCode)).setText(reader.server.smsCode(phone));
        screen.findViewById(R.id.register).performClick();
        NewsReaderScreensTest.Reader.await(() -> ShadowToast.getLatestToast() != null);
        Object login = answer(l -> TouTiaoApi.login(l, phone, "read123456"));
        assertEquals(32, ((com.talrolor.model.reuslt.ResultLoginModel) login).getData().getSessionKey().length());
    }

    /** Types into the field; gives whether its clear mark then shows (drawn, not empty) and, tapped, empties the field. */
    private static boolean clearMarkEmpties(android.app.Activity screen, int field, int mark) {
        ((EditText) screen.findViewById(field)).setText("1234567");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View clear = screen.findViewById(mark);
        boolean drawn = clear.isShown() && clear.getHeight() > 0;
        clear.performClick();
        return drawn && ((EditText) screen.findViewById(field)).getText().length() == 0;
    }

    @Test
    public void accountsPasswordScreenAndItsRegisterClearTypedFieldsWithTheirMarks() throws Exception {
        TtUserInfoActivity account = reader.open(TtUserInfoActivity.class, null);
        account.findViewById(R.id.ll_loging_password).performClick();
        ToutiaoLoginActivity password = reader.open(ToutiaoLoginActivity.class, org.robolectric.Shadows.shadowOf(account).getNextStartedActivity());
        assertTrue(clearMarkEmpties(password, R.id.username, R.id.clear_layout));
        assertTrue(clearMarkEmpties(password, R.id.password, R.id.clearpsw_layout));
        password.findViewById(R.id.right_layout).performClick(); // 注册
        ToutiaoRegisterActivity register = reader.open(ToutiaoRegisterActivity.class, org.robolectric.Shadows.shadowOf(password).getNextStartedActivity());
        assertTrue(clearMarkEmpties(register, R.id.username, R.id.clear_layout));
        assertTrue(clearMarkEmpties(register, R.id.password, R.id.clearpsw_layout));
        assertTrue(clearMarkEmpties(register, R.id.verifyCode, R.id.clearver_layout));
    }

    @Test
    public void passwordSettingScreenHidesTheTypedPassword() {
        TtUserInfoActivity account = reader.open(TtUserInfoActivity.class, null);
        account.findViewById(R.id.ll_loging_password).performClick();
        ToutiaoLoginActivity screen = reader.open(ToutiaoLoginActivity.class, org.robolectric.Shadows.shadowOf(account).getNextStartedActivity());
        assertTrue(((EditText) screen.findViewById(R.id.password)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    @Test
    public void qqBindingClosesWhenQqIsNotThere() {
        // as the account screen opens it to bind QQ
        QQLoginActivity screen = reader.open(QQLoginActivity.class, new Intent().putExtra("isLoadUserInfo", false));
        assertTrue(screen.isFinishing());
        assertEquals("QQ is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatSignInAnswerIsRefusedAndKeepsTheReader() throws Exception {
        ToutiaoApplication.WX_isBind = 1;
        // WeChat's answer to the sign-in screen's request, with its code
        WXEntryActivity screen = reader.open(WXEntryActivity.class, new Intent().putExtra("errCode", 0).putExtra("code", "wx-code").putExtra("state", "wechat_sdk_demo_test"));
        screen.onResp(new SendAuth.Resp(screen.getIntent().getExtras()));
        assertEquals("wx-code", AppCacheHolder.getStringValue("WX_code"));
        NewsReaderScreensTest.Reader.await(screen::isFinishing);
        assertEquals(false, AppCacheHolder.getAppCacheHolder().getValueBooleanForKey("WX_login"));
        assertEquals("林小雨", ToutiaoApplication.user.getName());
    }

    @Test
    public void inviteByQqTellsTheShareFailed() throws Exception {
        XXTT_InviteFriendsActivity screen = reader.open(XXTT_InviteFriendsActivity.class, null);
        screen.findViewById(R.id.rl_qq).performClick();
        NewsReaderScreensTest.Reader.await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
