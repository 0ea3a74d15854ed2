package com.baijiahulian.imagebrowser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;

import org.junit.Test;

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
}
