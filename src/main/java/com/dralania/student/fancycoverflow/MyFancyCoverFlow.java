package com.dralania.student.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The cover flow of the interest choice: a fling doesn't throw it on; a swipe moves it as far as
 * the finger goes and it settles on the nearest page.
 */
public class MyFancyCoverFlow extends FancyCoverFlow {

	public MyFancyCoverFlow(Context context) {
		super(context);
	}

	public MyFancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
