package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.NameThroughLinkModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A searched institution shows its name and course count; a tap opens its page and leaves the search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NameThroughLinkViewTest {

    @Test
    public void institutionShowsCountAndOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        }
        NameThroughLinkModel org = new NameThroughLinkModel();
        org.title = "Star School";
        org.type = "4";
        org.org_count_info = "12门课程";
        org.org_url = "https://example.org/star";
        NameThroughLinkView view = new NameThroughLinkView(activity, org);
        assertEquals("Star School", ((TextView) view.findViewById(R.id.view_name_through_link_name)).getText().toString());
        assertEquals("12门课程", ((TextView) view.findViewById(R.id.view_name_through_link_info)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.view_name_through_link_img_vip).getVisibility());
        view.findViewById(R.id.view_name_through_link_container).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/star", opened.getStringExtra("URL"));
        assertTrue(activity.isFinishing());
    }
}
