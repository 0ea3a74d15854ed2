package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * Plays an animated GIF resource (android-gif-drawable's GifImageView).
 */
public class GifMovieView extends GifImageView {

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int movieResourceId) {
		setImageResource(movieResourceId);
	}
}
