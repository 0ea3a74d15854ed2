/*
 * Declares a page indicator that follows a ViewPager's page changes. It can be bound at a starting
 * position and passes change events on to another listener.
 */
package com.dralania.student.view.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);
	void setViewPager(ViewPager view, int initialPosition);
	void setCurrentItem(int item);
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	void notifyDataSetChanged();
}
