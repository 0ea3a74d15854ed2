package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Message text of the common dialogs; {@link #setMText(CharSequence)} sets the text shown.
 */
public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMText(CharSequence text) {
		setText(text);
	}
}
