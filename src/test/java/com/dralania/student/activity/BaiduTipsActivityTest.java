package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The tips on leaving a page opened from Baidu: back to Baidu answers OK, staying answers cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduTipsActivityTest {

    @Test
    public void buttonsAnswerTheCaller() {
        BaiduTipsActivity activity = Robolectric.buildActivity(BaiduTipsActivity.class).setup().get();
        activity.findViewById(R.id.activity_baidu_tips_btn_back_baidu).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());

        activity = Robolectric.buildActivity(BaiduTipsActivity.class).setup().get();
        activity.findViewById(R.id.activity_baidu_tips_btn_stay).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
