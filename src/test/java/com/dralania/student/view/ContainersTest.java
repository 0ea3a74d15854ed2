package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Lists inside scroll views show every row; containers report resizes, scrolls and page changes; a pager can be held. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainersTest {

    @Test
    public void myListViewIsAsTallAsAllItsRows() {
        MyListView list = new MyListView(RuntimeEnvironment.getApplication());
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[] {"a", "b", "c", "d"}) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView t = new TextView(getContext());
                t.setHeight(40);
                return t;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(160, list.getMeasuredHeight());
    }

    @Test
    public void resizeLayoutAndCallbackScrollViewReportChanges() {
        final List<String> events = new ArrayList<>();
        ResizeRelativeLayout layout = new ResizeRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setOnResizeListener((w, h, oldw, oldh) -> events.add("resize " + oldh + ">" + h));
        layout.layout(0, 0, 100, 300);
        layout.layout(0, 0, 100, 200);
        CallbackScrollView scroll = new CallbackScrollView(RuntimeEnvironment.getApplication());
        scroll.setCallbacks(new CallbackScrollView.Callbacks() {
            public void onScrollChanged(int scrollY) { events.add("scroll " + scrollY); }
            public void onDownMotionEvent() { }
            public void onUpOrCancelMotionEvent() { }
        });
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(1000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        scroll.scrollTo(0, 150);
        assertEquals("[resize 0>300, resize 300>200, scroll 150]", events.toString());
    }

    @Test
    public void customViewPagerIgnoresTouchesWhileHeld() {
        CustomViewPager pager = new CustomViewPager(RuntimeEnvironment.getApplication());
        pager.setScanScroll(false);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }

    @Test
    public void scrollViewContainerShowsSecondPageAfterAPullUpPastTheEnd() {
        ScrollViewContainer container = new ScrollViewContainer(RuntimeEnvironment.getApplication());
        container.addView(new View(RuntimeEnvironment.getApplication()));
        container.addView(new View(RuntimeEnvironment.getApplication()));
        final List<Boolean> shown = new ArrayList<>();
        container.setOnVideoCourseDetailBottomShowListener(shown::add);
        container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 100, 200);
        assertEquals(200, container.getChildAt(1).getTop());
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 120, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 60, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 60, 0));
        assertEquals("[true]", shown.toString());
    }

    @Test
    public void observableScrollViewAnimatesToTheScrollItIsSentTo() {
        ObservableScrollView scroll = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(1000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 200);
        final List<Integer> scrolled = new ArrayList<>();
        scroll.setScrollViewListener((view, x, y, oldx, oldy) -> scrolled.add(y));
        scroll.close(300);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(300, scroll.getScrollY());
        scroll.open();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, scroll.getScrollY());
        assertEquals(Integer.valueOf(0), scrolled.get(scrolled.size() - 1));
    }
}
