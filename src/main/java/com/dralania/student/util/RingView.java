package com.dralania.student.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One page dot of the lesson card pager (MyScheduleDetailActivity): a filled circle in the middle
 * of the view, gray until changeColor gives it another colour.
 */
public class RingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RingView(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
    }

    public void changeColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
