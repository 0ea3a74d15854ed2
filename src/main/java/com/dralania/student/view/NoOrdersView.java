package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dralania.student.R;

/**
 * Placeholder of an empty order list.
 */
public class NoOrdersView extends TextView {

	public NoOrdersView(Context context) {
		this(context, null);
	}

	public NoOrdersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setText(R.string.no_orders);
	}

	public void onDestory() {
		setOnClickListener(null);
	}
}
