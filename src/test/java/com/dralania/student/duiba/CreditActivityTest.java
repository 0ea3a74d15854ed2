package com.dralania.student.duiba;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.dralania.student.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The credit mall opens the server's mall login page in its own web view. */
@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    @Test
    public void opensTheMallLoginPage() {
        CreditActivity.start(RuntimeEnvironment.getApplication());
        android.content.Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CreditActivity activity = Robolectric.buildActivity(CreditActivity.class, started).setup().get();
        assertEquals(Constants.BASE_WEB_URL + "duiba/login",
                Shadows.shadowOf((WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }
}
