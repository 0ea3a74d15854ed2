package com.dralania.student.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a {@link FancyCoverFlow}: subclasses make the item view in
 * {@link #getCoverFlowItem(int, View, ViewGroup)}; getView wraps it in a
 * {@link FancyCoverFlowItemWrapper} (for the saturation effect).
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int i, View reusableView, ViewGroup viewGroup) {
		FancyCoverFlowItemWrapper coverFlowItem;
		View wrappedView = null;
		if (reusableView instanceof FancyCoverFlowItemWrapper) {
			coverFlowItem = (FancyCoverFlowItemWrapper) reusableView;
			wrappedView = coverFlowItem.getChildAt(0);
			coverFlowItem.removeAllViews();
		} else {
			coverFlowItem = new FancyCoverFlowItemWrapper(viewGroup.getContext());
		}
		wrappedView = getCoverFlowItem(i, wrappedView, viewGroup);
		if (wrappedView == null) {
			throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
		}
		if (viewGroup instanceof FancyCoverFlow) {
			coverFlowItem.setReflectionEnabled(((FancyCoverFlow) viewGroup).isReflectionEnabled());
		}
		coverFlowItem.addView(wrappedView);
		coverFlowItem.setLayoutParams(wrappedView.getLayoutParams());
		return coverFlowItem;
	}

	public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
