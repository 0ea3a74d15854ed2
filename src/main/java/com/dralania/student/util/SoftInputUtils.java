package com.dralania.student.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * toggleSoftInput flips the current state, so calling collapseSoftInputMethod while the keyboard
 * is hidden shows it.
 */
public class SoftInputUtils {
    /**
     * 收起软键盘
     *
     * @param context 上下文
     */
    public static void collapseSoftInputMethod(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        0);
    }
}
