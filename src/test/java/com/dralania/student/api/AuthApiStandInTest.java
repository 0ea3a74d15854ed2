package com.dralania.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Sign-in against the server stand-in: the anonymous token, the password check, signing out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthApiStandInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start(context);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void anonymousTokenThenPasswordLoginChecksThePasswordAndLogoutEndsTheToken() throws Exception {
        StandIn.Answer anonymous = new StandIn.Answer();
        AuthApi.anonyMouseLoginAuth(context, null, null, null, null, anonymous);
        String token = anonymous.ok().auth_token;
        assertNotNull(token);

        StandIn.Answer wrong = new StandIn.Answer();
        AuthApi.loginAuth(context, token, "13800000001", "nope", null, null, "0", wrong);
        assertEquals(2001, wrong.failure());

        StandIn.Answer right = new StandIn.Answer();
        AuthApi.loginAuth(context, token, "13800000001", "lin123456", null, null, "0", right);
        ResultDataModel user = right.ok();
        assertEquals("100001", user.user.number);
        assertEquals("im-100001", user.im_token);

        StandIn.Answer wechat = new StandIn.Answer();
        ThirdApproveApi.login(context, token, "openid", "access", "7200", "weixin", "2", null, null, null, "0", wechat);
        assertEquals(2100, wechat.failure());

        StandIn.Answer out = new StandIn.Answer();
        AuthApi.loginOut(context, user.auth_token, out);
        out.ok();
        StandIn.Answer after = new StandIn.Answer();
        OrderApi.getOrderList(context, user.auth_token, "1", null, after);
        assertEquals(1004, after.failure());
    }

    @Test
    public void smsCodeRegistersANewMobileSignsItInAndResetsItsPassword() throws Exception {
        String mobile = "13900000009";
        StandIn.Answer first = new StandIn.Answer();
        AuthApi.sendSmsCode(context, null, mobile, "login", null, null, first);
        assertEquals(false, first.ok().registerd);
        StandIn.Answer register = new StandIn.Answer();
        AuthApi.studentRegister(context, null, mobile, null, null, server.smsCode(mobile), null, null, null, "0", "1", register);
        String number = register.ok().user.number;

        StandIn.Answer again = new StandIn.Answer();
        AuthApi.sendSmsCode(context, null, mobile, "login", null, null, again);
        assertEquals(true, again.ok().registerd);
        StandIn.Answer wrong = new StandIn.Answer();
        AuthApi.loginBySMS(context, null, mobile, "000000".equals(server.smsCode(mobile)) ? "111111" : "000000", null, null, "0", wrong);
        assertEquals(2002, wrong.failure());
        StandIn.Answer login = new StandIn.Answer();
        AuthApi.loginBySMS(context, null, mobile, server.smsCode(mobile), null, null, "0", login);
        assertEquals(number, login.ok().user.number);

        StandIn.Answer forgot = new StandIn.Answer();
        AuthApi.forgetPasswordSMS(context, null, mobile, null, "1", forgot);
        forgot.ok();
        StandIn.Answer reset = new StandIn.Answer();
        AuthApi.forgetPassword(context, null, mobile, "newpass1", server.smsCode(mobile), reset);
        reset.ok();
        // a fourth code in ten minutes is too often: the picture code is asked for
        StandIn.Answer fourth = new StandIn.Answer();
        AuthApi.sendSmsCode(context, null, mobile, "login", null, null, fourth);
        assertEquals(1007, fourth.failure());
        StandIn.Answer withNew = new StandIn.Answer();
        AuthApi.loginAuth(context, null, mobile, "newpass1", null, null, "0", withNew);
        assertEquals(number, withNew.ok().user.number);
    }

    @Test
    public void signedInStudentChangesPasswordAndMobile() throws Exception {
        String token = StandIn.signIn(context);
        StandIn.Answer push = new StandIn.Answer();
        AuthApi.setPushInfo(context, token, "uid1", "cid1", "baidu", "0", push);
        push.ok();
        StandIn.Answer feedback = new StandIn.Answer();
        AuthApi.feedback(context, token, "很好用", "13800000001", null, "wifi", feedback);
        feedback.ok();
        assertEquals("提交成功", ((ResultModel) feedback.result).message);

        java.io.File picture = java.io.File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        StandIn.Answer avatar = new StandIn.Answer();
        AuthApi.updateAvatar(context, token, picture, avatar);
        assertEquals(true, avatar.ok().url.endsWith(picture.getName()));
        picture.delete();

        StandIn.Answer code = new StandIn.Answer();
        AuthApi.getModifyLoginPasswordSMS(context, token, null, code);
        code.ok();
        StandIn.Answer password = new StandIn.Answer();
        AuthApi.modifyLoginPassword(context, token, "lin654321", server.smsCode("13800000001"), password);
        password.ok();
        StandIn.Answer newCode = new StandIn.Answer();
        AuthApi.sendSmsCode(context, token, "13900000001", "bind", null, null, newCode);
        newCode.ok();
        StandIn.Answer mobile = new StandIn.Answer();
        AuthApi.modifyPhoneNum(context, token, "13900000001", server.smsCode("13900000001"), mobile);
        mobile.ok();

        StandIn.Answer again = new StandIn.Answer();
        AuthApi.loginAuth(context, token, "13900000001", "lin654321", null, null, "0", again);
        assertEquals("100001", again.ok().user.number);
    }

    /** For the Api tests: the server stand-in started for the app, and a signed-in student of its seed. */
    public static class StandIn {
        public static StandInServer start(Context context) throws Exception {
            StandInServer server = StandInServer.startForApp();
            System.setProperty("http.agent", "Dalvik/2.1.0");
            Constants.initConfig(Constants.APP_CONFIG_STATUS_TEST);
            UserHolderUtil.getUserHolder(context).cancelUser();
            UserHolderUtil.getUserHolder(context).saveAnonymousAuth(null);
            return server;
        }

        /**
         * Signs in 林小雨 (user 100001) and keeps her as the login screen does; the request waits for
         * the anonymous token like every other.
         */
        public static String signIn(Context context) throws Exception {
            return signIn(context, "13800000001", "lin123456");
        }

        public static String signIn(Context context, String mobile, String password) throws Exception {
            Answer login = new Answer();
            AuthApi.loginAuth(context, null, mobile, password, null, null, "0", login);
            ResultDataModel user = login.ok();
            UserHolderUtil.getUserHolder(context).saveUser(user.user, user.auth_token, user.im_token);
            return user.auth_token;
        }

        public static class Answer implements ApiListener {
            public Object result;
            public Integer code;

            public void onSuccess(Object result, String source) { this.result = result; }

            public void onFailed(int code, String message) { this.code = code; }

            public Answer await() throws InterruptedException {
                for (int i = 0; i < 500 && result == null && code == null; i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper();
                }
                return this;
            }

            public ResultDataModel ok() throws InterruptedException {
                await();
                if (code != null) throw new AssertionError("failed: " + code);
                return ((ResultModel) result).result;
            }

            public int failure() throws InterruptedException {
                return await().code;
            }
        }
    }
}
