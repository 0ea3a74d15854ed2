package com.dralania.student.view.loadmore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The next page is asked for once per load, and not after the last page; the footer says why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewContainerTest {

    @Test
    public void asksForMoreOncePerLoadAndNotAfterTheLastPage() {
        LoadMoreListViewContainer container = new LoadMoreListViewContainer(RuntimeEnvironment.getApplication());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        container.addView(list);
        container.onFinishInflate();
        container.useDefaultFooter();
        final int[] loads = {0};
        container.setLoadMoreHandler(c -> loads[0]++);
        TextView text = container.findViewById(R.id.view_default_loadmore_footer_txt);
        View footer = (View) text.getParent().getParent();

        footer.performClick();
        footer.performClick();
        assertEquals(1, loads[0]);
        container.loadMoreError(-1, "network down");
        assertEquals("network down", text.getText().toString());
        footer.performClick();
        assertEquals(2, loads[0]);
        container.loadMoreFinish(false, false);
        assertEquals("今天就这些了，明天有更多精彩哦^_^", text.getText().toString());
        footer.performClick();
        assertEquals(2, loads[0]);
        assertEquals(1, list.getFooterViewsCount());
        container.removeFooterView();
        assertEquals(0, list.getFooterViewsCount());
    }
}
