package com.dralania.student.view.coursetablestickyheaderslistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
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

/** A section header shows above the first row of each section, and the top row is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseTalbeStickyListHeadersListViewTest {

    private static class Days extends BaseAdapter implements CourseTableStickyListHeadersAdapter {
        final String[] rows = {"mon 1", "mon 2", "tue 1", "wed 1", "wed 2"};

        public int getCount() { return rows.length; }
        public Object getItem(int p) { return rows[p]; }
        public long getItemId(int p) { return p; }
        public long getHeaderId(int p) { return rows[p].charAt(0); }

        public View getView(int p, View convertView, ViewGroup parent) {
            TextView t = new TextView(parent.getContext());
            t.setText(rows[p]);
            return t;
        }

        public View getHeaderView(int p, View convertView, ViewGroup parent) {
            TextView t = new TextView(parent.getContext());
            t.setText(rows[p].substring(0, 3));
            return t;
        }
    }

    @Test
    public void headersStartSectionsAndTopRowIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseTalbeStickyListHeadersListView list = new CourseTalbeStickyListHeadersListView(activity);
        final List<Integer> hangOn = new ArrayList<>();
        list.setOnHeaderClickListener(hangOn::add);
        list.setAdapter(new Days());
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 1000));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout box = (LinearLayout) list.getChildAt(i);
            TextView header = (TextView) box.getChildAt(0);
            shown.add((header.getVisibility() == View.VISIBLE ? header.getText() + "|" : "")
                    + ((TextView) box.getChildAt(1)).getText());
        }
        assertEquals("[mon|mon 1, mon 2, tue|tue 1, wed|wed 1, wed 2]", shown.toString());
        assertEquals("[0]", hangOn.toString());
    }
}
