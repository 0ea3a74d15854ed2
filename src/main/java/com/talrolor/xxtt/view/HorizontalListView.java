package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A horizontal row of an adapter's views, as MyHorizontalListView (used by the share sheet).
 */
public class HorizontalListView extends MyHorizontalListView {
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
