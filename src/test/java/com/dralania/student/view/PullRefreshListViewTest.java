package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Pulling the list down past its header and letting go asks for a refresh, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshListViewTest {

    @Test
    public void pullPastHeaderAndReleaseRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshListView list = new PullRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        final int[] refreshes = {0};
        list.setOnRefreshListener(() -> refreshes[0]++);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 800));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 2000; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            ShadowLooper.idleMainLooper();
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 100, 2000, 0));
        assertEquals(1, refreshes[0]);
        list.onTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 2300, MotionEvent.ACTION_UP, 100, 10, 0));
        list.onRefreshComplete();
        assertEquals(1, refreshes[0]);
    }
}
