package com.dralania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.talrolor.utils.ShareUtile;
import com.talrolor.xxtt.ToutiaoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The news module's share goes through the app's share platforms and reports a share that can't be made. */
@RunWith(RobolectricTestRunner.class)
public class XXTTNeedImplTest {

    @Test
    public void shareWithoutThePlatformReportsFailure() {
        ToutiaoApplication.setContext(RuntimeEnvironment.getApplication());
        final Boolean[] shared = {null};
        new XXTTNeedImpl().socialShare(ShareUtile.ShareType.WECHATType,
                new ShareUtile.ShareInfoBean().setURL("http://127.0.0.1/a/1"), result -> shared[0] = result);
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, shared[0]);
        // The news module refuses to open without a device id.
        assertFalse(new XXTTNeedImpl().getDeviceId().isEmpty());
    }

    /** A recent phone without an IMEI reports the placeholder MAC that every such phone shares: the news module knows it by its ANDROID_ID. */
    @Test
    public void phoneWithoutImeiIsKnownByItsAndroidId() {
        assertEquals(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID),
                new XXTTNeedImpl().getDeviceId());
    }
}
