package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.main.MainActivity;
import com.dralania.student.service.IndexLaunchGetDataService;
import com.dralania.student.util.AppCacheHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The guide pages (GuideActivity): they fetch the home page's data meanwhile; a left fling on the last one enters the app. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void aLeftFlingOnTheLastPageEntersTheAppOnce() throws Exception {
        GuideActivity activity = screens.open(GuideActivity.class);
        assertEquals(IndexLaunchGetDataService.class.getName(),
                Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.activity_guide_dot_container)).getChildCount());
        pager.setCurrentItem(3);
        long t = SystemClock.uptimeMillis();
        float[] xs = {700, 400, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 300, 0));
        }
        assertEquals(MainActivity.class.getName(), StandInScreenRule.started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(AppCacheHolder.getAppCacheHolder(activity).readGuideFlag()); // not shown again
    }

    /** The last page's button (GuideViewFive) enters the app too. */
    @Test
    public void theLastPagesButtonEntersTheApp() throws Exception {
        GuideActivity activity = screens.open(GuideActivity.class);
        ((ViewPager) activity.findViewById(R.id.activity_guide_viewpager)).setCurrentItem(3);
        activity.findViewById(R.id.fragment_guide_five_img2).performClick();
        assertEquals(MainActivity.class.getName(), StandInScreenRule.started(activity).getComponent().getClassName());
    }
}
