/*
 * Text view that draws a one-colour line along each of its four edges and then paints the text
 * over it. Colour and width come from the constructor arguments or from the BorderTextView
 * styleable attributes. The setters call invalidate only when the value actually changes.
 */
package com.dralania.student.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dralania.student.R;

@SuppressLint("DrawAllocation")
public class BorderTextView extends TextView {
	
	private int color;
	/**
	 * Stroke width in pixels; 2 unless it is set.
	 */
	private int stroke_width = 2;

	public BorderTextView(Context context, int color, int stroke_width_px) {
		super(context);
		this.color = color;
		this.stroke_width = stroke_width_px;
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderTextView, 0, 0);
		try {
			 // Attribute index 0 is the colour and index 1 the width. White and 2 are used when an
			 // attribute is absent.
			 this.color = a.getColor(0, getResources().getColor(R.color.white));
		     this.stroke_width = a.getInteger(1, 2);
	    }
	    finally {
	        // Sits in finally so the TypedArray is released even if reading it throws.
	        a.recycle();
	    }
	}
	
	public void setBorderColor(int color) {
		if(this.color != color) {
			this.color = color;
			invalidate();
		}
	}
	
	public void setBorderWidth(int width) {
		if(this.stroke_width != width) {
			this.stroke_width = width;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(stroke_width);
		// Each line is centred on an edge, so half of its stroke width lies outside the view.
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		canvas.drawLine(0, 0, 0, getHeight(), paint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
		// Called after the border so the text is drawn on top of it.
		super.onDraw(canvas);
	}
	
}
