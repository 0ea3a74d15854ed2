package com.dralania.student.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.util.MyDebugParams;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Login by password and by SMS code: the typed values go to the server and its answer signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class NewLoginActivityTest {

    private static final String USER = "{\"code\":1,\"message\":\"ok\",\"result\":{\"registerd\":true,\"auth_token\":\"tok1\","
            + "\"user\":{\"number\":\"1001\",\"display_name\":\"Amy\",\"usertype\":\"2\",\"sex\":\"1\",\"nickname\":\"amy\"}}}";

    private final ApiManager realClient = ClientHolder.client;
    private final List<String> sent = new ArrayList<>();

    @Before
    public void server() {
        // What the launcher sets up before any screen.
        MyApplication.getInstance().setSocialHandler(new ApplicationInitConfig.SocialHandler());
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                for (BasicNameValuePair pair : params.getParamsList()) {
                    sent.add(pair.getName() + "=" + pair.getValue());
                }
                handler.onSuccess(0, null, USER.getBytes());
                return null;
            }
        };
    }

    @After
    public void restore() {
        ClientHolder.client = realClient;
    }

    @Test
    public void loginByPassword() {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        EditText phone = (EditText) activity.findViewById(R.id.fragment_login_pw_edit_phone);
        EditText password = (EditText) activity.findViewById(R.id.fragment_login_pw_edit_pw);
        Button login = (Button) activity.findViewById(R.id.fragment_login_pw_btn_loginin);
        phone.setText("13800001111");
        password.setText("12345");
        assertFalse(login.isClickable());
        password.setText("123456");
        assertTrue(login.isClickable());

        login.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sent.toString(), sent.contains("value=13800001111"));
        assertTrue(sent.toString(), sent.contains("password=123456"));
        assertEquals("tok1", UserHolderUtil.getUserHolder(activity).getAutoAuth());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    /** The login screen's SMS tab with a code asked for 13800002222. */
    private static NewLoginActivity smsCodeAsked() {
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        activity.onTabChange(2);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.fragment_login_short_mess_edit_phone)).setText("13800002222");
        activity.findViewById(R.id.fragment_login_short_mess_btn_getCode).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void loginBySmsCode() {
        NewLoginActivity activity = smsCodeAsked();
        assertTrue(sent.toString(), sent.contains("type=login"));

        ((EditText) activity.findViewById(R.id.fragment_login_short_mess_edit_pw)).setText("4321");
        activity.findViewById(R.id.fragment_login_short_mess_btn_login).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sent.toString(), sent.contains("code=4321"));
        assertEquals("tok1", UserHolderUtil.getUserHolder(activity).getAutoAuth());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsCodeButtonCountsDownAgainAfterSwitchingAwayAndBack() {
        NewLoginActivity activity = smsCodeAsked();
        // to password login and back: the SMS page gets a new view
        activity.onTabChange(1);
        ShadowLooper.idleMainLooper();
        activity.onTabChange(2);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.fragment_login_short_mess_edit_phone)).setText("13800002222");
        Button getCode = (Button) activity.findViewById(R.id.fragment_login_short_mess_btn_getCode);
        getCode.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().startsWith("重新发送"));
    }

    @Test
    public void passwordLoginAnsweredAfterTheScreenIsLeftDoesNotCrash() {
        final List<AsyncHttpResponseHandler> waiting = new ArrayList<>();
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                waiting.add(handler);
                return null;
            }
        };
        ActivityController<NewLoginActivity> screen = Robolectric.buildActivity(NewLoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.get().findViewById(R.id.fragment_login_pw_edit_phone)).setText("13800001111");
        ((EditText) screen.get().findViewById(R.id.fragment_login_pw_edit_pw)).setText("123456");
        screen.get().findViewById(R.id.fragment_login_pw_btn_loginin).performClick();
        screen.pause().stop().destroy();
        waiting.get(waiting.size() - 1).onSuccess(0, null, USER.getBytes());
        ShadowLooper.idleMainLooper();
    }
}
