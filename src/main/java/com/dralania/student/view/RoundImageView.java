package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round picture (a teacher's avatar): a {@link CircleImageView}.
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
