package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Load-more lists: a failed page shows its message; tapping it retries (except for the "no more" texts of LoadMoreListView). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewTest {

    @Test
    public void failureTextRetriesOnTapUnlessNothingMoreIsLeft() {
        LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication());
        final int[] loads = {0};
        list.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
            }

            @Override
            public void onClickListener() {
                loads[0]++;
            }
        });
        TextView text = list.findViewById(R.id.bottom_text);
        list.onBottomLoadMore();
        list.onBottomLoadMoreFailed("network error");
        assertEquals("network error", text.getText().toString());
        text.performClick();
        list.onBottomLoadMoreFailed("没有更多了");
        text.performClick();
        assertEquals(2, loads[0]);
    }

    @Test
    public void scrollListLoadsAtRestOnTheFooterAndAfterAFailureOnlyOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollLoadmoreListView list = new ScrollLoadmoreListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a"}));
        final int[] loads = {0};
        list.setonBottomLoadMoreListener(new ScrollLoadmoreListView.OnBottomLoadMoreListener() {
            public void onClickListener() { loads[0]++; }
            public void onRefreshListener() { }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(300, 800));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onBottomLoadMoreFailed("timeout");
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        list.findViewById(R.id.bottom_text).performClick();
        assertEquals(2, loads[0]);
    }
}
