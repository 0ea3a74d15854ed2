package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A lesson's place: the address as text, the map on the coordinates, given as strings or as floats. */
@RunWith(RobolectricTestRunner.class)
public class CourseAddressActivityTest {

    private static CourseAddressActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CourseAddressActivity.class);
        return Robolectric.buildActivity(CourseAddressActivity.class, intent).setup().get();
    }

    private static LatLng centre(CourseAddressActivity activity) {
        return ((MapView) activity.findViewById(R.id.activity_course_address_map)).getMap().getMapStatus().target;
    }

    @Test
    public void showsAddressAndCentresTheMap() {
        CourseAddressActivity activity = open(new Intent().putExtra("address", "1 Main St")
                .putExtra("lat", "39.9").putExtra("lng", "116.4"));
        assertEquals("1 Main St",
                ((TextView) activity.findViewById(R.id.activity_course_address_txt_address)).getText().toString());
        assertEquals(39.9, centre(activity).latitude, 1e-6);
        assertEquals(116.4, centre(activity).longitude, 1e-6);

        activity = open(new Intent().putExtra("lat", 30.5f).putExtra("lng", 114.25f));
        assertEquals(30.5, centre(activity).latitude, 1e-6);
        assertEquals(114.25, centre(activity).longitude, 1e-6);

        activity.findViewById(R.id.titlebar_with_back_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
