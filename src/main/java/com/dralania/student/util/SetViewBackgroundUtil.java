/*
 * Sets a view's background through the method that the running Android version provides.
 */
package com.dralania.student.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class SetViewBackgroundUtil {

    /**
     * 根据系统版本选择对应api
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundBySdkVersion(View view, Drawable drawable) {
        // setBackground exists from API 16; earlier versions have only the deprecated
        // setBackgroundDrawable.
        if (SDK_VERSION < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Read once, when the class loads.
     */
    private final static int SDK_VERSION = Build.VERSION.SDK_INT;
}
