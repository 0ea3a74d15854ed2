package com.dralania.student.coursetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.R;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.util.MyDebugParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** My courses: the timetable tab shows the course table, whose pager holds the weeks. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    private final ApiManager realClient = ClientHolder.client;

    @After
    public void restore() {
        ClientHolder.client = realClient;
    }

    @Test
    public void timetableTabShowsTheWeeks() {
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                return null;
            }
        };
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        activity.findViewById(R.id.activity_my_course_segment_btn_courseTable).performClick();
        ShadowLooper.idleMainLooper();

        NewCourseTableFragment table = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewCourseTableFragment) table = (NewCourseTableFragment) f;
        }
        assertTrue(table.isVisible());
        ViewPager weeks = (ViewPager) table.getView().findViewById(R.id.fragment_course_table_new_date_viewpager);
        assertTrue(weeks.getAdapter().getCount() > 1);
        assertEquals(NewCourseTableDateFragment.class,
                ((android.support.v4.app.FragmentPagerAdapter) weeks.getAdapter()).getItem(weeks.getCurrentItem()).getClass());
    }
}
