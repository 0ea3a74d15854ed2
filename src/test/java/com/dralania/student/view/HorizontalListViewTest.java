package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A horizontal list lays its items out left to right and reports taps and scrolls by position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

    private ArrayAdapter<String> adapter;

    private HorizontalListView list(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) items.add("item" + i);
        HorizontalListView view = new HorizontalListView(RuntimeEnvironment.getApplication());
        view.setAdapter(adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView t = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                t.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                t.setText(getItem(position));
                return t;
            }
        });
        view.setDividerWidth(10);
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.addView(view, new FrameLayout.LayoutParams(250, 50));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 20, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void laysOutVisibleItemsWithDividersAndReportsTappedPosition() {
        HorizontalListView view = list(10);
        assertEquals(3, view.getChildCount());
        assertEquals(110, view.getChildAt(1).getLeft());
        assertEquals("item2", ((TextView) view.getChildAt(2)).getText().toString());
        final int[] clicked = {-1};
        view.setOnItemClickListener((parent, v, position, id) -> clicked[0] = position);
        tap(view, 120);
        assertEquals(1, clicked[0]);
    }

    @Test
    public void scrollToMovesItemsAndStopsAtTheEndAlsoWhenTheDataShrinks() {
        HorizontalListView view = list(10);
        view.scrollTo(220);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, view.getFirstVisiblePosition());
        view.scrollTo(100000);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        View last = view.getChildAt(view.getChildCount() - 1);
        assertEquals(250, last.getRight());
        assertEquals("item9", ((TextView) last).getText().toString());
        adapter.clear();
        adapter.addAll("a", "b", "c");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        last = view.getChildAt(view.getChildCount() - 1);
        assertEquals(250, last.getRight());
        assertEquals("c", ((TextView) last).getText().toString());
    }
}
