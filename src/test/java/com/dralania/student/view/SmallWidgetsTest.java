package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Banner drag reports, the share panel's exit, the empty-orders text and the progress ring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallWidgetsTest {

    @Test
    public void galleryReportsDragStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyGallery gallery = new MyGallery(activity);
        activity.setContentView(gallery);
        final List<Boolean> dragging = new ArrayList<>();
        gallery.setOnTouchEventChangeListener(dragging::add);
        long t = SystemClock.uptimeMillis();
        gallery.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        gallery.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("[true, false]", dragging.toString());
    }

    @Test
    public void sharePanelIsGoneAfterItsExitAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TeacherInfoShareView panel = new TeacherInfoShareView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(panel, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        panel.startOutAnimation();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_orders),
                new NoOrdersView(activity).getText().toString());
    }

    @Test
    public void progressRingFillsClockwiseFromTheTop() {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication());
        ring.setMaxProgress(100);
        ring.setProgressNotInUiThread(25);
        ring.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(out));
        assertTrue(Color.alpha(out.getPixel(84, 16)) > 0);
        assertEquals(0, Color.alpha(out.getPixel(16, 16)));
    }
}
