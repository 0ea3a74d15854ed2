/*
 * Draws a run of text as a tag: a drawable background with the text in a chosen color and size,
 * with left and right margins around it. The constructor converts the given sizes to pixels.
 * getSize measures the text at the tag size and sets the drawable bounds and the span width. draw
 * then paints the drawable and the text using those bounds, so it relies on getSize having run
 * first.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class TagSpanView extends ReplacementSpan {

    Drawable mDrawable;
    int mColor;
    int mTextSize;
    int mMarginLeft;
    int mMarginRight;
    int mTextWidth;
    int mPadding;
    float mDensity;
    int mWidth;

    public TagSpanView(Context context, int tagRes, int colorRes, float textSize, float padding, float marginLeft, float marginRight) {
        mDrawable = context.getResources().getDrawable(tagRes);
        mColor = context.getResources().getColor(colorRes);
        mDensity = context.getResources().getDisplayMetrics().density;
        // Sizes are scaled by screen density and rounded; at density 2.0, a textSize of 10 becomes
        // 20 pixels.
        mTextSize = Math.round(mDensity * textSize);
        mPadding = Math.round(mDensity * padding);
        mMarginLeft = Math.round(mDensity * marginLeft);
        mMarginRight = Math.round(mDensity * marginRight);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Ascent and descent are read before the text size is changed, so a non-bitmap
        // background's height follows the paint's incoming font, not the tag size.
        float ascent = paint.getFontMetrics().ascent;
        float descent = paint.getFontMetrics().descent;

        paint.setTextSize(mTextSize);
        mTextWidth = Math.round(paint.measureText(text, start, end));
        // A bitmap background keeps its intrinsic size. Any other drawable is sized to the text
        // plus padding on both sides, running from 2 pixels above the origin to the ascent height
        // plus 4.
        if (mDrawable instanceof BitmapDrawable) {
            int width = mDrawable.getIntrinsicWidth();
            int height = mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(0, 0, width, height);
        } else {
            mDrawable.setBounds(0, -2, mTextWidth + mPadding * 2, Math.round(Math.abs(ascent)) + 4);
        }

        // For example, text 40 pixels wide with padding 4 and margins of 6 and 6 gives a span 60
        // pixels wide.
        mWidth = mTextWidth + mMarginRight + mMarginLeft + mPadding * 2;

        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Half the font's line height minus half its descent; this lowers the background from the
        // line top.
        float offsetY = (float) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2 - Math.abs(paint.getFontMetrics().descent) / 2;
        float offsetX = mMarginLeft;
        canvas.save();
        canvas.translate(x + offsetX, top + offsetY);
        mDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        paint.setTextSize(mTextSize);
        // After canvas.restore the background translation is gone, so the text is placed from x
        // and y. offsetY is half the gap between the drawable height and the tag-size text height,
        // applied upward, while y is shifted down by 4.
        offsetY = ((float) mDrawable.getBounds().height() - Math.abs(paint.getFontMetrics().descent) - Math.abs(paint.getFontMetrics().ascent) - Math.abs(paint.getFontMetrics().leading)) / 2;
        offsetX = mMarginLeft + mPadding;
        paint.setColor(mColor);
        canvas.translate(offsetX, -offsetY);
        canvas.drawText(text, start, end, x, y + 4, paint);
        canvas.restore();
    }
}
