package com.dralania.student.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dralania.student.fragment.OfflinePlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded lesson's player: hosts OfflinePlayFragment, which closes it when the course key is missing. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePlayActivityTest {

    @Test
    public void hostsThePlayerAndClosesWithoutCourseKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflinePlayActivity.class);
        intent.putExtra("course_number", "c1");
        intent.putExtra("section_index", "1");
        intent.putExtra("is_live_back", false);
        OfflinePlayActivity activity = Robolectric.buildActivity(OfflinePlayActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof OfflinePlayFragment);
        assertTrue(activity.isFinishing());
    }
}
