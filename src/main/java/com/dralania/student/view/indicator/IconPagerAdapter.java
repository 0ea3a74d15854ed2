/*
 * Declares an adapter that supplies a page count and one tab view for each position.
 */
package com.dralania.student.view.indicator;

import android.view.View;

public interface IconPagerAdapter {
	int getCount();
	View getTabView(int position);
}
