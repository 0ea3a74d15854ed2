package com.dralania.student.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical list layout that skips a layout pass instead of crashing when the adapter's items
 * changed under it without being announced (messages arrive while the list lays out).
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            MyLog.e("LinearLayoutWrapManager", "" + e.getMessage());
        }
    }
}
