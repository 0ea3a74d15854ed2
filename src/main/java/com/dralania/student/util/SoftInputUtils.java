package com.dralania.student.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * For an Activity the keyboard is hidden through its window; other contexts fall back to
 * toggleSoftInput, which flips the current state.
 */
public class SoftInputUtils {
    /**
     * 收起软键盘
     *
     * @param context 上下文
     */
    public static void collapseSoftInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context instanceof Activity) {
            View view = ((Activity) context).getWindow().getDecorView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            return;
        }
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        0);
    }
}
