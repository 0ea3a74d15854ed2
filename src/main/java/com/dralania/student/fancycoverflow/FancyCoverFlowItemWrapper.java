package com.dralania.student.fancycoverflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one item of a {@link FancyCoverFlow} and draws it with the saturation the cover flow
 * gives it (1 = full colour, 0 = grey).
 */
public class FancyCoverFlowItemWrapper extends ViewGroup {

	private float saturation = 1f;
	private boolean reflectionEnabled = false;
	private final Paint paint = new Paint();
	private final ColorMatrix colorMatrix = new ColorMatrix();

	public FancyCoverFlowItemWrapper(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	/**
	 * Kept for the cover flow's setting; no reflection is drawn.
	 */
	public void setReflectionEnabled(boolean reflectionEnabled) {
		this.reflectionEnabled = reflectionEnabled;
	}

	void setSaturation(float saturation) {
		if (saturation != this.saturation) {
			this.saturation = saturation;
			colorMatrix.setSaturation(saturation);
			paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (saturation == 1f) {
			super.dispatchDraw(canvas);
			return;
		}
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(count);
	}
}
