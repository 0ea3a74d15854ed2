package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shown instead of the messages when this version's chat has to be updated first.
 */
public class IMForceUpdateView extends TextView {

	public IMForceUpdateView(Context context) {
		this(context, null);
	}

	public IMForceUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}
}
