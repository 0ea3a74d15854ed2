package com.talrolor.utils;

import android.view.View;

/**
 * View measuring helper.
 */
public class ViewUtils {
    /**
     * Measures view unconstrained, so getMeasuredWidth/Height give its wanted size.
     */
    public static void measureView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
