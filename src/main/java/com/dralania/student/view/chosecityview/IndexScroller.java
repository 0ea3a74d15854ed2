package com.dralania.student.view.chosecityview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * The A-Z index drawn along the right edge of a city list. A touch or drag on it reports the
 * index (0 = A ... 25 = Z) of the letter under the finger to {@link onTopViewSelected}.
 */
public class IndexScroller {

	public interface onTopViewSelected {
		void onScrollSelected(int position);
	}

	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barWidth;
	private int width, height;
	private int lastIndex = -1;
	private boolean touching;
	private onTopViewSelected listener;

	public IndexScroller(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		barWidth = 20 * density;
		paint.setTextSize(12 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTopListener(onTopViewSelected listener) {
		this.listener = listener;
	}

	public void onSizeChanged(int w, int h) {
		width = w;
		height = h;
	}

	public void draw(Canvas canvas) {
		if (height <= 0) {
			return;
		}
		float cell = height / (float) LETTERS.length();
		float x = width - barWidth / 2;
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), x, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/**
	 * @return true if the event belongs to the index bar (then the list doesn't scroll with it)
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (ev.getX() < width - barWidth) {
				return false;
			}
			touching = true;
			lastIndex = -1;
			select(ev.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				select(ev.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touching) {
				touching = false;
				return true;
			}
			return false;
		default:
			return touching;
		}
	}

	private void select(float y) {
		if (height <= 0) {
			return;
		}
		int index = (int) (y * LETTERS.length() / height);
		index = Math.max(0, Math.min(LETTERS.length() - 1, index));
		if (index != lastIndex) {
			lastIndex = index;
			if (listener != null) {
				listener.onScrollSelected(index);
			}
		}
	}
}
