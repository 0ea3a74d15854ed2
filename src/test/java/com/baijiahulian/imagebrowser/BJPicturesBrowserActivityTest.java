package com.baijiahulian.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

/** A chat's picture tapped (MessageAdapter, LivePlayBackMessageFragment): the browser pages through the pictures given. */
public class BJPicturesBrowserActivityTest extends StandInScreens {
    public BJPicturesBrowserActivityTest() {
        super(true, true);
    }


    @Test
    public void pagesThroughThePicturesFromTheOneTapped() throws Exception {
        Activity chat = open(Activity.class);
        BJPicturesBrowserActivity.startBrowser(chat, new BJPicturesBrowserActivity.BJPicturesDataSource() {
            public String getItemImageUrl(int index) {
                return "http://127.0.0.1/img/" + index + ".jpg";
            }

            public int getCount() {
                return 3;
            }
        }, 1, 300, 200);
        BJPicturesBrowserActivity browser = open(BJPicturesBrowserActivity.class, started(chat));
        ViewPager pager = (ViewPager) browser.findViewById(R.id.common_fragment_large_image_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(android.view.View.VISIBLE, browser.findViewById(R.id.common_fragment_large_image_indicator).getVisibility());
    }

    /** A tap on the picture closes the browser; the pager, still shown as it fades out, is measured again. */
    @Test
    public void closesOnATap() throws Exception {
        Activity chat = open(Activity.class);
        BJPicturesBrowserActivity.startBrowser(chat, new BJPicturesBrowserActivity.BJPicturesDataSource() {
            public String getItemImageUrl(int index) {
                return "http://127.0.0.1/img/" + index + ".jpg";
            }

            public int getCount() {
                return 2;
            }
        }, 0);
        BJPicturesBrowserActivity browser = open(BJPicturesBrowserActivity.class, started(chat));
        ViewPager pager = (ViewPager) browser.findViewById(R.id.common_fragment_large_image_view_pager);
        View picture = pager.getChildAt(0).findViewById(R.id.common_fragment_large_image_item_photoview);
        long now = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(browser.isFinishing());
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    }
}
