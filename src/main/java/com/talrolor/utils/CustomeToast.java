package com.talrolor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the news module. The NoRepeat forms reuse one toast, so a new text replaces the one
 * still showing instead of queueing behind it. The IMAGE forms are the same short toast.
 */
public class CustomeToast {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastNoRepeat(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * duration is not used: the toast stays for the short time.
     */
    public static void showToastNoRepeat(Context context, String msg, int duration) {
        showToastNoRepeat(context, msg);
    }

    public static void showIMAGEToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showIMAGEToastNoRepeat(Context context, String msg) {
        showToastNoRepeat(context, msg);
    }

    /**
     * showImage picks the image toast, otherwise the plain one.
     */
    public static void showToastORshowIMG(Context context, String msg, boolean showImage) {
        if (showImage) {
            showIMAGEToastNoRepeat(context, msg);
        } else {
            showToastNoRepeat(context, msg);
        }
    }
}
