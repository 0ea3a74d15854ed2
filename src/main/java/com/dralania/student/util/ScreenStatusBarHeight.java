package com.dralania.student.util;

import android.app.Activity;
import android.graphics.Rect;

public class ScreenStatusBarHeight {

    /** Height in pixels of the status bar above the activity's window. */
    public static int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.top;
        if (height == 0) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                height = activity.getResources().getDimensionPixelSize(id);
            }
        }
        return height;
    }
}
