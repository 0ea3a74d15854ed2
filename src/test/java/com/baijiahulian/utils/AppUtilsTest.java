package com.baijiahulian.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device info: a phone is named by its IMEI, else its MAC, else its ANDROID_ID. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    /** A recent phone without an IMEI reports the placeholder MAC that every such phone shares: its ANDROID_ID names it. */
    @Test
    public void phoneWithoutImeiIsNamedByItsAndroidIdNotThePlaceholderMac() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        JSONObject info = new JSONObject(AppUtils.getDeviceInfo(context));
        assertEquals("02:00:00:00:00:00", info.getString("mac"));
        assertEquals("9774d56d682e549c", info.getString("device_id"));
    }
}
