/*
 * Draws a TextView's text inside a stroked capsule border. The border color and width are set in
 * the constructor and can be changed later, and each change triggers a redraw.
 */
package com.dralania.student.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

public class EllipseTextView extends TextView {

    private int color;
    private int stroke_width = 2;
    public EllipseTextView(Context context, int color, int borderwidth) {
        super(context);
        this.color = color;
        this.stroke_width = borderwidth;
    }

    public void setBorderColor(int color){
        // The view is only invalidated when the value actually changes, which avoids redundant
        // redraws.
        if(this.color != color){
            this.color = color;
            this.invalidate();
        }
    }

    public void setBorderWidth(int width){
        if(this.stroke_width != width){
            this.stroke_width = width;
            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(stroke_width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        RectF oval = new RectF(0, 0, getWidth(), getHeight());

        // A corner radius of half the height rounds both ends fully. Integer division applies, so
        // a height of 41 gives a radius of 20.
        canvas.drawRoundRect(oval, getHeight()/2, getHeight()/2, paint);

        // Calling super last draws the text on top of the border.
        super.onDraw(canvas);
    }
}
