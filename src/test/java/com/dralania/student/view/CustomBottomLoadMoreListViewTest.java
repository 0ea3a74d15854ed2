package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Resting at the bottom loads the next page once per load; after "no more data" it stops until a reload completes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomBottomLoadMoreListViewTest {

    @Test
    public void loadsOncePerRestAtTheBottomUntilNoMoreData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomBottomLoadMoreListView list = new CustomBottomLoadMoreListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        final int[] loads = {0};
        list.setLoadMoreListen(() -> loads[0]++);
        View noMore = new View(activity);
        list.setNoMoreDataView(noMore);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 800));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        list.onLoadComplete();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
        list.onNoMoreData();
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads[0]);
        assertEquals(1, list.getFooterViewsCount());
    }
}
