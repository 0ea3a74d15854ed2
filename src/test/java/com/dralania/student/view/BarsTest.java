package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.view.chosecityview.IndexScroller;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Delete bar, A-Z index and pager tabs turn taps into what their listeners are told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarsTest {

    @Test
    public void deleteBarCountsSelectionAndLetsListenerKeepTheCheck() {
        DeleteBar bar = new DeleteBar(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        bar.setOnDeleteBarClickListener(new DeleteBar.OnDeleteBarClickListener() {
            @Override
            public boolean onAllClick(boolean isSelected) {
                calls.add("all " + isSelected);
                return isSelected;
            }

            @Override
            public void onDeleteClick() {
                calls.add("delete");
            }
        });
        TextView btn = bar.findViewById(R.id.layout_delete_btn);
        ImageView all = bar.findViewById(R.id.layout_delete_all);
        bar.setSelectedCount(2);
        assertEquals("已选2节", ((TextView) bar.findViewById(R.id.layout_delete_count)).getText().toString());
        assertTrue(btn.isEnabled());
        all.performClick();
        assertTrue(all.isSelected());
        all.performClick();
        assertTrue(all.isSelected());
        btn.performClick();
        assertEquals("[all false, all true, delete]", calls.toString());
        bar.show(true);
        assertFalse(btn.isEnabled() || all.isSelected());
    }

    @Test
    public void indexScrollerReportsTheLetterUnderTheFingerOnTheRightEdge() {
        IndexScroller scroller = new IndexScroller(RuntimeEnvironment.getApplication());
        scroller.onSizeChanged(300, 260);
        final List<Integer> letters = new ArrayList<>();
        scroller.setOnTopListener(letters::add);
        long t = SystemClock.uptimeMillis();
        assertFalse(scroller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 15, 0)));
        assertTrue(scroller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 295, 15, 0)));
        assertTrue(scroller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 295, 255, 0)));
        assertTrue(scroller.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 295, 255, 0)));
        assertEquals("[1, 25]", letters.toString());
    }

    @Test
    public void tabStripMakesOneTabPerPageTitleAndATapTurnsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public CharSequence getPageTitle(int position) { return "tab" + position; }
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        strip.setViewPager(pager);
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("tab2", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
