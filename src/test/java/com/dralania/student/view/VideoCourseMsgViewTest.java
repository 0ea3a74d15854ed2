package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The consult bar: a phone entry dials the course's number; an empty chat entry is hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCourseMsgViewTest {

    @Test
    public void showsAndDialsTheNumberAndHidesEmptyChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCourseMsgView bar = new VideoCourseMsgView(activity);
        bar.setData("", "12345");
        TextView call = bar.findViewById(R.id.view_video_course_msg_call);
        assertEquals("电话咨询（12345）", call.getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.view_video_course_msg_online).getVisibility());
        call.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
    }
}
