package com.talrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Screen size and the activity's content view (the anchor for popup windows).
 */
public class ScreenUtils {
    public static int getWindowsWidth() {
        return ToutiaoApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowsHight() {
        return ToutiaoApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * context must be an Activity.
     */
    public static View getRootView(Context context) {
        return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
