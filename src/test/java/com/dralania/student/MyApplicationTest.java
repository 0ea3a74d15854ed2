package com.dralania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralania.student.common.Constants;
import com.dralania.student.util.AppCacheHolder;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At start the app takes its environment and channel from the manifest, or from the cache where one was chosen. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startUsesTheManifestEnvironmentAndChannel() {
        assertTrue(MyApplication.getInstance() != null);
        assertEquals(Constants.APP_CONFIG_STATUS_TEST, Constants.APP_CONFIG_STATUS);
        assertTrue(Constants.BASE_URL, Constants.BASE_URL.startsWith("http://127.0.0.1:"));
        assertEquals("local", Constants.CHANNEL);
        assertEquals("1", Constants.CHANNEL_ID);
    }

    @Test
    public void cachedChoicesOverrideTheManifest() {
        MyApplication app = MyApplication.getInstance();
        AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(app);
        cache.saveKeyValueForTime("CHANNEL", "store", AppCacheHolder.MINUTE);
        cache.saveKeyValueForTime("CHANNEL_ID", "7", AppCacheHolder.MINUTE);
        cache.saveKeyValueForTime("APP_SERVICE_CONFIG", "3", AppCacheHolder.MINUTE);
        cache.saveAppHttps(Constants.HTTPS_CODE);
        EventBus.getDefault().unregister(app);
        app.onCreate();
        assertEquals("store", Constants.CHANNEL);
        assertEquals("7", Constants.CHANNEL_ID);
        assertEquals(Constants.APP_CONFIG_STATUS_BETA, Constants.APP_CONFIG_STATUS);
        assertEquals("https://beta-api.tutoring.example/", Constants.BASE_URL);
    }

    /** The cache outlives the test's application (a static store): the choices are dropped again. */
    @After
    public void forgetChoices() {
        AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(MyApplication.getInstance());
        for (String key : new String[] {"CHANNEL", "CHANNEL_ID", "APP_SERVICE_CONFIG"}) {
            cache.saveKeyValueForTime(key, null, -1L);
        }
        cache.saveAppHttps(0);
    }
}
