package com.dralania.student.view.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A wheel reports the item chosen, with each child's index in its tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private final int[] chosen = {-1};
    private final String[] tag = {null};

    private WheelView wheel() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new String[] {"0", "1", "2", "3", "4", "5"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                WheelTextView tv = convertView == null ? new WheelTextView(getContext()) : (WheelTextView) convertView;
                tv.setLayoutParams(new TosGallery.LayoutParams(TosGallery.LayoutParams.MATCH_PARENT, 40));
                tv.setText(getItem(position));
                return tv;
            }
        });
        wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                chosen[0] = position;
                tag[0] = view.getTag().toString();
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {
            }
        });
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        root.addView(wheel, new FrameLayout.LayoutParams(100, 200));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        ShadowLooper.idleMainLooper();
        return wheel;
    }

    @Test
    public void setSelectionReportsTheItemAndCentresIt() {
        WheelView wheel = wheel();
        assertEquals(0, chosen[0]);
        wheel.setSelection(3, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, chosen[0]);
        assertEquals("3", tag[0]);
        assertEquals(100, (wheel.getChildAt(3).getTop() + wheel.getChildAt(3).getBottom()) / 2);
    }

    @Test
    public void dragUpByTwoRowsChoosesTheItemTwoFurther() {
        WheelView wheel = wheel();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 110, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 70, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 70, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, chosen[0]);
        assertEquals(2, wheel.getSelectedItemPosition());
    }
}
