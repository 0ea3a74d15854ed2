package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tab pages of the message, class, live and video screens are the given views themselves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageViewPagerAdapterTest {

    @Test
    public void pagesAreTheGivenViewsAddedAndRemoved() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        View first = new TextView(RuntimeEnvironment.getApplication());
        View second = new TextView(RuntimeEnvironment.getApplication());
        MessageViewPagerAdapter adapter = new MessageViewPagerAdapter();
        adapter.initList(Arrays.asList(first, second));
        assertEquals(2, adapter.getCount());
        Object page = adapter.instantiateItem(pager, 1);
        assertSame(second, page);
        assertSame(pager, second.getParent());
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
    }
}
