package com.dralania.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.baijiahulian.commonutils.commonutils.IOUtils;

import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

/**
 * Plays an animated GIF resource given to {@link #setMovieResource(int)} in a loop (with
 * android.graphics.Movie, drawn in software); otherwise it is the GifImageView it extends.
 */
@SuppressWarnings("deprecation")
public class GifMovieView extends GifImageView {

	private Movie mMovie;
	private long mMovieStart;

	public GifMovieView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResourceId) {
		InputStream is = getResources().openRawResource(movieResourceId);
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			IOUtils.closeSilently(is);
		}
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int height = mMovie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		mMovie.draw(canvas, getPaddingLeft(), getPaddingTop());
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
