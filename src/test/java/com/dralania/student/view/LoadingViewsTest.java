package com.dralania.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.view.loadmore.IndexRefreshHeader;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Loading overlay, spinner and pull header show the state they are put in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingOverlayRunsItsFramesUntilStoppedThenGoes() {
        LoadingView loading = new LoadingView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(loading);
        activity.setContentView(root);
        loading.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) loading.findViewById(R.id.view_loading_rocket_anim)).getDrawable();
        assertTrue(frames.isRunning());
        assertEquals(View.VISIBLE, loading.getVisibility());
        loading.stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(frames.isRunning());
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void spinnerReportsRunningBetweenStartAndStop() {
        RefreshView spinner = new RefreshView(activity);
        spinner.stop();
        assertFalse(spinner.isRunning());
        spinner.start();
        assertTrue(spinner.isRunning());
        spinner.stop();
        assertFalse(spinner.isRunning());
    }

    @Test
    public void pullHeaderTextFollowsTheRefreshState() {
        IndexRefreshHeader header = new IndexRefreshHeader(activity);
        TextView tips = header.findViewById(R.id.view_pull_refresh_header_tips);
        header.onUIRefreshPrepare(null);
        assertEquals("松开刷新", tips.getText().toString());
        header.onUIRefreshBegin(null);
        assertEquals("正在刷新...", tips.getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.view_pull_refresh_header_refreshing).getVisibility());
        header.onUIRefreshComplete(null);
        assertEquals("刷新完成", tips.getText().toString());
    }
}
