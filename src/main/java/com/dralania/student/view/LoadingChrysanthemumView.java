/*
 * Draws a spinner by rotating a bitmap a further 30 degrees every 100 ms. onCreate builds the
 * image and a HandlerThread. start() sets running and posts a loop to that thread, which posts
 * each rotation to the image's UI thread and then sleeps. stop() clears the flag so the loop ends
 * after its current sleep, and onDestory quits the thread's looper. The handler and runnable exist
 * only after onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.util.DipToPx;

public class LoadingChrysanthemumView extends BaseView {
	private ImageView image;
	private Matrix matrix;
	private Bitmap bitmap;
	private Handler mHandler;
	private Runnable runnable;
	/**
	 * Written on the UI thread and read by the background loop, so volatile makes a change to it
	 * visible there.
	 */
	private volatile boolean running;

	public LoadingChrysanthemumView(Context context) {
		super(context);
	}

	public LoadingChrysanthemumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		image = new ImageView(getContext());
		image.setLayoutParams(new LinearLayout.LayoutParams(DipToPx.dip2px(
				getContext(), 29.0f), DipToPx.dip2px(getContext(), 29.0f)));

		// Starts centered; the first rotation tick switches to MATRIX scaling.
		image.setScaleType(ImageView.ScaleType.CENTER);
		bitmap = ((BitmapDrawable) getContext().getResources().getDrawable(
				R.drawable.ic_loading_circle)).getBitmap();
		image.setImageBitmap(bitmap);
		this.setGravity(Gravity.CENTER);
		this.addView(image);
		matrix = new Matrix();
		HandlerThread mHandlerThread = new HandlerThread("MyHandlerThread");
		mHandlerThread.start();
		// The handler uses the background looper, so the while loop runs off the UI thread and
		// occupies it until running becomes false.
		mHandler = new Handler(mHandlerThread.getLooper());
		// Rotates the image by 30 degrees every 100 ms on the UI thread
		runnable = new Runnable() {

			@Override
			public void run() {
				while (running) {
					image.post(new Runnable() {
						public void run() {
							image.setScaleType(ImageView.ScaleType.MATRIX);
							// The matrix keeps adding rotation around the drawable's center, so 12
							// ticks of 30 degrees, about 1.2 s, make one full turn.
							matrix.postRotate(30.0f, image.getDrawable()
									.getBounds().width() / 2, image
									.getDrawable().getBounds().height() / 2);
							image.setImageMatrix(matrix);
						}
					});

					try {
						Thread.sleep(100);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
		};

	}

	public void start() {
		this.setVisibility(View.VISIBLE);
		running = true;
		mHandler.post(runnable);
	}

	public void stop() {
		this.setVisibility(View.GONE);
		running = false;
		// removeCallbacks drops only a queued loop; a loop already running exits through the flag
		// after at most one more tick.
		mHandler.removeCallbacks(runnable);
	}

	@Override
	public void onDestory() {
		super.onDestory();
		running = false;
		mHandler.getLooper().quit();
	}

}
