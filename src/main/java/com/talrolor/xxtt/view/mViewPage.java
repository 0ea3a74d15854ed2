package com.talrolor.xxtt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's channel pager.
 */
public class mViewPage extends ViewPager {
    public mViewPage(Context context) {
        super(context);
    }

    public mViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
