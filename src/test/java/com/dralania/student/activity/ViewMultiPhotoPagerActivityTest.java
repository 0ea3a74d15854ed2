package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dralania.student.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Web pages' "toViewImages": the photos in a pager, opened at the index the page gives. */
@RunWith(RobolectricTestRunner.class)
public class ViewMultiPhotoPagerActivityTest {

    @Test
    public void pagesThePhotosFromTheIndex() {
        // Started by ApplicationInitConfig in the app.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        ViewMultiPhotoPagerActivity.start(web,
                new ArrayList<String>(Arrays.asList("http://img/a.jpg", "http://img/b.jpg")), 1);
        Intent intent = Shadows.shadowOf(web).getNextStartedActivity();

        ViewMultiPhotoPagerActivity activity =
                Robolectric.buildActivity(ViewMultiPhotoPagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_view_photo_ll_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
