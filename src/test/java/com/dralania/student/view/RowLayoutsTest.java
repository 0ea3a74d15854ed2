package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Row layouts: one wraps children into new rows, the other keeps the ones that fit in one centred row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RowLayoutsTest {

    @Test
    public void wrapsChildrenIntoRows() {
        AutoChangeRowLayout layout = new AutoChangeRowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            View child = new View(RuntimeEnvironment.getApplication());
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(60, 30);
            lp.rightMargin = 10;
            layout.addView(child, lp);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 150, layout.getMeasuredHeight());
        assertEquals(60, layout.getMeasuredHeight());
        assertEquals(70, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(30, layout.getChildAt(2).getTop());
    }

    /** A child 80 wide and 20 high. */
    private static View label() {
        View child = new View(RuntimeEnvironment.getApplication());
        child.setMinimumWidth(80);
        child.setMinimumHeight(20);
        return child;
    }

    /** Measures and lays the row out 300 wide. */
    private static void layOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 300, row.getMeasuredHeight());
    }

    /** A single-line row holding three labels, laid out. */
    private static AutoSingLineTextView singleLineOfThree() {
        AutoSingLineTextView row = new AutoSingLineTextView(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            row.addView(label());
        }
        layOut(row);
        return row;
    }

    @Test
    public void singleLineKeepsChildrenThatFitAndCentresThem() {
        AutoSingLineTextView row = singleLineOfThree();
        assertEquals(65, row.getChildAt(0).getLeft());
        assertEquals(155, row.getChildAt(1).getLeft());
        assertEquals(0, row.getChildAt(2).getRight());
    }

    @Test
    public void singleLineRefilledWithFewerChildrenCentresTheNewOnes() {
        AutoSingLineTextView row = singleLineOfThree();
        // as a screen puts new labels in: the old ones removed, one added
        row.removeAllViews();
        View label = label();
        row.addView(label);
        layOut(row);
        assertEquals(110, label.getLeft());
    }
}
