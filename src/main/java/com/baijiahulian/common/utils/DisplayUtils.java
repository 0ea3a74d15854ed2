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
}
