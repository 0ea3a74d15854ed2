package com.baijiahulian.utils;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
