package com.talrolor.utils;

import android.content.Context;

import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Short toasts; the one-argument form uses the module's application context.
 */
public class ToastUtils {
    public static void showToast(String msg) {
        CustomeToast.showToastNoRepeat(ToutiaoApplication.getContext(), msg);
    }

    public static void showToast(Context context, String msg) {
        CustomeToast.showToastNoRepeat(context, msg);
    }
}
