/*
 * Declares how a tab indicator gets the view to show for each page position.
 */
package com.talrolor.xxtt.tabpagecoverflow;

import android.content.Context;
import android.view.View;

/**
 * 可叠加页面的指示器
 */
public interface TabPageAdapter {
	public View getTabIndicatorItem(Context context, int position);
}
