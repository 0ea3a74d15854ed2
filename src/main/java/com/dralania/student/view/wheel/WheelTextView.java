package com.dralania.student.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text item of a {@link WheelView} (the wheel adapters make one per row).
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
