package com.dralania.student.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * A tag in an {@link AutoNewLineLinearLayout}: its text inside a rounded 1px frame whose colour is
 * the colour resource given.
 */
public class AutoNewLineTextView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public AutoNewLineTextView(Context context, int borderColorRes) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(context.getResources().getColor(borderColorRes));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f);
		float radius = getHeight() / 2f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		super.onDraw(canvas);
	}
}
