/*
 * Extends ListAdapter so that each list position also yields a header view and a long header id.
 */
package com.dralania.student.stickyheaderview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
