package com.talrolor.utils;

import com.talrolor.xxtt.ToutiaoApplication;

/**
 * dp and sp to pixels with the density of the module's context, rounded to the nearest pixel.
 */
public class DipToPx {
    public static int dip2px(float dpValue) {
        final float scale = ToutiaoApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(android.content.Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = ToutiaoApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
