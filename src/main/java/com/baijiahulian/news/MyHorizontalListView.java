package com.baijiahulian.news;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The channel tabs of the headline screen: the news module's horizontal row of all the adapter's
 * views (com.talrolor.xxtt.view.MyHorizontalListView), under the name this module's layout uses.
 */
public class MyHorizontalListView extends com.talrolor.xxtt.view.MyHorizontalListView {

    public MyHorizontalListView(Context context) {
        super(context);
    }

    public MyHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
