/*
 * Shrinks the text size one pixel at a time until the whole text, measured as a single line, fits
 * the view's width, always starting from a remembered base size. setText does the fitting,
 * onSizeChanged reruns it when the width changes, and setTextSize(float) resets the base.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoTextView2 extends TextView {
	/**
	 * 以最初的字体大小来算缩放比例
	 */
	private float firstTextSize = 0;;

	public AutoTextView2(Context context) {
		super(context);
	}

	public AutoTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// The base size comes from the current text size on the first call, or from 15sp in pixels
		// if that is 0.
		if (firstTextSize == 0) {
			firstTextSize = getTextSize();
		}
		if (firstTextSize == 0) {
			firstTextSize = sp2px(getContext(), 15);
		}
		int layout_width = getWidth();
		// Before layout the width is 0, so fitting waits until onSizeChanged calls setText again.
		if (layout_width <= 0) {
			return;
		}
		float text_length = gettextLength(text, firstTextSize);
		if (text_length <= layout_width) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, firstTextSize);
		} else {
			// Example: base 45px, width 300px, text 320px wide at 45px; the loop tries 44, 43 and
			// so on, and keeps the first size whose width is at most 300.
			float textsize = firstTextSize;
			do {
				textsize--;
				text_length = gettextLength(text, textsize);
			} while (text_length > layout_width);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			setText(getText());
		}
	}

	private float gettextLength(CharSequence text, float textSize) {
		TextPaint textPaint = new TextPaint(getPaint());
		textPaint.setTextSize(textSize);
		return textPaint.measureText(text, 0, text.length());
	}

	public static float sp2px(Context context, float spVal) {
		return (spVal * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		Context c = getContext();
		Resources r;

		if (c == null)
			r = Resources.getSystem();
		else
			r = c.getResources();
		// The two-argument setTextSize used in setText skips this override, so the shrunk size
		// never replaces the base; the sp value is stored in pixels.
		this.firstTextSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, size, r.getDisplayMetrics());
	}
}
