/*
 * A loading overlay whose layout holds a frame-animated image. start() brings it to the front,
 * starts the frame animation and fades it in, making it visible when the fade begins. stop() fades
 * it out, then stops the frame animation and hides the view when the fade ends. setBgColor and
 * start rely on the views bound in onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class LoadingView extends BaseView {

	/**
	 * 背景
	 */
	private LinearLayout llBg;

	/**
	 * 加载图
	 */
	private ImageView imgLoading;

	/**
	 * Animation
	 */
	private AnimationDrawable animationDrawable;

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * setBgColor needs llBg, so this constructor depends on onCreate having run by the time
	 * super(context) returns.
	 */
	public LoadingView(Context context, int bgColor) {
		super(context);
		setBgColor(bgColor);
	}

	public void setBgColor(int c) {
		llBg.setBackgroundColor(c);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_loading_rocket);
		llBg = (LinearLayout) findViewById(R.id.view_loading_rocket_bg);
		imgLoading = (ImageView) findViewById(R.id.view_loading_rocket_anim);
	}

	public void start() {
		Animation animFadeIn = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_fade_in);

		bringToFront();
		// The image's drawable must be an AnimationDrawable; it is read again on each start.
		animationDrawable = (AnimationDrawable) imgLoading.getDrawable();

		// If the frames are already running, start neither restarts them nor fades in again.
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();

			animFadeIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Visibility is set when the fade starts, so a view hidden by stop appears
					// again.
					setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			startAnimation(animFadeIn);
		}
	}

	public void stop() {
		bringToFront();
		Animation animFadeOut = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_fade_out);

		animFadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The drawable is fetched again here, so stopping works even if start never ran.
				animationDrawable = (AnimationDrawable) imgLoading
						.getDrawable();
				animationDrawable.stop();
				// The view is hidden only after the fade-out ends.
				setVisibility(View.GONE);
			}
		});

		startAnimation(animFadeOut);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestory() {
		super.onDestory();
	}
}
