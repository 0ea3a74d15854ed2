package com.dralania.student.view.chosecityview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The city list puts a letter header over each letter's first city; the A-Z bar reports the letter touched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChooseCityStickyListHeadersListViewTest {

    private static class Cities extends BaseAdapter implements StickyListHeadersAdapter {
        final String[] cities = {"Anqing", "Beijing", "Baoding"};

        public int getCount() { return cities.length; }
        public Object getItem(int p) { return cities[p]; }
        public long getItemId(int p) { return p; }
        public long getHeaderId(int p) { return cities[p].charAt(0); }

        public View getView(int p, View convertView, ViewGroup parent) {
            TextView t = new TextView(parent.getContext());
            t.setText(cities[p]);
            return t;
        }

        public View getHeaderView(int p, View convertView, ViewGroup parent) {
            TextView t = new TextView(parent.getContext());
            t.setText(cities[p].substring(0, 1));
            return t;
        }
    }

    @Test
    public void lettersHeadTheirCitiesAndTheBarReportsTheTouchedLetter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseCityStickyListHeadersListView list = new ChooseCityStickyListHeadersListView(activity);
        list.setAdapter(new Cities());
        final List<Integer> letters = new ArrayList<>();
        list.setOnTopListener(letters::add);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 260));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        List<String> headers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View header = ((LinearLayout) list.getChildAt(i)).getChildAt(0);
            headers.add(header.getVisibility() == View.VISIBLE ? ((TextView) header).getText().toString() : "-");
        }
        assertEquals("[A, B, -]", headers.toString());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 295, 25, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 295, 25, 0));
        assertEquals("[2]", letters.toString());
    }
}
