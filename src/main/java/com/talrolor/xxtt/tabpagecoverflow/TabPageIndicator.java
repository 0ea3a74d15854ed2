package com.talrolor.xxtt.tabpagecoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Row of tabs over a pager; the tabs are the views of the pager adapter's TabPageAdapter.
 */
public class TabPageIndicator extends HorizontalScrollView {
    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
