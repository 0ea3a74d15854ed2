package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Banner Gallery that tells an {@link OnTouchEventChangeListener} when a finger starts and stops
 * dragging it (so an enclosing pull-to-refresh can be switched off meanwhile).
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public interface OnTouchEventChangeListener {
		void isDragging(boolean b);
	}

	private OnTouchEventChangeListener mListener;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchEventChangeListener(OnTouchEventChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mListener.isDragging(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mListener.isDragging(false);
			}
		}
		return super.onTouchEvent(event);
	}
}
