/*
 * Vertical header holding one text view labelled 搜索, built in code without a layout file. Tapping
 * it goes to SearchHeaderClickListener, which opens the search screen.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AbcListviewSearchHeaderItem extends BaseView {
	TextView searchTv;

	public AbcListviewSearchHeaderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbcListviewSearchHeaderItem(Context context) {
		super(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setOrientation(VERTICAL);
		searchTv = new TextView(getContext());
		searchTv.setText("搜索");
		searchTv.setOnClickListener(new SearchHeaderClickListener(this));
		addView(searchTv);
	}

	/**
	 * Forces a vertical layout whatever value is passed.
	 */
	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(VERTICAL);
	}
}
