package com.dralania.student.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A failed page load shows its message; tapping it retries, except for the "no more" texts. */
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
}
