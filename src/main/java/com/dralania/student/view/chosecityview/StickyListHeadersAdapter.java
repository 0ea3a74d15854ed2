/*
 * Extends the platform list adapter with two per-position callbacks: one builds the header view
 * for a position, the other returns that header's id.
 */
package com.dralania.student.view.chosecityview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Add header views to ListViews
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);
    
    long getHeaderId(int position);
}
