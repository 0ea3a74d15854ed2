package com.dralania.student.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A vertical {@link TosGallery}: a picker wheel whose middle row is the chosen item.
 */
public class WheelView extends TosGallery {

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVertical(true);
	}
}
