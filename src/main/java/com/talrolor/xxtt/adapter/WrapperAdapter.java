/*
 * Exposes the RecyclerView adapter that an implementing adapter wraps.
 */
package com.talrolor.xxtt.adapter;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
	RecyclerView.Adapter getWrappedAdapter();
}
