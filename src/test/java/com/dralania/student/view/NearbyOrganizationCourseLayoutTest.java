package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.dralania.student.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An institution's courses show two rows and a "see the other N" label that opens the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyOrganizationCourseLayoutTest {

    @Test
    public void foldsToTwoRowsAndUnfoldsOnTap() {
        NearbyOrganizationCourseLayout layout = new NearbyOrganizationCourseLayout(RuntimeEnvironment.getApplication());
        layout.setData(Arrays.asList("math", "english", "piano", "chess", "art"));
        assertEquals(4, layout.getChildCount());
        assertEquals("english", ((TextView) layout.getChildAt(1).findViewById(R.id.nearby_organization_course_item_name)).getText().toString());
        TextView more = (TextView) layout.getChildAt(3);
        assertEquals("查看其他3门课程", more.getText().toString());
        more.performClick();
        assertEquals(5, layout.getChildCount());
        layout.setData(Arrays.asList("math", "english"));
        assertEquals(2, layout.getChildCount());
    }
}
