package com.valravia.social.ui.viewsupport.convenientbanner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The banner turns to the next page on its own and wraps to the first, until stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvenientBannerTest {

    static class TextHolder implements CBPageAdapter.Holder<String> {
        private TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            view.setText(data);
        }
    }

    @Test
    public void turnsPagesUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<String> banner = new ConvenientBanner<>(activity);
        activity.setContentView(banner);
        banner.setPages(TextHolder::new, Arrays.asList("a", "b"));
        banner.startTurning(3000);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, banner.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(0, banner.getCurrentItem());

        banner.stopTurning();
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(0, banner.getCurrentItem());
    }
}
