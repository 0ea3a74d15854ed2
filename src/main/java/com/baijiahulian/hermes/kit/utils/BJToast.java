package com.baijiahulian.hermes.kit.utils;

import android.content.Context;
import android.widget.Toast;

public class BJToast {

    public static void makeToastAndShow(Context context, String text) {
        if (context != null && text != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
