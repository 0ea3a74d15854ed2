package com.baijiahulian.common.utils;

import android.content.Context;

/**
 * Screen facts.
 */
public class DisplayUtils {
    /**
     * Screen width in pixels.
     */
    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to pixels, rounded: 312 dp at density 2 gives 624.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
