package com.dralania.student.view.gestureimageview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A tap is a click, a double tap zooms to 2x and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureImageViewTest {

    private static void tap(View v, long t) {
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** The picture (50px in a 100px view) is drawn at 2x fitted, times the zoom. */
    private static float scaleOf(GestureImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void tapClicksAndDoubleTapTogglesZoom() {
        GestureImageView view = new GestureImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        final int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        long t = SystemClock.uptimeMillis();
        tap(view, t);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, clicks[0]);
        t = SystemClock.uptimeMillis();
        tap(view, t);
        tap(view, t + 100);
        assertEquals(4f, scaleOf(view), 0.01f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t = SystemClock.uptimeMillis();
        tap(view, t);
        tap(view, t + 100);
        assertEquals(2f, scaleOf(view), 0.01f);
        assertEquals(1, clicks[0]);
    }
}
