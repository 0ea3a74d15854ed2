package com.dralania.student.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.ApplicationInitConfig;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebugParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Settings the server must accept: SMS notices and the privacy switch are stored only once it has. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    private final ApiManager realClient = ClientHolder.client;
    private String reply = "{\"code\":1,\"message\":\"ok\",\"result\":{}}";

    @Before
    public void server() {
        MyApplication.getInstance().setSocialHandler(new ApplicationInitConfig.SocialHandler());
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                handler.onSuccess(0, null, reply.getBytes());
                return null;
            }
        };
    }

    @After
    public void restore() {
        ClientHolder.client = realClient;
    }

    @Test
    public void smsNoticeSwitchIsStoredAndShownAgain() {
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        activity.findViewById(R.id.activity_message_setting_img_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", AppCacheHolder.getAppCacheHolder(activity).getMessageDisturbConfig());

        MessageSettingActivity again = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        String tips = ((TextView) again.findViewById(R.id.activity_message_setting_txt_tips)).getText().toString();
        assertEquals("已屏蔽全部短信通知，请注意查看“消息ㄧ系统通知”中的内容", tips);
    }

    @Test
    public void refusedChangeIsNotStored() {
        reply = "{\"code\":500,\"message\":\"busy\"}";
        PersonnalSecretSettingActivity activity = Robolectric.buildActivity(PersonnalSecretSettingActivity.class).setup().get();
        activity.findViewById(R.id.activity_personnal_secret_setting_img_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication()).getPersonalTrack());

        reply = "{\"code\":1,\"message\":\"ok\",\"result\":{}}";
        activity.findViewById(R.id.activity_personnal_secret_setting_img_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", AppCacheHolder.getAppCacheHolder(RuntimeEnvironment.getApplication()).getPersonalTrack());
    }
}
