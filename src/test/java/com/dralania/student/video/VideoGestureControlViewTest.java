package com.dralania.student.video;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The touch layer over a video: a drag picks seeking, brightness (left half) or volume (right half). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoGestureControlViewTest {

    private final List<String> calls = new ArrayList<>();

    private VideoGestureControlView view() {
        VideoGestureControlView view = new VideoGestureControlView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        view.setVideoGestureControlListener(new VideoGestureControlView.VideoGestureControlListener() {
            public void changeVolume(MotionEvent e1, MotionEvent e2, float dx, float dy) { calls.add("volume"); }
            public void changeBrightness(MotionEvent e1, MotionEvent e2, float dx, float dy) { calls.add("brightness"); }
            public void slideProgress(MotionEvent e1, MotionEvent e2, float dx, float dy) { calls.add("seek"); }
            public void singleClick(MotionEvent e) { calls.add("click"); }
            public void scrollUp() { calls.add("up"); }
            public void onDown(MotionEvent e) { calls.add("down"); }
        });
        return view;
    }

    /** Touches at (x, y), moves by (dx, dy) in three steps, lifts; returns what was reported. */
    private List<String> drag(float x, float y, float dx, float dy) {
        VideoGestureControlView view = view();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx * 3, y + dy * 3, 0));
        return calls;
    }

    @Test
    public void dragDirectionAndSidePickTheMode() {
        // The first step only picks the mode; later steps report it. Lifting reports scrollUp.
        assertEquals("[down, seek, seek, up]", drag(100, 100, 40, 0).toString());
        calls.clear();
        assertEquals("[down, brightness, brightness, up]", drag(100, 100, 0, -30).toString());
        calls.clear();
        assertEquals("[down, volume, volume, up]", drag(300, 100, 0, -30).toString());
    }

    @Test
    public void tapIsAClick() {
        VideoGestureControlView view = view();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("[down, up, up, click]", calls.toString());
    }
}
