// Stand-in for the live-class UI SDK's toast helper (com.baijiahulian.live.ui), which no registry serves.
package com.baijiahulian.live.ui.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /** A toast with the text; the caller shows it. Durations other than LENGTH_LONG (1) are short. */
    public static Toast makeCustomToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
