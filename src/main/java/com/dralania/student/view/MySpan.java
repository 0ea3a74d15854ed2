/*
 * Replacement span that draws a short text label on a background drawable, or only the drawable
 * when it is a BitmapDrawable, inline in styled text. getSize measures the box and stores its
 * width and height in fields that draw later reads, so draw relies on the framework measuring
 * before drawing. getSize also sets the text size and color on the paint that draw then uses for
 * drawText. The reported width adds the left and right margins around the box.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class MySpan extends ReplacementSpan{
	public Context mContext;
	public String mText;
	public int mTextColor;
	public float mTextSize;

	public Drawable mBGDrawable;
	public float mLeftPadding;
	public float mTopPadding;
	public float mRightPadding;
	public float mBottomPadding;
	public float mLeftMargin;
	public float mRightMargin;

	public float mDrawableWidth;
	public float mDrawableHeight;

	/**
	 * Taken from the paint on the first draw and reused afterwards, even if the paint's metrics
	 * change later.
	 */
	Paint.FontMetricsInt fontMetricsInt;

	/**
	 * Applies one padding value to all four sides.
	 */
	public MySpan(Context context, String text, float textSize,int textColor, Drawable BGDrawable, float padding, float leftMargin, float rightMargin){
		this.mContext = context;
		this.mText = text;
		this.mTextColor = textColor;
		this.mBGDrawable = BGDrawable;
		this.mLeftPadding = padding;
		this.mTopPadding = padding;
		this.mRightPadding = padding;
		this.mBottomPadding = padding;
		this.mLeftMargin = leftMargin;
		this.mRightMargin = rightMargin;
		this.mTextSize = textSize;
	}

	public MySpan(Context context, String text, float textSize,int textColor, Drawable BGDrawable, float leftPadding,float topPadding,float rightPadding,float bottomPadding,
			float leftMargin, float rightMargin){
		this.mContext = context;
		this.mText = text;
		this.mTextColor = textColor;
		this.mBGDrawable = BGDrawable;
		this.mLeftPadding = leftPadding;
		this.mTopPadding = topPadding;
		this.mRightPadding = rightPadding;
		this.mBottomPadding = bottomPadding;
		this.mLeftMargin = leftMargin;
		this.mRightMargin = rightMargin;
		this.mTextSize = textSize;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			android.graphics.Paint.FontMetricsInt fm) {

		paint.setTextSize(mTextSize);
		paint.setColor(mTextColor);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		// A bitmap background sizes the box by its intrinsic size, and the text does not affect
		// it; otherwise the box wraps the text plus padding. Example: text 40px wide with padding
		// 4 and margins 2 and 3 gives a box 48 wide and a returned size of 53.
		if(mBGDrawable instanceof BitmapDrawable){
			mDrawableWidth = mBGDrawable.getIntrinsicWidth();
			mDrawableHeight = mBGDrawable.getIntrinsicHeight();
		} else{
			mDrawableWidth = paint.measureText(mText) + mLeftPadding + mRightPadding;
			mDrawableHeight = (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.leading) + mTopPadding + mBottomPadding);
		}

		return (int) (mDrawableWidth + mLeftMargin + mRightMargin);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {

		if(fontMetricsInt == null){
			fontMetricsInt= new Paint.FontMetricsInt();
			paint.getFontMetricsInt(fontMetricsInt);	
		}

		// The bounds use the width and height stored by getSize, so a getSize call must come
		// before draw.
		mBGDrawable.setBounds(0, (fontMetricsInt.ascent - fontMetricsInt.top)*2, (int)mDrawableWidth , (int) mDrawableHeight + fontMetricsInt.ascent - fontMetricsInt.top);


		canvas.save();
		// Moves the origin so the box starts after the left margin and its stored height ends at
		// the baseline y.
		float transY = y - mDrawableHeight;
		float transX = x + mLeftMargin;

		canvas.translate(transX, transY);
		mBGDrawable.draw(canvas);
		canvas.restore();

		// Text is drawn only over non-bitmap backgrounds, starting after the left margin and the
		// left padding.
		if(!(mBGDrawable instanceof BitmapDrawable)){
			canvas.save();
			canvas.drawText(mText, x + mLeftMargin + mLeftPadding, y - mBottomPadding - paint.descent() + (fontMetricsInt.ascent - fontMetricsInt.top)*3/2, paint);
			canvas.restore();
		}

	}
}
