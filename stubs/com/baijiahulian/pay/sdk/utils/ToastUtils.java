// Stand-in for the pay SDK's toast helper (com.baijiahulian.pay.sdk), which no registry serves.
package com.baijiahulian.pay.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showMessage(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String msg) {
        showMessage(context, msg);
    }
}
