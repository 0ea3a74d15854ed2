package com.valravia.common.utils;

import android.content.Context;

/**
 * dp/sp to pixel conversion with the display's density, rounded to the nearest pixel.
 */
public class DipPixUtil {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
