package com.dralania.student.util;

import android.content.Context;

public class ScreenUnitTranslate {

    public static int dip2px(Context context, float dpValue) {
        return DipToPx.dip2px(context, dpValue);
    }
}
