/*
 * Base LinearLayout for screens built as views. Both constructors call the overridable onCreate,
 * where subclasses inflate their layout and look up children. The lifecycle and result hooks are
 * empty for subclasses to fill in. Helpers add an inflated layout that fills this view, forward
 * startActivityForResult to the hosting Activity, and render the view into a bitmap.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout {

	/**
	 * One params object, MATCH_PARENT in both directions, is shared by every layout this view
	 * inflates.
	 */
	private LayoutParams params = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	public BaseView(Context context) {
		super(context);
		// Runs before the subclass constructor body, so subclass fields assigned there are still
		// unset inside onCreate.
		onCreate();
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreate();
	}

	public void onCreate() {

	}

	public void setContentView(int layoutId) {
		// Inflating with a null root drops the layout's root params, so params are set explicitly
		// on the next line.
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		view.setLayoutParams(params);
		BaseView.this.addView(view);
	}

	/**
	 * group only supplies the layout params type; the params and addView below apply to the new
	 * layout.
	 */
	public void setClickContentView(int layoutId, ViewGroup group) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, group,
				false);
		view.setLayoutParams(params);
		BaseView.this.addView(view);
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void onDestory() {

	}

	/**
	 * Casts the context to Activity; if the view was built with any other context, this throws
	 * ClassCastException.
	 */
	public void startActivityForResult(Intent modify, int i) {
		((Activity) getContext()).startActivityForResult(modify, i);
	}

	public void onResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * Measures with UNSPECIFIED so the view takes its own wanted size, lays it out at the origin,
	 * then returns the drawing cache as a bitmap.
	 */
	public Bitmap viewToBitmap(){
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
		           MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		buildDrawingCache();
		return getDrawingCache();
	}
}
