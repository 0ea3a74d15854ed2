/*
 * Callback receiving a ScrollView's new and previous scroll offsets.
 */
package com.dralania.student.listener;

import android.widget.ScrollView;

public interface OnScrollViewListener {
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
